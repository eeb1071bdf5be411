/*
 * The data is an Integer, not a SpacesModeStatus, and holds whatever code the service answered.
 */
package com.galsanex.devices.android.mirzalibrary.interfaces;

import com.galsanex.devices.android.mirzalibrary.Result;

/**
 * Receives the result of spacesModeOn or spacesModeOff; the data is the service's answer code.
 */
public interface SpacesModeChangeRequestCallback {
    void onSpacesModeChangeResult(Result<Integer> result);
}
