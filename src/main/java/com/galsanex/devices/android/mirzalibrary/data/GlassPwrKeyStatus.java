/*
 * Names power key press types by integer code, from -1 for no press through 3 for a double press
 * whose second press is long.
 */
package com.galsanex.devices.android.mirzalibrary.data;

public enum GlassPwrKeyStatus {
    GLASS_PWR_KEY_NOP(-1),
    GLASS_PWR_KEY_SINGLE(0),
    GLASS_PWR_KEY_LONG(1),
    GLASS_PWR_KEY_DOUBLE(2),
    GLASS_PWR_KEY_DOUBLE_SECOND_LONG(3);

    private final int type;

    GlassPwrKeyStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the constant whose type equals the argument: fromType(2) gives GLASS_PWR_KEY_DOUBLE,
     * and any code outside -1..3 throws.
     */
    public static GlassPwrKeyStatus fromType(int type) {
        for (GlassPwrKeyStatus status : values()) {
            if (status.getType() == type) {
                return status;
            }
        }
        throw new IllegalArgumentException("Unknown type: " + type);
    }
}
