/*
 * Spaces mode state paired with its int code, used both by GlassStatusMapper and by the spaces
 * mode callbacks. fromCode scans values(), so the codes must stay unique.
 */
package com.galsanex.devices.android.mirzalibrary.data;

public enum SpacesModeStatus {
    OFF(0),
    ON(1);

    private final int code;

    SpacesModeStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Code 0 is OFF and 1 is ON; any other code throws.
     */
    public static SpacesModeStatus fromCode(int code) {
        for (SpacesModeStatus status : values()) {
            if (status.getCode() == code) {
                return status;
            }
        }
        throw new IllegalArgumentException("Unknown code: " + code);
    }
}
