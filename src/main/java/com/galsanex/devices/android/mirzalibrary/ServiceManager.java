/*
 * Binds to an external device service in another app, tracks whether that binding and connection
 * are live, and passes the service's events on to the CallbackManager after turning raw integer
 * codes into library enums. bindService starts the flow, and onServiceConnected then stores the
 * service proxy, checks version consistency and registers the event callback. Three shared flags
 * (isBound, isBindingRegistered, isNotVersionConsistent) decide what checkServiceState reports and
 * whether incoming events are passed on or dropped. The public query and command methods forward
 * straight to the service proxy.
 */
package com.galsanex.devices.android.mirzalibrary;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.galsanex.devices.android.mirzahome.app.services.external.IExternalDeviceCallback;
import com.galsanex.devices.android.mirzahome.app.services.external.IExternalDeviceService;
import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalDeviceStatus;
import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalResult;
import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalSwitchMicrophoneStatus;
import com.galsanex.devices.android.mirzalibrary.data.CpuLimitationLevelStatus;
import com.galsanex.devices.android.mirzalibrary.data.DisplayStatus;
import com.galsanex.devices.android.mirzalibrary.data.GlassTouchGestureStatus;
import com.galsanex.devices.android.mirzalibrary.data.GlassWifiBandStatus;
import com.galsanex.devices.android.mirzalibrary.data.GlassWifiRssiStatus;
import com.galsanex.devices.android.mirzalibrary.data.ServiceState;
import com.galsanex.devices.android.mirzalibrary.data.SpacesModeStatus;

class ServiceManager {

    /**
     * Supplies the version string that checkVersionConsistency sends to the service.
     */
    private final MirzaLibrary mLibrary;

    private final LibraryLog mLog;

    /**
     * Receives every service state change and every device event relayed from the callback stub.
     */
    private final CallbackManager mCallbackManager;

    /**
     * Binder proxy set in onServiceConnected and set to null in onServiceDisconnected; it is null
     * before the first connection.
     */
    private IExternalDeviceService mService;

    /**
     * True from onServiceConnected until onServiceDisconnected or unbindService;
     * isServiceConnected returns it.
     */
    private boolean isBound;

    /**
     * True from an accepted bindService until unbindService. The binding stays registered while
     * the service is disconnected or its connection has not arrived yet.
     */
    private boolean isBindingRegistered;

    /**
     * Set only when checkVersionConsistency gets a non-null response, so it stays false (treated
     * as consistent) until then. Neither disconnect nor unbind clears it, so the last result
     * carries over to the next connection.
     */
    private boolean isNotVersionConsistent;

    public ServiceManager(MirzaLibrary library, LibraryLog log, CallbackManager callbackManager) {
        mLibrary = library;
        mLog = log;
        mCallbackManager = callbackManager;
    }

    /**
     * Reports CONNECTING before the bind request. A true result from bindService only means the
     * system accepted the request; the proxy arrives later through onServiceConnected.
     * BIND_AUTO_CREATE starts the service if it is not already running.
     */
    public void bindService(Activity activity) {
        notifyServiceState(ServiceState.CONNECTING);

        Intent intent = new Intent("com.galsanex.devices.android.mirzahome.app.action.ExternalDeviceService");
        // Setting the package makes the intent explicit, which Android requires for binding to a
        // service.
        intent.setPackage("com.galsanex.devices.android.mirzahome");
        boolean isConnecting = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Recorded so unbindService only unbinds a connection the system accepted; unbinding a
        // connection that was never registered throws IllegalArgumentException.
        isBindingRegistered = isConnecting;
        mLog.debug(String.format("MiRZA Service binding attempt: %b", isConnecting));

        if (!isConnecting) {
            notifyServiceState(ServiceState.CONNECTION_ERROR);
            mLog.error("Failed to bind MiRZA service", null);
        }
    }

    /**
     * Does nothing unless a binding is registered. isBound is cleared here because the system does
     * not call onServiceDisconnected for an unbind the client starts itself. mService keeps its
     * last value.
     */
    public void unbindService(Activity activity) {
        if (isBindingRegistered) {
            notifyServiceState(ServiceState.DISCONNECTING);
            activity.unbindService(connection);
            isBindingRegistered = false;
            isBound = false;
        }
    }

    public boolean isBindingRegistered() {
        return isBindingRegistered;
    }

    public boolean isServiceConnected() {
        return isBound;
    }

