/*
 * Display state of the glass paired with its int code. fromCode returns the first match in
 * declaration order, so the codes must stay distinct.
 */
package com.galsanex.devices.android.mirzalibrary.data;

public enum DisplayStatus {
    OFF(0),
    ON(1);

    private final int code;

    DisplayStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Code 0 is OFF and 1 is ON; any other code throws.
     */
    public static DisplayStatus fromCode(int code) {
        for (DisplayStatus status : values()) {
            if (status.getCode() == code) {
                return status;
            }
        }
        throw new IllegalArgumentException("Unknown code: " + code);
    }
}
