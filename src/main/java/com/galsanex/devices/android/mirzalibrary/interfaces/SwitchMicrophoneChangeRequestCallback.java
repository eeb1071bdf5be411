/*
 * Gets the resulting setting inside a Result; every failure code comes with null data, so check
 * the code first.
 */
package com.galsanex.devices.android.mirzalibrary.interfaces;

import com.galsanex.devices.android.mirzalibrary.Result;
import com.galsanex.devices.android.mirzalibrary.data.SwitchMicrophoneStatus;

/**
 * Receives the result of switchMicrophoneAsync, failures included.
 */
public interface SwitchMicrophoneChangeRequestCallback {
    void onSwitchMicrophoneChangeResult(Result<SwitchMicrophoneStatus> result);
}
