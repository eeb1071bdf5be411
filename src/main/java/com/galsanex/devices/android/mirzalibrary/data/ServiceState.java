/*
 * Six binding states with no int codes, delivered one at a time through ServiceStateCallback.
 */
package com.galsanex.devices.android.mirzalibrary.data;

/**
 * The state of the binding to the MiRZA home app's external device service, as the service-state
 * callback reports it.
 */
public enum ServiceState {
    CONNECTING,
    CONNECTED,
    CONNECTION_ERROR,
    DISCONNECTING,
    DISCONNECTED,
    VERSION_INCONSISTENT
}
