/*
 * Maps integer codes 0 to 5 to a Wi-Fi signal level, with 0 meaning disconnected and 1 to 5 the
 * levels.
 */
package com.galsanex.devices.android.mirzalibrary.data;

public enum GlassWifiRssiStatus {
    DISCONNECTED(0),
    LEVEL1(1),
    LEVEL2(2),
    LEVEL3(3),
    LEVEL4(4),
    LEVEL5(5);

    private final int code;

    GlassWifiRssiStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans values() for a matching code: fromCode(4) gives LEVEL4, and a code such as -1 or 6
     * throws.
     */
    public static GlassWifiRssiStatus fromCode(int code) {
        for (GlassWifiRssiStatus status : values()) {
            if (status.getCode() == code) {
                return status;
            }
        }
        throw new IllegalArgumentException("Unknown code: " + code);
    }
}
