/*
 * Delivers each ServiceState as it changes; the example prints them from a lambda.
 */
package com.galsanex.devices.android.mirzalibrary.interfaces;

import com.galsanex.devices.android.mirzalibrary.data.ServiceState;

/**
 * Has a single abstract method, so it can be implemented with a lambda.
 */
public interface ServiceStateCallback {
    void onServiceStateChanged(ServiceState state);
}
