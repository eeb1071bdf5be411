/*
 * Charge state of the glass paired with its int code. fromCode scans values() and returns the
 * first match, so the codes must stay unique for lookups to be unambiguous.
 */
package com.galsanex.devices.android.mirzalibrary.data;

public enum ChargeStatus {
    NOT_CHARGING(0),
    CHARGING(1);

    private final int code;

    ChargeStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Code 0 is NOT_CHARGING and 1 is CHARGING; any other code throws.
     */
    public static ChargeStatus fromCode(int code) {
        for (ChargeStatus status : values()) {
            if (status.getCode() == code) {
                return status;
            }
        }
        throw new IllegalArgumentException("Unknown code: " + code);
    }
}
