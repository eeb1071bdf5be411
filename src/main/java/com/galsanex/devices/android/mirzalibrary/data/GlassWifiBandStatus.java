/*
 * Maps integer codes 0 to 3 to a Wi-Fi band, with 0 meaning disconnected.
 */
package com.galsanex.devices.android.mirzalibrary.data;

public enum GlassWifiBandStatus {
    DISCONNECTED(0),
    GHZ_2_4(1),
    GHZ_5(2),
    GHZ_6(3);

    private final int code;

    GlassWifiBandStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans values() for a matching code: fromCode(2) gives GHZ_5, and an unknown code throws
     * rather than mapping to DISCONNECTED.
     */
    public static GlassWifiBandStatus fromCode(int code) {
        for (GlassWifiBandStatus status : values()) {
            if (status.getCode() == code) {
                return status;
            }
        }
        throw new IllegalArgumentException("Unknown code: " + code);
    }
}
