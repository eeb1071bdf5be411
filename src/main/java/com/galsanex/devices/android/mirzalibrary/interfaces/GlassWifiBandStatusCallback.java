/*
 * Listener for the Wi-Fi band: onGlassWifiBand takes a Result wrapping a band, and
 * onGlassWifiBandStatusChanged takes a changed band. Both default to no-ops.
 */
package com.galsanex.devices.android.mirzalibrary.interfaces;

import com.galsanex.devices.android.mirzalibrary.Result;
import com.galsanex.devices.android.mirzalibrary.data.GlassWifiBandStatus;

public interface GlassWifiBandStatusCallback {
    default void onGlassWifiBand(Result<GlassWifiBandStatus> wifiBand) {
    }

    default void onGlassWifiBandStatusChanged(GlassWifiBandStatus wifiBand) {
    }
}
