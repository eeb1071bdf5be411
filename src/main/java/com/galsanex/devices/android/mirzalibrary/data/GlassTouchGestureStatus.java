/*
 * Describes one touch gesture as two enums plus three ints, immutable and readable only through
 * description. TouchType codes start at 1 while TouchOperation codes start at 0, so the same raw
 * value means different things. Code 1, for instance, is ONE_FINGER as a type but DOUBLE_TAP as an
 * operation. Both fromCode methods scan values() and throw IllegalArgumentException for codes
 * outside their set, such as 0 or 3 for TouchType.
 */
package com.galsanex.devices.android.mirzalibrary.data;

/**
 * One touch gesture on the glass touch pad: its type and operation, the position and fp_length.
 */
public class GlassTouchGestureStatus {
    public enum TouchType {
        ONE_FINGER(1),
        TWO_FINGERS(2);

        private final int code;

        TouchType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Codes 1 and 2 are finger counts; any other code throws.
         */
        public static TouchType fromCode(int code) {
            for (TouchType type : values()) {
                if (type.getCode() == code) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Unknown code: " + code);
        }
    }

    public enum TouchOperation {
        TAP(0),
        DOUBLE_TAP(1),
        LONG_PRESS(2),
        SWIPE(3);

        private final int code;

        TouchOperation(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Codes 0..3; any other code throws.
         */
        public static TouchOperation fromCode(int code) {
            for (TouchOperation operation : values()) {
                if (operation.getCode() == code) {
                    return operation;
                }
            }
            throw new IllegalArgumentException("Unknown code: " + code);
        }
    }

    private final TouchType touchType;
    private final TouchOperation touchOperation;
    /**
     * x, y and fpLength are stored and printed as given, with no range check; fpLength is printed
     * under the label fp_length.
     */
    private final int x;
    private final int y;
    private final int fpLength;

    public GlassTouchGestureStatus(TouchType touchType, TouchOperation touchOperation, int x, int y, int fpLength) {
        this.touchType = touchType;
        this.touchOperation = touchOperation;
        this.x = x;
        this.y = y;
        this.fpLength = fpLength;
    }

    public String description() {
        return "touch type: " + touchType + ", operation: " + touchOperation
                + ", x: " + x + ", y: " + y + ", fp_length: " + fpLength;
    }
}
