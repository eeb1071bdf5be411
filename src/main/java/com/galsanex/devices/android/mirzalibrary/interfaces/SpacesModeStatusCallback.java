/*
 * There are two channels: onSpacesModeStatus gets a query's Result, and onSpacesModeStatusChanged
 * gets bare values. The example overrides only the second, to print events from the glass.
 */
package com.galsanex.devices.android.mirzalibrary.interfaces;

import com.galsanex.devices.android.mirzalibrary.Result;
import com.galsanex.devices.android.mirzalibrary.data.SpacesModeStatus;

/**
 * Defaults are empty, so a listener may override only the query result or only change events.
 */
public interface SpacesModeStatusCallback {
    default void onSpacesModeStatus(Result<SpacesModeStatus> spacesModeStatus) {
    }

    default void onSpacesModeStatusChanged(SpacesModeStatus spacesModeStatus) {
    }
}
