/*
 * onBatteryLevel receives a query's Result, which can carry a failure code; onBatteryLevelChanged
 * receives a plain int with no failure path.
 */
package com.galsanex.devices.android.mirzalibrary.interfaces;

import com.galsanex.devices.android.mirzalibrary.Result;

/**
 * Defaults are empty, so a listener may override only the query result or only change events.
 */
public interface BatteryLevelCallback {
    default void onBatteryLevel(Result<Integer> batteryLevel) {
    }

    default void onBatteryLevelChanged(int batteryLevel) {
    }
}
