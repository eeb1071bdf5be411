/*
 * Carries one recording failure as an ErrorCode, a message and an optional cause, all fixed at
 * construction; ErrorCode gives each failure kind a numeric code from 1 to 10.
 */
package com.galsanex.devices.android.mirzalibrary;

public class RecordingError {
    public enum ErrorCode {
        ALREADY_STARTED(1),
        INTERNAL_ERROR(2),
        INVALID_ARGUMENT(3),
        LOW_MEMORY(4),
        MIC_NOT_FOUND(5),
        PERMISSION_DENIED(6),
        RECORDER_NOT_INITIALIZED(7),
        RECORDING_INTERRUPTED(8),
        RECORDING_NOT_STARTED(9),
        UNKNOWN(10);

        private final int errorCode;

        ErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getCode() {
            return this.errorCode;
        }

        /**
         * Searches the constants linearly and throws IllegalArgumentException for an unmatched
         * code. As an instance method it must be called on some constant: UNKNOWN.fromCode(3)
         * returns INVALID_ARGUMENT.
         */
        public ErrorCode fromCode(int code) {
            for (ErrorCode errorCode : ErrorCode.values()) {
                if (errorCode.getCode() == code) return errorCode;
            }
            throw new IllegalArgumentException("Unknown code: " + code);
        }
    }

    private final ErrorCode code;
    private final String message;
    private final Throwable cause;

    public RecordingError(ErrorCode code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }
}
