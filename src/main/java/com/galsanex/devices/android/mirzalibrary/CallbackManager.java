/*
 * Keeps at most one listener for each kind of device or service event and forwards each event to
 * it. Each setter replaces the stored listener, and passing null removes it. Each notify method
 * calls its listener directly on the calling thread if one is set, and otherwise drops the event
 * without error. clearCallbacks resets all twelve listeners at once, after which every notify call
 * does nothing until a setter runs again. There is no queue, so an event raised while no listener
 * is set is lost rather than delivered later.
 */
package com.galsanex.devices.android.mirzalibrary;

import com.galsanex.devices.android.mirzalibrary.data.CpuLimitationLevelStatus;
import com.galsanex.devices.android.mirzalibrary.data.DisplayStatus;
import com.galsanex.devices.android.mirzalibrary.data.GlassStatus;
import com.galsanex.devices.android.mirzalibrary.data.GlassTouchGestureStatus;
import com.galsanex.devices.android.mirzalibrary.data.GlassWifiBandStatus;
import com.galsanex.devices.android.mirzalibrary.data.GlassWifiRssiStatus;
import com.galsanex.devices.android.mirzalibrary.data.ServiceState;
import com.galsanex.devices.android.mirzalibrary.data.SpacesModeStatus;
import com.galsanex.devices.android.mirzalibrary.interfaces.BatteryLevelCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.CpuLimitationLevelCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.DisplayStatusCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.GlassPwrKeyDblPressCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.GlassStatusCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.GlassTouchGestureStatusCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.GlassWifiBandStatusCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.GlassWifiRssiStatusCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.PowerOffCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.ServiceStateCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.SpacesModeChangeRequestCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.SpacesModeStatusCallback;

class CallbackManager {
    /**
     * Each field holds the single listener for one event. A later set replaces an earlier listener
     * rather than adding a second one.
     */
    private ServiceStateCallback mServiceCallback;

    private BatteryLevelCallback mBatteryLevelCallback;
    private GlassStatusCallback mGlassStatusCallback;
    private SpacesModeStatusCallback mSpacesModeStatusCallback;
    private SpacesModeChangeRequestCallback mSpaceModeChangeRequestCallback;
    private DisplayStatusCallback mDisplayStatusCallback;
    private PowerOffCallback mPowerOffCallback;
    private GlassTouchGestureStatusCallback mGlassTouchGestureStatusCallback;
    private GlassWifiRssiStatusCallback mGlassWifiRssiStatusCallback;
    private GlassWifiBandStatusCallback mGlassWifiBandStatusCallback;
    private GlassPwrKeyDblPressCallback mGlassPwrKeyDblPressCallback;
    private CpuLimitationLevelCallback mCpuLimitationLevelCallback;

    /**
     * Null is accepted here and unregisters the listener, because notifyServiceState checks for
     * null before calling.
     */
    public void setServiceStateCallback(ServiceStateCallback callback) {
        this.mServiceCallback = callback;
    }

    public void setBatteryLevelCallback(BatteryLevelCallback callback) {
        this.mBatteryLevelCallback = callback;
    }

    public void setGlassStatusCallback(GlassStatusCallback callback) {
        this.mGlassStatusCallback = callback;
    }

    public void setSpacesModeStatusCallback(SpacesModeStatusCallback callback) {
        this.mSpacesModeStatusCallback = callback;
    }

    /**
     * Stores the listener that notifySpacesModeChangeResult calls with the outcome of a mode
     * change, as opposed to the status listener above.
     */
    public void setSpaceModeChangeRequestCallback(SpacesModeChangeRequestCallback callback) {
        this.mSpaceModeChangeRequestCallback = callback;
    }

    public void setDisplayStatusCallback(DisplayStatusCallback callback) {
        this.mDisplayStatusCallback = callback;
    }

    public void setPowerOffCallback(PowerOffCallback callback) {
        this.mPowerOffCallback = callback;
    }

    public void setGlassTouchGestureStatusCallback(GlassTouchGestureStatusCallback callback) {
        this.mGlassTouchGestureStatusCallback = callback;
    }

    public void setCpuLimitationLevelCallback(CpuLimitationLevelCallback callback) {
        this.mCpuLimitationLevelCallback = callback;
    }

    public void setGlassWifiRssiStatusCallback(GlassWifiRssiStatusCallback callback) {
        this.mGlassWifiRssiStatusCallback = callback;
    }

