/*
 * Carries the three raw microphone codes (left, right, mix) across a Binder boundary, as an
 * immutable Parcelable. SwitchMicrophoneMapper builds it from enum codes for the request and reads
 * the service's answer back through fromCode. Write and read must keep the same order of the three
 * ints, or the values land in the wrong fields without any error.
 */
package com.galsanex.devices.android.mirzahome.app.services.external.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The glass microphone setting as the external device service takes and returns it: raw codes of
 * the left and right microphone modes and of the mix mode.
 */
public class ExternalSwitchMicrophoneStatus implements Parcelable {
    private final int leftMicMode;
    private final int rightMicMode;
    private final int mixMode;

    public ExternalSwitchMicrophoneStatus(int leftMicMode, int rightMicMode, int mixMode) {
        this.leftMicMode = leftMicMode;
        this.rightMicMode = rightMicMode;
        this.mixMode = mixMode;
    }

    protected ExternalSwitchMicrophoneStatus(Parcel in) {
        // Java evaluates arguments left to right, so left, right and mix are read in that order.
        this(in.readInt(), in.readInt(), in.readInt());
    }

    public int getLeftMicMode() {
        return leftMicMode;
    }

    public int getRightMicMode() {
        return rightMicMode;
    }

    public int getMixMode() {
        return mixMode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(leftMicMode);
        dest.writeInt(rightMicMode);
        dest.writeInt(mixMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android unparcels through this static CREATOR field.
     */
    public static final Creator<ExternalSwitchMicrophoneStatus> CREATOR = new Creator<ExternalSwitchMicrophoneStatus>() {
        @Override
        public ExternalSwitchMicrophoneStatus createFromParcel(Parcel in) {
            return new ExternalSwitchMicrophoneStatus(in);
        }

        @Override
        public ExternalSwitchMicrophoneStatus[] newArray(int size) {
            return new ExternalSwitchMicrophoneStatus[size];
        }
    };
}
