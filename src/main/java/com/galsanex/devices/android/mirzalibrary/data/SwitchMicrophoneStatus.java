/*
 * Immutable microphone setting made of three enum values: a MicMode for each side and a MixMode
 * for the mix, each with OFF at code 0 and ON at code 1. SwitchMicrophoneMapper converts it to and
 * from the service's int codes through getCode and fromCode, and fromCode throws
 * IllegalArgumentException for any other code. Because MicMode and MixMode are separate types, the
 * compiler stops a mix value from being passed as a side's mode, even though both send the same
 * ints to the service.
 */
package com.galsanex.devices.android.mirzalibrary.data;

/**
 * The glass microphone setting: the mode of the left and the right microphone, and whether the two
 * are mixed.
 */
public class SwitchMicrophoneStatus {
    public enum MicMode {
        OFF(0),
        ON(1);

        private final int code;

        MicMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Code 0 is OFF and 1 is ON; any other code throws.
         */
        public static MicMode fromCode(int code) {
            for (MicMode mode : values()) {
                if (mode.getCode() == code) {
                    return mode;
                }
            }
            throw new IllegalArgumentException("Unknown code: " + code);
        }
    }

    public enum MixMode {
        OFF(0),
        ON(1);

        private final int code;

        MixMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Code 0 is OFF and 1 is ON; any other code throws.
         */
        public static MixMode fromCode(int code) {
            for (MixMode mode : values()) {
                if (mode.getCode() == code) {
                    return mode;
                }
            }
            throw new IllegalArgumentException("Unknown code: " + code);
        }
    }

    private final MicMode leftMicMode;
    private final MicMode rightMicMode;
    private final MixMode mixMode;

    /**
     * No null check: a null mode is stored and fails only when the mapper calls getCode on it.
     */
    public SwitchMicrophoneStatus(MicMode leftMicMode, MicMode rightMicMode, MixMode mixMode) {
        this.leftMicMode = leftMicMode;
        this.rightMicMode = rightMicMode;
        this.mixMode = mixMode;
    }

    public MicMode getLeftMicMode() {
        return leftMicMode;
    }

    public MicMode getRightMicMode() {
        return rightMicMode;
    }

    public MixMode getMixMode() {
        return mixMode;
    }
}
