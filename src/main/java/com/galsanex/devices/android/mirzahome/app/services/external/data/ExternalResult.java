/*
 * Wraps one answer of the external device service as a Parcelable: a State, a payload of type T
 * and an error message. The state travels as its constant name, the payload through writeValue and
 * readValue, and the message as a string, all three in the same order both ways. The generic type
 * is not carried in the parcel, so the cast back to T is unchecked.
 */
package com.galsanex.devices.android.mirzahome.app.services.external.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An answer of the external device service: a state, and on SUCCESS its data (an Integer code, a
 * String, an ExternalDeviceStatus or an ExternalSwitchMicrophoneStatus), otherwise an error
 * message.
 */
public class ExternalResult<T> implements Parcelable {
    public enum State {
        SUCCESS,
        UNEXPECTED_ERROR,
        TIMEOUT
    }

    private final State state;
    private final T data;
    private final String errorMessage;

    public ExternalResult(State state, T data, String errorMessage) {
        this.state = state;
        this.data = data;
        this.errorMessage = errorMessage;
    }

    @SuppressWarnings("unchecked")
    protected ExternalResult(Parcel in) {
        // A name that State does not have makes valueOf throw IllegalArgumentException.
        this.state = State.valueOf(in.readString());
        // Payload classes are looked up with this class's loader; a wrong type surfaces only where
        // the data is later used as T.
        this.data = (T) in.readValue(ExternalResult.class.getClassLoader());
        this.errorMessage = in.readString();
    }

    /**
     * State UNEXPECTED_ERROR and null data.
     */
    public static <T> ExternalResult<T> unexpectedError(String errorMessage) {
        return new ExternalResult<>(State.UNEXPECTED_ERROR, null, errorMessage);
    }

    public State getState() {
        return state;
    }

    public T getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name(), so state must not be null here.
        dest.writeString(state.name());
        // writeValue handles null as well as boxed Integer, String and Parcelable payloads.
        dest.writeValue(data);
        dest.writeString(errorMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("rawtypes")
    public static final Creator<ExternalResult> CREATOR = new Creator<ExternalResult>() {
        @Override
        public ExternalResult createFromParcel(Parcel in) {
            return new ExternalResult<>(in);
        }

        @Override
        public ExternalResult[] newArray(int size) {
            return new ExternalResult[size];
        }
    };
}
