/*
 * Delivers each gesture as a GlassTouchGestureStatus, whose description is its only readable view.
 */
package com.galsanex.devices.android.mirzalibrary.interfaces;

import com.galsanex.devices.android.mirzalibrary.data.GlassTouchGestureStatus;

/**
 * Has a single abstract method, so it can be implemented with a lambda.
 */
public interface GlassTouchGestureStatusCallback {
    void onGlassTouchGestureStatusChanged(GlassTouchGestureStatus status);
}
