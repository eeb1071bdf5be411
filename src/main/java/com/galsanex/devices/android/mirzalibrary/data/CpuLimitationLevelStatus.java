/*
 * Wraps the integer CPU limitation levels -1 through 5 as enum constants, with -1 meaning
 * undefined and 0 the default.
 */
package com.galsanex.devices.android.mirzalibrary.data;

public enum CpuLimitationLevelStatus {
    CPU_LIMITATION_LEVEL_UNDEFINED(-1),
    CPU_LIMITATION_LEVEL_DEFAULT(0),
    CPU_LIMITATION_LEVEL_1(1),
    CPU_LIMITATION_LEVEL_2(2),
    CPU_LIMITATION_LEVEL_3(3),
    CPU_LIMITATION_LEVEL_4(4),
    CPU_LIMITATION_LEVEL_5(5);

    private final int level;

    CpuLimitationLevelStatus(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Searches values() in order for a matching level. fromLevel(3) returns
     * CPU_LIMITATION_LEVEL_3, while a level outside -1..5, such as 6, throws instead of returning
     * UNDEFINED.
     */
    public static CpuLimitationLevelStatus fromLevel(int level) {
        for (CpuLimitationLevelStatus status : values()) {
            if (status.getLevel() == level) {
                return status;
            }
        }
        throw new IllegalArgumentException("Unknown level: " + level);
    }
}