    public void setGlassWifiBandStatusCallback(GlassWifiBandStatusCallback callback) {
        this.mGlassWifiBandStatusCallback = callback;
    }

    /**
     * Stores the listener for notifyGlassPwrKeyDblPress, an event that carries no data.
     */
    public void setGlassPwrKeyDblPressCallback(GlassPwrKeyDblPressCallback callback) {
        this.mGlassPwrKeyDblPressCallback = callback;
    }

    /**
     * The state object is passed through as given; nothing is stored, so a listener set later does
     * not receive earlier states.
     */
    public void notifyServiceState(ServiceState state) {
        if (mServiceCallback != null) {
            mServiceCallback.onServiceStateChanged(state);
        }
    }

    /**
     * The level is passed on unchanged; no range check is made here.
     */
    public void notifyBatteryLevel(int level) {
        if (mBatteryLevelCallback != null) {
            mBatteryLevelCallback.onBatteryLevelChanged(level);
        }
    }

    /**
     * A status raised while no listener is set is dropped.
     */
    public void notifyGlassStatus(GlassStatus status) {
        if (mGlassStatusCallback != null) {
            mGlassStatusCallback.onGlassStatusChanged(status);
        }
    }

    public void notifySpacesModeStatus(SpacesModeStatus status) {
        if (mSpacesModeStatusCallback != null) {
            mSpacesModeStatusCallback.onSpacesModeStatusChanged(status);
        }
    }

    /**
     * Forwards the Result object as given; whatever success or failure it holds is read by the
     * listener.
     */
    public void notifySpacesModeChangeResult(Result<Integer> result) {
        if (mSpaceModeChangeRequestCallback != null) {
            mSpaceModeChangeRequestCallback.onSpacesModeChangeResult(result);
        }
    }

    public void notifyDisplayStatus(DisplayStatus status) {
        if (mDisplayStatusCallback != null) {
            mDisplayStatusCallback.onDisplayStatusChanged(status);
        }
    }

    /**
     * Delivers to the listener registered through setCpuLimitationLevelCallback.
     */
    public void notifyCpuLimitationLevelStatus(CpuLimitationLevelStatus status) {
        if (mCpuLimitationLevelCallback != null) {
            mCpuLimitationLevelCallback.onCpuLimitationLevelChanged(status);
        }
    }

    /**
     * Carries no payload; the listener only learns that the event occurred.
     */
    public void notifyPowerOff() {
        if (mPowerOffCallback != null) {
            mPowerOffCallback.onPowerOff();
        }
    }

    public void notifyGlassTouchGestureStatus(GlassTouchGestureStatus status) {
        if (mGlassTouchGestureStatusCallback != null) {
            mGlassTouchGestureStatusCallback.onGlassTouchGestureStatusChanged(status);
        }
    }

    public void notifyGlassPwrKeyDblPress() {
        if (mGlassPwrKeyDblPressCallback != null) {
            mGlassPwrKeyDblPressCallback.onGlassPwrKeyDblPress();
        }
    }

    /**
     * Like the other notify methods, this calls the listener on whatever thread raised the event.
     */
    public void notifyGlassWifiRssiStatus(GlassWifiRssiStatus status) {
        if (mGlassWifiRssiStatusCallback != null) {
            mGlassWifiRssiStatusCallback.onGlassWifiRssiStatusChanged(status);
        }
    }

    public void notifyGlassWifiBandStatus(GlassWifiBandStatus status) {
        if (mGlassWifiBandStatusCallback != null) {
            mGlassWifiBandStatusCallback.onGlassWifiBandStatusChanged(status);
        }
    }

    /**
     * Removes every listener, including the service state one. The removed listeners are not told
     * of their removal, and setters can register new ones afterwards.
     */
    public void clearCallbacks() {
        this.mServiceCallback = null;
        this.mBatteryLevelCallback = null;
        this.mGlassStatusCallback = null;
        this.mSpacesModeStatusCallback = null;
        this.mSpaceModeChangeRequestCallback = null;
        this.mDisplayStatusCallback = null;
        this.mPowerOffCallback = null;
        this.mGlassTouchGestureStatusCallback = null;
        this.mGlassWifiRssiStatusCallback = null;
        this.mGlassWifiBandStatusCallback = null;
        this.mGlassPwrKeyDblPressCallback = null;
        this.mCpuLimitationLevelCallback = null;
    }
}
