/*
 * Wraps android.util.Log with one fixed tag and an on/off flag that is checked on every call.
 */
package com.galsanex.devices.android.mirzalibrary;

import android.util.Log;

/**
 * Sends the library's debug and error lines to android.util.Log under one tag, only while enabled.
 */
class LibraryLog {
    private final String mTag;
    /**
     * volatile, so a setLogEnable call on one thread is seen by logging calls on other threads
     * without locking.
     */
    private volatile boolean mEnabled;

    public LibraryLog(String tag, boolean enabled) {
        this.mTag = tag;
        this.mEnabled = enabled;
    }

    public void setLogEnable(boolean enable) {
        this.mEnabled = enable;
    }

    public void debug(String message) {
        if (mEnabled) Log.d(mTag, message);
    }

    /**
     * The throwable may be null.
     */
    public void error(String message, Throwable throwable) {
        if (mEnabled) Log.e(mTag, message, throwable);
    }
}
