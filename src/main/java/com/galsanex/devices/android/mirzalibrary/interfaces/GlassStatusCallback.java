/*
 * onGlassStatus gets a query's Result, whose data is null on failure; onGlassStatusChanged gets a
 * bare GlassStatus and has no failure path.
 */
package com.galsanex.devices.android.mirzalibrary.interfaces;

import com.galsanex.devices.android.mirzalibrary.Result;
import com.galsanex.devices.android.mirzalibrary.data.GlassStatus;

/**
 * Defaults are empty, so a listener may override only the query result or only change events.
 */
public interface GlassStatusCallback {
    default void onGlassStatus(Result<GlassStatus> glassStatus) {
    }

    default void onGlassStatusChanged(GlassStatus glassStatus) {
    }
}
