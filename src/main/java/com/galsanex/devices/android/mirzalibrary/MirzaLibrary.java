/*
 * Gives an app one entry point for querying and controlling the glasses through a bound service.
 * startMonitoring binds through ServiceManager and creates a single-thread executor.
 * stopMonitoring unbinds, clears listeners and shuts that executor down, so it must come after
 * startMonitoring. Each synchronous query first asks ServiceManager.checkServiceState and makes
 * the remote call only if that succeeds; executeExternalResultHandling turns exceptions into
 * failed Results, and ResultHandler turns the service's ExternalResult into the library type. Each
 * Async variant runs its synchronous twin on the one executor, so queued requests run one at a
 * time in submission order and callbacks fire on that worker thread.
 */
package com.galsanex.devices.android.mirzalibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalSwitchMicrophoneStatus;
import com.galsanex.devices.android.mirzalibrary.data.AudioFormatConst;
import com.galsanex.devices.android.mirzalibrary.data.ChargeStatus;
import com.galsanex.devices.android.mirzalibrary.data.CpuLimitationLevelStatus;
import com.galsanex.devices.android.mirzalibrary.data.GlassStatus;
import com.galsanex.devices.android.mirzalibrary.data.GlassWifiBandStatus;
import com.galsanex.devices.android.mirzalibrary.data.GlassWifiRssiStatus;
import com.galsanex.devices.android.mirzalibrary.data.ServiceState;
import com.galsanex.devices.android.mirzalibrary.data.SpacesModeStatus;
import com.galsanex.devices.android.mirzalibrary.data.SwitchMicrophoneStatus;
import com.galsanex.devices.android.mirzalibrary.interfaces.BatteryLevelCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.ChargeStatusCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.CpuLimitationLevelCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.DisplayStatusCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.GlassMicAudioCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.GlassPwrKeyDblPressCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.GlassStatusCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.GlassTouchGestureStatusCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.GlassWifiBandStatusCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.GlassWifiRssiStatusCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.PowerOffCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.ServiceStateCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.SpacesModeChangeRequestCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.SpacesModeStatusCallback;
import com.galsanex.devices.android.mirzalibrary.interfaces.SwitchMicrophoneChangeRequestCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MirzaLibrary {
    private static final String TAG = "MirzaLibrary";
    private final LibraryLog mLog;
    /**
     * Holds the constructor default until startMonitoring overwrites it with the library_version
     * string resource; getVersion returns whichever is current.
     */
    private String mLibraryVersion;
    private final CallbackManager mCallbackManager;
    private final ServiceManager mServiceManager;
    /**
     * Null until startMonitoring creates it, so every Async method and stopMonitoring need
     * startMonitoring first; each start replaces it with a new single-thread executor.
     */
    private ExecutorService mExecutor;
    /**
     * Holds the recorder from the latest startGlassMicRecordAsync call; each call replaces it, and
     * stopGlassMicRecord acts only on this one.
     */
    private AudioRecorder mAudioRecorder;

    /**
     * Logging starts disabled. ServiceManager gets this instance plus the same log and
     * CallbackManager, so service-side events reach the listeners registered through the setters
     * below.
     */
    public MirzaLibrary() {
        this.mLibraryVersion = "1.2.0";
        this.mLog = new LibraryLog(TAG, false);
        this.mCallbackManager = new CallbackManager();
        this.mServiceManager = new ServiceManager(this, this.mLog, this.mCallbackManager);
    }

    public void setLogEnable(boolean enable) {
        this.mLog.setLogEnable(enable);
    }

    /**
     * Reads the version first, then binds, then creates the executor; an Async call made before
     * this returns finds no executor.
     */
    public void startMonitoring(Activity activity) {
        this.mLog.debug("Starting monitoring");
        this.mLibraryVersion = getLibraryVersion(activity);
        this.mServiceManager.bindService(activity);
        this.mExecutor = Executors.newSingleThreadExecutor();
    }

    public void stopMonitoring(Activity activity) {
        // Unbinds only when a binding is registered, even if its connection is lost or has not
        // arrived yet. Callbacks are cleared and the executor is shut down either way.
        if (this.mServiceManager.isBindingRegistered()) {
            this.mLog.debug("Stopping monitoring");
            this.mServiceManager.unbindService(activity);
        }

        this.mCallbackManager.clearCallbacks();
        // ExecutorService.shutdown lets tasks already queued finish but rejects new ones, so Async
        // calls after this throw RejectedExecutionException until startMonitoring creates a fresh
        // executor.
        this.mExecutor.shutdown();
    }

    public String getVersion() {
        return this.mLibraryVersion;
    }

    /**
     * checkServiceState returns a Result typed for the caller, so a failed state check is returned
     * unchanged and no remote call is made; the same pattern repeats in every query below. With
     * String.class, ResultHandler yields the service's data, or its message string when the data
     * is null.
     */
    public Result<String> checkVersionConsistency() {
        Result<String> result = this.mServiceManager.checkServiceState();

        if (result.isSuccess()) {
            result = this.executeExternalResultHandling(() ->
                    ResultHandler.handleExternalResult(this.mServiceManager.checkVersionConsistency(), String.class)
            );
        }

        // Logs even when the data is null; string concatenation prints it as "null".
        this.mLog.debug("Check Version Consistency result: " + result.getData());
        return result;
    }

    public Result<GlassStatus> getGlassStatus() {
        Result<GlassStatus> result = this.mServiceManager.checkServiceState();

        if (result.isSuccess()) {
            result = this.executeExternalResultHandling(() ->
                    ResultHandler.handleExternalResult(this.mServiceManager.getDeviceStatus(), GlassStatus.class)
            );
        }
        // The null check guards description(), which would throw on null data, for example after a
        // failed state check.
        if (result.getData() != null) this.mLog.debug("Get Glass status result:\n" + result.getData().description());
        return result;
    }

    /**
     * The callback runs on the executor's worker thread, not the caller's thread, so UI work
     * inside it has to be moved to the main thread.
     */
    public void getGlassStatusAsync(GlassStatusCallback callback) {
        mExecutor.execute(() -> callback.onGlassStatus(getGlassStatus()));
    }

    /**
     * An Integer from the service passes straight through ResultHandler's isInstance check; a
     * level of 80 is logged as "80%".
     */
    public Result<Integer> getBatteryLevel() {
        Result<Integer> result = this.mServiceManager.checkServiceState();

        if (result.isSuccess()) {
            result = this.executeExternalResultHandling(() ->
                    ResultHandler.handleExternalResult(this.mServiceManager.getBatteryLevel(), Integer.class)
            );
        }

        if (result.getData() != null) this.mLog.debug("Get battery level result: " + result.getData() + "%");
        return result;
    }

    public void getBatteryLevelAsync(BatteryLevelCallback callback) {
        mExecutor.execute(() -> callback.onBatteryLevel(getBatteryLevel()));
    }

    /**
     * ResultHandler turns the service's int code into a ChargeStatus through
     * ChargeStatus.fromCode.
     */
    public Result<ChargeStatus> getChargeStatus() {
        Result<ChargeStatus> result = this.mServiceManager.checkServiceState();

        if (result.isSuccess()) {
            result = this.executeExternalResultHandling(() ->
                    ResultHandler.handleExternalResult(this.mServiceManager.getChargeStatus(), ChargeStatus.class)
            );
        }

        if (result.getData() != null) this.mLog.debug("Get charge status result:" + result.getData());
        return result;
    }

    public void getChargeStatusAsync(ChargeStatusCallback callback) {
        mExecutor.execute(() -> callback.onChargeStatus(getChargeStatus()));
    }

    /**
     * ResultHandler converts the service's int code with SpacesModeStatus.fromCode;
     * transitionToMirzaAppInSpacesMode depends on this query.
     */
    public Result<SpacesModeStatus> getSpacesModeStatus() {
        Result<SpacesModeStatus> result = this.mServiceManager.checkServiceState();

        if (result.isSuccess()) {
            result = this.executeExternalResultHandling(() ->
                    ResultHandler.handleExternalResult(this.mServiceManager.getSpacesModeStatus(), SpacesModeStatus.class)
            );
        }

        if (result.getData() != null) this.mLog.debug("Get spaces mode status result:" + result.getData());
        return result;
    }

    public void getSpacesModeStatusAsync(SpacesModeStatusCallback callback) {
        mExecutor.execute(() -> callback.onSpacesModeStatus(getSpacesModeStatus()));
    }

    public Result<Integer> spacesModeOn() {
        return switchSpacesMode(true);
    }

    /**
     * The result reaches both this callback and any listener set with
     * setSpaceModeChangeRequestCallback, because switchSpacesMode notifies that listener before
     * this callback runs.
     */
    public void spacesModeOnAsync(SpacesModeChangeRequestCallback callback) {
        mExecutor.execute(() -> callback.onSpacesModeChangeResult(spacesModeOn()));
    }

    public Result<Integer> spacesModeOff() {
        return switchSpacesMode(false);
    }

    public void spacesModeOffAsync(SpacesModeChangeRequestCallback callback) {
        mExecutor.execute(() -> callback.onSpacesModeChangeResult(spacesModeOff()));
    }

    /**
     * The three ints are converted to enum modes before any remote call. An
     * IllegalArgumentException from that conversion is caught below and returned as unexpected
     * response data. executeExternalResultHandling catches every exception itself, so the outer
     * catch only ever sees conversion failures.
     */
    public Result<SwitchMicrophoneStatus> switchMicrophone(int leftMicMode, int rightMicMode, int mixVolume) {
        Result<SwitchMicrophoneStatus> result = this.mServiceManager.checkServiceState();

        if (result.isSuccess()) {
            try {
                SwitchMicrophoneStatus.MicMode leftMode = SwitchMicrophoneStatus.MicMode.fromCode(leftMicMode);
                SwitchMicrophoneStatus.MicMode rightMode = SwitchMicrophoneStatus.MicMode.fromCode(rightMicMode);
                SwitchMicrophoneStatus.MixMode mixMode = SwitchMicrophoneStatus.MixMode.fromCode(mixVolume);

                // Mapping to the service's type happens inside the lambda, so its failures also
                // become Results instead of escaping.
                result = this.executeExternalResultHandling(() -> {
                    ExternalSwitchMicrophoneStatus externalSwitchMicrophoneStatus =
                            SwitchMicrophoneMapper.mapToExternalSwitchMicrophoneStatus(leftMode, rightMode, mixMode);
                    return ResultHandler.handleExternalResult(
                            this.mServiceManager.switchMicrophone(externalSwitchMicrophoneStatus),
                            SwitchMicrophoneStatus.class
                    );
                });
            } catch (IllegalArgumentException e) {
                this.mLog.error("An unexpected value was specified.", e);
                return Result.unexpectedResponseData(e.getLocalizedMessage());
            }
        }

        return result;
    }

    /**
     * Conversion, remote call and callback all happen on the executor thread, and the callback
     * receives the same Result the synchronous method returns.
     */
    public void switchMicrophoneAsync(int leftMicMode, int rightMicMode, int mixVolume, SwitchMicrophoneChangeRequestCallback callback) {
        mExecutor.execute(() -> {
            Result<SwitchMicrophoneStatus> result = switchMicrophone(leftMicMode, rightMicMode, mixVolume);
            callback.onSwitchMicrophoneChangeResult(result);
        });
    }

    /**
     * Uses neither checkServiceState nor the executor. On the calling thread, channelCount and
     * bitDepth are converted by AudioFormatConst; the recorder is then built with the callback and
     * started at once.
     */
    public void startGlassMicRecordAsync(Activity activity, boolean batchMode, int samplingRate, int channelCount, int bitDepth, GlassMicAudioCallback callback) {
        mAudioRecorder = new AudioRecorder(
                activity,
                batchMode,
                samplingRate,
                AudioFormatConst.Channel.convertAndroidFormat(channelCount),
                AudioFormatConst.BitDepth.convertBitDepth(bitDepth),
                callback,
                mLog);
        mAudioRecorder.startRecording();
    }

    public void stopGlassMicRecord() {
        // Copying the field to a local makes the null check and the stop call use the same
        // recorder even if another thread replaces the field in between. Before any start this is
        // a no-op; the field is not cleared, so a second stop reaches the same recorder again.
        AudioRecorder audioRecorder = mAudioRecorder;
        if (audioRecorder == null) return;
        audioRecorder.stopRecording();
    }

    /**
     * Launches the home app only when the spaces mode query succeeds and reports ON. Otherwise the
     * query result itself is returned, which may be a success carrying OFF, so callers must check
     * the data as well as isSuccess. A launch that succeeds returns success with null data.
     */
    public Result<SpacesModeStatus> transitionToMirzaAppInSpacesMode(Context context) {
        Result<SpacesModeStatus> spacesModeStatusResult = this.getSpacesModeStatus();
        if (spacesModeStatusResult.isSuccess() && spacesModeStatusResult.getData() == SpacesModeStatus.ON) {
            Intent intent = new Intent();
            // An explicit package and class name target one activity, so if that app is absent
            // startActivity throws ActivityNotFoundException, caught below.
            intent.setComponent(new ComponentName(
                    "com.galsanex.devices.android.mirzahome",
                    "com.galsanex.devices.android.mirzahome.app.ui.spaces.views.unity.BaseKitActivity"));
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK lets the launch work from a Context that is not an Activity,
            // such as an application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                context.startActivity(intent);
                return Result.success(null);
            } catch (ActivityNotFoundException e) {
                this.mLog.debug("Not found MiRZA app.");
                return Result.notFoundMirzaApp();
            }
        } else {
            this.mLog.debug("MiRZA app in not space mode.");
            return spacesModeStatusResult;
        }
    }

    /**
     * ResultHandler converts the service's int code with GlassWifiRssiStatus.fromCode.
     */
    public Result<GlassWifiRssiStatus> getGlassWifiRssi() {
        Result<GlassWifiRssiStatus> result = this.mServiceManager.checkServiceState();

        if (result.isSuccess()) {
            result = this.executeExternalResultHandling(() ->
                    ResultHandler.handleExternalResult(this.mServiceManager.getGlassWifiRssi(), GlassWifiRssiStatus.class)
            );
        }

        if (result.getData() != null) this.mLog.debug("Get glass wifi rssi result:" + result.getData());
        return result;
    }

    public void getGlassWifiRssiAsync(GlassWifiRssiStatusCallback callback) {
        mExecutor.execute(() -> callback.onGlassWifiRssi(getGlassWifiRssi()));
    }

    /**
     * ResultHandler converts the service's int code with GlassWifiBandStatus.fromCode.
     */
    public Result<GlassWifiBandStatus> getGlassWifiBand() {
        Result<GlassWifiBandStatus> result = this.mServiceManager.checkServiceState();

        if (result.isSuccess()) {
            result = this.executeExternalResultHandling(() ->
                    ResultHandler.handleExternalResult(this.mServiceManager.getGlassWifiBand(), GlassWifiBandStatus.class)
            );
        }

        if (result.getData() != null) this.mLog.debug("Get glass wifi band result:" + result.getData());
        return result;
    }

    public void getGlassWifiBandAsync(GlassWifiBandStatusCallback callback) {
        mExecutor.execute(() -> callback.onGlassWifiBand(getGlassWifiBand()));
    }

    /**
     * ResultHandler converts the service's int with CpuLimitationLevelStatus.fromLevel rather than
     * a fromCode method.
     */
    public Result<CpuLimitationLevelStatus> getCpuLimitationLevel() {
        Result<CpuLimitationLevelStatus> result = this.mServiceManager.checkServiceState();

        if (result.isSuccess()) {
            result = this.executeExternalResultHandling(() ->
                    ResultHandler.handleExternalResult(this.mServiceManager.getCpuLimitationLevel(), CpuLimitationLevelStatus.class)
            );
        }

        if (result.getData() != null)
            this.mLog.debug("Get glass cpu limitation level result:" + result.getData());
        return result;
    }

    public void getCpuLimitationLevelAsync(CpuLimitationLevelCallback callback) {
        mExecutor.execute(() -> callback.onCpuLimitationLevel(getCpuLimitationLevel()));
    }

    /**
     * This and the setters below only store the listener in CallbackManager, the same manager
     * whose clearCallbacks stopMonitoring calls.
     */
    public void setServiceStateCallback(ServiceStateCallback callback) {
        this.mCallbackManager.setServiceStateCallback(callback);
    }

    public void setGlassStatusCallback(GlassStatusCallback callback) {
        this.mCallbackManager.setGlassStatusCallback(callback);
    }

    public void setBatteryLevelCallback(BatteryLevelCallback callback) {
        this.mCallbackManager.setBatteryLevelCallback(callback);
    }

    public void setSpacesModeStatusCallback(SpacesModeStatusCallback callback) {
        this.mCallbackManager.setSpacesModeStatusCallback(callback);
    }

    public void setSpaceModeChangeRequestCallback(SpacesModeChangeRequestCallback callback) {
        this.mCallbackManager.setSpaceModeChangeRequestCallback(callback);
    }

    public void setDisplayStatusCallback(DisplayStatusCallback callback) {
        this.mCallbackManager.setDisplayStatusCallback(callback);
    }

    public void setPowerOffCallback(PowerOffCallback callback) {
        this.mCallbackManager.setPowerOffCallback(callback);
    }

    public void setGlassTouchGestureStatusCallback(GlassTouchGestureStatusCallback callback) {
        this.mCallbackManager.setGlassTouchGestureStatusCallback(callback);
    }

    public void setGlassWifiRssiStatusCallback(GlassWifiRssiStatusCallback callback) {
        this.mCallbackManager.setGlassWifiRssiStatusCallback(callback);
    }

    public void setGlassWifiBandStatusCallback(GlassWifiBandStatusCallback callback) {
        this.mCallbackManager.setGlassWifiBandStatusCallback(callback);
    }

    public void setCpuLimitationLevelCallback(CpuLimitationLevelCallback callback) {
        this.mCallbackManager.setCpuLimitationLevelCallback(callback);
    }

    public void setGlassPwrKeyDblPressCallback(GlassPwrKeyDblPressCallback callback) {
        this.mCallbackManager.setGlassPwrKeyDblPressCallback(callback);
    }

    /**
     * Needs a live Context to resolve the string resource; startMonitoring supplies its Activity.
     */
    private String getLibraryVersion(Context context) {
        return context.getString(R.string.library_version);
    }

    /**
     * Runs one remote operation and maps its exceptions to Results. RemoteException becomes
     * serviceError and also tells the service state listener CONNECTION_ERROR;
     * IllegalArgumentException becomes unexpectedResponseData. Any other exception, including a
     * ClassCastException from ResultHandler's casts, becomes unknown. The general Exception clause
     * must stay last, since it would otherwise catch what the first two handle.
     */
    private <T> Result<T> executeExternalResultHandling(Callable<Result<T>> operation) {
        try {
            return operation.call();
        } catch (RemoteException e) {
            this.mLog.error("executeExternalResultHandling RemoteException occurred.", e);
            // Only a RemoteException is reported as a connection problem; other failures leave the
            // service state listener untouched.
            this.mCallbackManager.notifyServiceState(ServiceState.CONNECTION_ERROR);
            return Result.serviceError(e.getLocalizedMessage());
        } catch (IllegalArgumentException e) {
            this.mLog.error("executeExternalResultHandling IllegalArgumentException occurred.", e);
            return Result.unexpectedResponseData(e.getLocalizedMessage());
        } catch (Exception e) {
            this.mLog.error("executeExternalResultHandling unexpected exception occurred.", e);
            return Result.unknown(e.getLocalizedMessage());
        }
    }

    /**
     * Shared by spacesModeOn and spacesModeOff. A failed state check is returned directly, and no
     * remote call is made. Either way the result also goes to the spaces mode change listener.
     */
    private Result<Integer> switchSpacesMode(boolean isOn) {
        Result<Integer> result = mServiceManager.checkServiceState();

        // On a failed state check, the check's own result is kept and passed on.
        result = result.isSuccess()
                ? executeExternalResultHandling(() ->
                ResultHandler.handleExternalResult(
                        isOn ? mServiceManager.spacesModeOn() : mServiceManager.spacesModeOff(),
                        Integer.class))
                : result;
        // Notification happens on the calling thread, which for the Async variants is the executor
        // thread.
        mCallbackManager.notifySpacesModeChangeResult(result);
        return result;
    }
}
