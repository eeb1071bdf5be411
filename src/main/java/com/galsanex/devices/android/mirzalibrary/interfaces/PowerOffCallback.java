/*
 * A signal with no data: the call itself is the whole event.
 */
package com.galsanex.devices.android.mirzalibrary.interfaces;

/**
 * Has a single abstract method, so it can be implemented with a lambda.
 */
public interface PowerOffCallback {
    void onPowerOff();
}
