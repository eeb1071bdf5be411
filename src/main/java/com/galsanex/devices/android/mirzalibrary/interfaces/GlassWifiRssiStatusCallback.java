/*
 * Listener for Wi-Fi signal level: onGlassWifiRssi takes a Result wrapping a level, and
 * onGlassWifiRssiStatusChanged takes a changed level. Both default to no-ops.
 */
package com.galsanex.devices.android.mirzalibrary.interfaces;

import com.galsanex.devices.android.mirzalibrary.Result;
import com.galsanex.devices.android.mirzalibrary.data.GlassWifiRssiStatus;

public interface GlassWifiRssiStatusCallback {
    default void onGlassWifiRssi(Result<GlassWifiRssiStatus> wifiRssi) {
    }

    default void onGlassWifiRssiStatusChanged(GlassWifiRssiStatus wifiRssi) {
    }
}