    /**
     * Returns true when the proxy is null, when the call throws RemoteException, or when the
     * service reports no device, so any failure counts as not connected.
     */
    private boolean isDeviceNotConnected()
    {
        boolean ret = false;
        try {
            // Copying the field to a local keeps the null check and the call on the same reference
            // if onServiceDisconnected clears mService in between.
            IExternalDeviceService service = mService;
            if (service != null && service.isDeviceConnected()) ret = true;
        } catch (RemoteException e) {
            mLog.error("Exception isDeviceConnected: ", e);
        }
        return !ret;
    }

    /**
     * Same pattern as isDeviceNotConnected: a null proxy or a RemoteException counts as not
     * paired.
     */
    private boolean isDeviceNotPaired()
    {
        boolean ret = false;
        try {
            IExternalDeviceService service = mService;
            if (service != null && service.isDevicePaired()) ret = true;
        } catch (RemoteException e) {
            mLog.error("Exception isDevicePaired: ", e);
        }
        return !ret;
    }

    private void notifyServiceState(ServiceState state) {
        mLog.debug("Service state changed to: " + state);
        mCallbackManager.notifyServiceState(state);
    }

    /**
     * The checks run in a fixed order and the first failure wins: service connection, then
     * version, then pairing, then glass connection. Example: service bound, versions consistent,
     * glass paired but not connected gives isDeviceNotPaired false, then isDeviceNotConnected
     * true, so the result is glassNotConnected. On success the value is null, and the type
     * parameter lets callers return the result as any Result type.
     */
    public <T> Result<T> checkServiceState()
    {
        Result<T> ret = Result.success(null);
        if (isServiceConnected()) {
            if (isNotVersionConsistent) {
                mLog.debug("Check Service State Error: Not version consistency.");
                ret = Result.versionInconsistent();
            }
            else if (isDeviceNotPaired()) {
                mLog.debug("Check Service State Error: Not bluetooth glass device paired.");
                ret = Result.glassNotPaired();
            }
            else if (isDeviceNotConnected()) {
                mLog.debug("Check Service State Error: Not Glass device connected.");
                ret = Result.glassNotConnected();
            }
        }
        else {
            mLog.debug("Check Service State Error: Service not connected.");
            ret = Result.serviceNotConnected();
        }
        return ret;
    }


    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the raw binder in the typed proxy that the forwarding methods use.
            mService = IExternalDeviceService.Stub.asInterface(service);
            isBound = true;

            // CONNECTED is reported before the version check, so VERSION_INCONSISTENT can follow
            // right after it.
            notifyServiceState(ServiceState.CONNECTED);
            mLog.debug("Service connected");

