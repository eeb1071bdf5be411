/*
 * Immutable snapshot that GlassStatusMapper builds from the service's raw codes. It has no
 * getters, so description is its only output, for example "battery level: 80%, charge status:
 * CHARGING, display status: ON, spaces mode status: OFF".
 */
package com.galsanex.devices.android.mirzalibrary.data;

/**
 * A snapshot of the glass: battery level in percent, charge, display and spaces mode status.
 */
public class GlassStatus {
    private final int batteryLevel;
    private final ChargeStatus chargeStatus;
    private final DisplayStatus displayStatus;
    private final SpacesModeStatus spacesModeStatus;

    public GlassStatus(int batteryLevel, ChargeStatus chargeStatus, DisplayStatus displayStatus, SpacesModeStatus spacesModeStatus) {
        this.batteryLevel = batteryLevel;
        this.chargeStatus = chargeStatus;
        this.displayStatus = displayStatus;
        this.spacesModeStatus = spacesModeStatus;
    }

    public String description() {
        return "battery level: " + batteryLevel + "%, charge status: " + chargeStatus
                + ", display status: " + displayStatus + ", spaces mode status: " + spacesModeStatus;
    }
}
