/*
 * Receives display changes as bare DisplayStatus values; with no Result involved, no failure
 * reaches it.
 */
package com.galsanex.devices.android.mirzalibrary.interfaces;

import com.galsanex.devices.android.mirzalibrary.data.DisplayStatus;

/**
 * Has a single abstract method, so it can be implemented with a lambda.
 */
public interface DisplayStatusCallback {
    void onDisplayStatusChanged(DisplayStatus displayStatus);
}