            try {
                // Check if the library version is compatible with the service library version.
                checkVersionConsistency();

                // Runs after the version check so the flag is already set when the first event
                // arrives. If either call throws, CONNECTION_ERROR is reported but isBound stays
                // true.
                mService.registerCallback(callback);
            } catch (RemoteException e) {
                mLog.error("Failed to register callback", e);
                notifyServiceState(ServiceState.CONNECTION_ERROR);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the service's process goes away. The binding stays
            // registered, so isBindingRegistered is left unchanged and unbindService still
            // releases it.
            mService = null;
            isBound = false;
            notifyServiceState(ServiceState.DISCONNECTED);
            mLog.debug("Service disconnected");
        }
    };

    /**
     * Binder stub that the service calls on binder threads, while the flags it reads are written
     * from the ServiceConnection callbacks. Every handler first requires a CallbackManager,
     * answering with a RemoteException to the caller otherwise. It then drops the event when the
     * versions are inconsistent.
     */
    private final IExternalDeviceCallback.Stub callback = new IExternalDeviceCallback.Stub() {
        @Override
        public void onBatteryLevel(int level) throws RemoteException {
            if (mCallbackManager == null) throw new RemoteException("Invalid CallbackManager.");
            if (isNotVersionConsistent)
            {
                mLog.debug("onBatteryLevel: Not version consistency.");
                return;
            }

            mCallbackManager.notifyBatteryLevel(level);
            mLog.debug("onBatteryLevel: " + level);
        }

        @Override
        public void onDeviceStatus(ExternalDeviceStatus status) throws RemoteException {
            if (mCallbackManager == null) throw new RemoteException("Invalid CallbackManager."); // Redundant check just in case.
            if (isNotVersionConsistent)
            {
                mLog.debug("onDeviceStatus: Not version consistency.");
                return;
            }

            // GlassStatusMapper converts the service's status object into the library's glass
            // status before it is passed on.
            mCallbackManager.notifyGlassStatus(GlassStatusMapper.mapToGlassStatus(status));
            mLog.debug("onDeviceStatus: " + status.description());
        }


        @Override
        public void onGlassSwitchMode(int mode) throws RemoteException {
            if (mCallbackManager == null) throw new RemoteException("Invalid CallbackManager.");
            if (isNotVersionConsistent)
            {
                mLog.debug("onGlassSwitchMode: Not version consistency.");
                return;
            }

            try {
                // fromCode throws IllegalArgumentException for an unknown code. The catch logs it
                // and drops the event instead of letting it reach the binder caller.
                SpacesModeStatus statusEnum = SpacesModeStatus.fromCode(mode);
                mCallbackManager.notifySpacesModeStatus(statusEnum);
                mLog.debug("onGlassSwitchMode: Spaces Mode Status " + statusEnum.name());
            }
            catch (IllegalArgumentException e)
            {
                mLog.error("onGlassSwitchMode: unexpected response ", e);
            }
        }

        @Override
        public void onDisplayStatus(int display) throws RemoteException {
            if (mCallbackManager == null) throw new RemoteException("Invalid CallbackManager.");
            if (isNotVersionConsistent)
            {
                mLog.debug("onDisplayStatus: Not version consistency.");
                return;
            }

            try {
                DisplayStatus statusEnum = DisplayStatus.fromCode(display);
                mCallbackManager.notifyDisplayStatus(statusEnum);
                mLog.debug("onDisplayStatus: " + statusEnum.name());
            }
            catch (IllegalArgumentException e)
            {
                mLog.error("onDisplayStatus: unexpected response ", e);
            }
        }

        @Override
        public void onPowerOff() throws RemoteException {
            if (mCallbackManager == null) throw new RemoteException("Invalid CallbackManager.");
            if (isNotVersionConsistent)
            {
                mLog.debug("onPowerOff: Not version consistency.");
                return;
            }

            mCallbackManager.notifyPowerOff();
            mLog.debug("onPowerOff");
        }

        @Override
        public void onGlassTouchGesture(int[] values) throws RemoteException {
            if (mCallbackManager == null) throw new RemoteException("Invalid CallbackManager.");
            if (isNotVersionConsistent)
            {
                mLog.debug("onGlassTouchGesture: Not version consistency.");
                return;
            }

            // The array must hold at least five ints in this order: touch type, operation, x, y,
            // fp_length. These reads sit outside the try, which only catches
            // IllegalArgumentException.
            int touch_type = values[0];
            int operation = values[1];
            int x = values[2];
            int y = values[3];
            int fp_length = values[4];

            try {
                // If either code is unknown, the whole gesture is dropped, including its
                // coordinates.
                GlassTouchGestureStatus.TouchType touchType = GlassTouchGestureStatus.TouchType.fromCode(touch_type);
                GlassTouchGestureStatus.TouchOperation touchOperation = GlassTouchGestureStatus.TouchOperation.fromCode(operation);
                GlassTouchGestureStatus glassTouchGesture = new GlassTouchGestureStatus(touchType, touchOperation, x, y, fp_length);

                mCallbackManager.notifyGlassTouchGestureStatus(glassTouchGesture);
                mLog.debug("onGlassTouchGesture: " + glassTouchGesture.description());
            }
            catch (IllegalArgumentException e)
            {
                mLog.error("onGlassTouchGesture: unexpected response ", e);
            }
        }

        @Override
        public void onGlassWifiRssi(int level) throws RemoteException {
            if (mCallbackManager == null) throw new RemoteException("Invalid CallbackManager.");
            if (isNotVersionConsistent)
            {
                mLog.debug("onGlassWifiRssi: Not version consistency.");
                return;
            }

            try {
                GlassWifiRssiStatus rssiEnum = GlassWifiRssiStatus.fromCode(level);
                mCallbackManager.notifyGlassWifiRssiStatus(rssiEnum);
                mLog.debug("onGlassWifiRssi: " + rssiEnum.name());
            }
            catch (IllegalArgumentException e)
            {
                mLog.error("onGlassWifiRssi: unexpected response ", e);
            }
        }

        @Override
        public void onGlassWifiBand(int band) throws RemoteException {
            if (mCallbackManager == null) throw new RemoteException("Invalid CallbackManager.");
            if (isNotVersionConsistent)
            {
                mLog.debug("onGlassWifiBand: Not version consistency.");
                return;
            }

            try {
                GlassWifiBandStatus bandEnum = GlassWifiBandStatus.fromCode(band);
                mCallbackManager.notifyGlassWifiBandStatus(bandEnum);
                mLog.debug("onGlassWifiBand: " + bandEnum.name());
            }
            catch (IllegalArgumentException e)
            {
                mLog.error("onGlassWifiBand: unexpected response ", e);
            }
        }

        @Override
        public void onCpuLimitationLevel(int mode) throws RemoteException {
            if (mCallbackManager == null) throw new RemoteException("Invalid CallbackManager.");
            if (isNotVersionConsistent)
            {
                mLog.debug("onCpuLimitationLevel: Not version consistency.");
                return;
            }

            try {
                // Uses fromLevel rather than fromCode, with the same drop-and-log handling for
                // unknown values.
                CpuLimitationLevelStatus levelEnum = CpuLimitationLevelStatus.fromLevel(mode);
                mCallbackManager.notifyCpuLimitationLevelStatus(levelEnum);
                mLog.debug("onCpuLimitationLevel: " + levelEnum.name());
            }
            catch (IllegalArgumentException e)
            {
                mLog.error("onCpuLimitationLevel: unexpected response ", e);
            }
        }

        @Override
        public void OnGlassPwrKeyDblPress() throws RemoteException {
            if (mCallbackManager == null) throw new RemoteException("Invalid CallbackManager.");
            if (isNotVersionConsistent)
            {
                mLog.debug("OnGlassPwrKeyDblPress: Not version consistency.");
                return;
            }

            mLog.debug("OnGlassPwrKeyDblPress");
            mCallbackManager.notifyGlassPwrKeyDblPress();
        }

    };

    /**
     * Sends the library version to the service. Any response state other than SUCCESS marks the
     * versions inconsistent and reports VERSION_INCONSISTENT, and a later SUCCESS clears the flag.
     * A null response leaves the flag unchanged and returns an unexpectedError result instead.
     */
    public ExternalResult<String> checkVersionConsistency() throws RemoteException
    {
        // Dereferences mService directly, so this only works while the service is connected;
        // RemoteException goes to the caller.
        ExternalResult<String> response = mService.checkVersionConsistency(mLibrary.getVersion());
        if (response != null) {
            isNotVersionConsistent = response.getState() != ExternalResult.State.SUCCESS;
            if (isNotVersionConsistent) notifyServiceState(ServiceState.VERSION_INCONSISTENT);
        }
        else {
            response = ExternalResult.unexpectedError("Version consistency check failed.");
        }
        return response;
    }

    /**
     * Like every forwarding method below, this passes the service's ExternalResult back unchanged
     * and lets RemoteException propagate. It relies on mService being non-null, so it needs a live
     * connection.
     */
    public ExternalResult<Integer> getBatteryLevel() throws RemoteException
    {
        return mService.getBatteryLevel();
    }

    public ExternalResult<ExternalDeviceStatus> getDeviceStatus() throws RemoteException
    {
        return mService.getDeviceStatus();
    }

    public ExternalResult<Integer> getChargeStatus() throws RemoteException
    {
        return mService.getChargeStatus();
    }

    public ExternalResult<Integer> getSpacesModeStatus() throws RemoteException
    {
        return mService.getSpacesModeStatus();
    }

    public ExternalResult<Integer> spacesModeOn() throws RemoteException
    {
        return mService.spacesModeOn();
    }

    public ExternalResult<Integer> spacesModeOff() throws RemoteException
    {
        return mService.spacesModeOff();
    }

    /**
     * The requested microphone status is sent as is, and the service's reply carries the resulting
     * status.
     */
    public ExternalResult<ExternalSwitchMicrophoneStatus> switchMicrophone(ExternalSwitchMicrophoneStatus status) throws RemoteException
    {
        return mService.switchMicrophone(status);
    }

    public ExternalResult<Integer> getGlassWifiRssi() throws RemoteException
    {
        return mService.getGlassWifiRssi();
    }

    public ExternalResult<Integer> getGlassWifiBand() throws RemoteException
    {
        return mService.getGlassWifiBand();
    }

    public ExternalResult<Integer> getCpuLimitationLevel() throws RemoteException
    {
        return mService.getCpuLimitationLevel();
    }
}
