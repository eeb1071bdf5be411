/*
 * Immutable outcome of a library call, built only through the static factories because the
 * constructor is private. success leaves the message null, and every failure factory leaves the
 * data null. unknown, serviceError and unexpectedResponseData take the caller's message; the rest
 * set fixed text. Null data can therefore mean either a failure or a successful null, so check
 * isSuccess or getCode before relying on getData.
 */
package com.galsanex.devices.android.mirzalibrary;

/**
 * The outcome of a library call: SUCCESS with its data, which may be null, or a failure code with
 * a message and no data.
 */
public class Result<T> {
    public enum Code {
        SUCCESS,
        UNKNOWN,
        SERVICE_ERROR,
        UNEXPECTED_RESPONSE_DATA,
        GLASS_NOT_CONNECTED_OR_TIMEOUT,
        VERSION_INCONSISTENT,
        GLASS_NOT_PAIRED,
        GLASS_NOT_CONNECTED,
        SERVICE_NOT_CONNECTED,
        NOT_FOUND_MIRZA_APP
    }

    private final Code code;
    private final T data;
    private final String message;

    private Result(Code code, T data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    /**
     * The message is null on success, so getMessage cannot tell success from failure.
     */
    public static <T> Result<T> success(T data) {
        return new Result<>(Code.SUCCESS, data, null);
    }

    /**
     * Carries the service's error message, which may be null.
     */
    public static <T> Result<T> unknown(String message) {
        return new Result<>(Code.UNKNOWN, null, message);
    }

    public static <T> Result<T> serviceError(String message) {
        return new Result<>(Code.SERVICE_ERROR, null, message);
    }

    public static <T> Result<T> unexpectedResponseData(String message) {
        return new Result<>(Code.UNEXPECTED_RESPONSE_DATA, null, message);
    }

    /**
     * The failure factories from here on always carry the same text, so compare codes rather than
     * messages.
     */
    public static <T> Result<T> glassNotConnectedOrTimeout() {
        return new Result<>(Code.GLASS_NOT_CONNECTED_OR_TIMEOUT, null, "glass not connected or timeout");
    }

    public static <T> Result<T> versionInconsistent() {
        return new Result<>(Code.VERSION_INCONSISTENT, null, "library version is not consistent with the service");
    }

    public static <T> Result<T> glassNotPaired() {
        return new Result<>(Code.GLASS_NOT_PAIRED, null, "glass not paired");
    }

    public static <T> Result<T> glassNotConnected() {
        return new Result<>(Code.GLASS_NOT_CONNECTED, null, "glass not connected");
    }

    public static <T> Result<T> serviceNotConnected() {
        return new Result<>(Code.SERVICE_NOT_CONNECTED, null, "service not connected");
    }

    public static <T> Result<T> notFoundMirzaApp() {
        return new Result<>(Code.NOT_FOUND_MIRZA_APP, null, "MiRZA app not found");
    }

    public boolean isSuccess() {
        return code == Code.SUCCESS;
    }

    public Code getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
