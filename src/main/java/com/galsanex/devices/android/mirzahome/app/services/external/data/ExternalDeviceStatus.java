/*
 * Carries four raw int codes of the glass across a Binder boundary as an immutable Parcelable. The
 * Parcel constructor reads the four ints in the order writeToParcel writes them: battery level,
 * charge, display, spaces mode. Because all four are ints, changing one order without the other
 * silently swaps fields rather than failing. No value is checked here; GlassStatusMapper turns the
 * three status codes into enums and throws on unknown ones.
 */
package com.galsanex.devices.android.mirzahome.app.services.external.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The glass status as the external device service sends it: raw codes, which the library maps to
 * its own types.
 */
public class ExternalDeviceStatus implements Parcelable {
    private final int batteryLevel;
    private final int chargeStatus;
    private final int displayStatus;
    private final int spacesModeStatus;

    public ExternalDeviceStatus(int batteryLevel, int chargeStatus, int displayStatus, int spacesModeStatus) {
        this.batteryLevel = batteryLevel;
        this.chargeStatus = chargeStatus;
        this.displayStatus = displayStatus;
        this.spacesModeStatus = spacesModeStatus;
    }

    protected ExternalDeviceStatus(Parcel in) {
        // Java evaluates arguments left to right, so the four reads happen in parameter order.
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public int getChargeStatus() {
        return chargeStatus;
    }

    public int getDisplayStatus() {
        return displayStatus;
    }

    public int getSpacesModeStatus() {
        return spacesModeStatus;
    }

    /**
     * Prints the raw numbers, without the percent sign GlassStatus.description adds.
     */
    public String description() {
        return "battery level: " + batteryLevel + ", charge status: " + chargeStatus
                + ", display status: " + displayStatus + ", spaces mode status: " + spacesModeStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(batteryLevel);
        dest.writeInt(chargeStatus);
        dest.writeInt(displayStatus);
        dest.writeInt(spacesModeStatus);
    }

    @Override
    public int describeContents() {
        // Zero, because the content holds no file descriptors.
        return 0;
    }

    /**
     * Android unparcels through this static CREATOR field, which must keep this exact name.
     */
    public static final Creator<ExternalDeviceStatus> CREATOR = new Creator<ExternalDeviceStatus>() {
        @Override
        public ExternalDeviceStatus createFromParcel(Parcel in) {
            return new ExternalDeviceStatus(in);
        }

        @Override
        public ExternalDeviceStatus[] newArray(int size) {
            return new ExternalDeviceStatus[size];
        }
    };
}
