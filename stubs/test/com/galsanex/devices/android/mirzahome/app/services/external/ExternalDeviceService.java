package com.galsanex.devices.android.mirzahome.app.services.external;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;

import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalDeviceStatus;
import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalResult;
import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalSwitchMicrophoneStatus;

import org.robolectric.Robolectric;

/**
 * Stand-in for the MiRZA home app and its external device service, which these machines lack; test
 * class path only. It keeps the state of one simulated glass, answers every IExternalDeviceService
 * call from it, and sends the matching IExternalDeviceCallback event when that state changes.
 */
public class ExternalDeviceService extends Service {
    public static final String PACKAGE = "com.galsanex.devices.android.mirzahome";
    public static final String ACTION = PACKAGE + ".app.action.ExternalDeviceService";
    public static final ComponentName SPACES_ACTIVITY =
            new ComponentName(PACKAGE, PACKAGE + ".app.ui.spaces.views.unity.BaseKitActivity");

    public volatile boolean paired = true;
    public volatile boolean connected = true;
    public volatile String acceptedLibraryVersion = "1.2.0";
    // Faults: the glass does not answer in time, the service fails with this message, the service
    // process has died.
    public volatile boolean timeout;
    public volatile String error;
    public volatile boolean dead;

    private volatile int batteryLevel = 80;
    private volatile int chargeStatus;
    private volatile int displayStatus = 1;
    private volatile int spacesModeStatus;
    private volatile int wifiRssi = 4;
    private volatile int wifiBand = 2;
    private volatile int cpuLimitationLevel;
    private volatile ExternalSwitchMicrophoneStatus microphones = new ExternalSwitchMicrophoneStatus(1, 1, 0);
    private volatile IExternalDeviceCallback callback;

    /**
     * Installs the home app under Robolectric: this service for the home app's bind intent, and its
     * spaces activity. Starting an activity that is not installed then fails as on a device.
     */
    public static ExternalDeviceService install(Application application) {
        ExternalDeviceService service = Robolectric.setupService(ExternalDeviceService.class);
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(PACKAGE, ExternalDeviceService.class.getName()), service.onBind(intent));
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(SPACES_ACTIVITY);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(SPACES_ACTIVITY, launcher);
        shadowOf(application).checkActivities(true);
        return service;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public ExternalSwitchMicrophoneStatus getMicrophones() {
        return microphones;
    }

    public void setBatteryLevel(int level) throws RemoteException {
        batteryLevel = level;
        send(c -> c.onBatteryLevel(level));
    }

    public void setChargeStatus(int status) throws RemoteException {
        chargeStatus = status;
        send(c -> c.onDeviceStatus(deviceStatus()));
    }

    public void setDisplayStatus(int status) throws RemoteException {
        displayStatus = status;
        send(c -> c.onDisplayStatus(status));
    }

    public void setSpacesModeStatus(int status) throws RemoteException {
        spacesModeStatus = status;
        send(c -> c.onGlassSwitchMode(status));
    }

    public void setWifiRssi(int level) throws RemoteException {
        wifiRssi = level;
        send(c -> c.onGlassWifiRssi(level));
    }

    public void setWifiBand(int band) throws RemoteException {
        wifiBand = band;
        send(c -> c.onGlassWifiBand(band));
    }

    public void setCpuLimitationLevel(int level) throws RemoteException {
        cpuLimitationLevel = level;
        send(c -> c.onCpuLimitationLevel(level));
    }

    public void touch(int type, int operation, int x, int y, int fpLength) throws RemoteException {
        send(c -> c.onGlassTouchGesture(new int[]{type, operation, x, y, fpLength}));
    }

    public void pressPowerKeyTwice() throws RemoteException {
        send(IExternalDeviceCallback::OnGlassPwrKeyDblPress);
    }

    public void powerOff() throws RemoteException {
        connected = false;
        send(IExternalDeviceCallback::onPowerOff);
    }

    private interface Event {
        void sendTo(IExternalDeviceCallback callback) throws RemoteException;
    }

    private void send(Event event) throws RemoteException {
        IExternalDeviceCallback registered = callback;
        if (registered != null) event.sendTo(registered);
    }

    private ExternalDeviceStatus deviceStatus() {
        return new ExternalDeviceStatus(batteryLevel, chargeStatus, displayStatus, spacesModeStatus);
    }

    /**
     * The answer to a query: the glass's data, unless a fault is set.
     */
    private ExternalResult<Object> answer(Object data) throws RemoteException {
        if (dead) throw new DeadObjectException();
        if (timeout) return new ExternalResult<>(ExternalResult.State.TIMEOUT, null, null);
        if (error != null) return ExternalResult.unexpectedError(error);
        return new ExternalResult<>(ExternalResult.State.SUCCESS, data, null);
    }

    private final IExternalDeviceService.Stub binder = new IExternalDeviceService.Stub() {
        @Override
        public boolean isDevicePaired() {
            return paired;
        }

        @Override
        public boolean isDeviceConnected() {
            return connected;
        }

        @Override
        public void registerCallback(IExternalDeviceCallback registered) {
            callback = registered;
        }

        @Override
        public ExternalResult checkVersionConsistency(String libraryVersion) throws RemoteException {
            return acceptedLibraryVersion.equals(libraryVersion)
                    ? answer(libraryVersion)
                    : ExternalResult.unexpectedError("library " + libraryVersion + " is not " + acceptedLibraryVersion);
        }

        @Override
        public ExternalResult getDeviceStatus() throws RemoteException {
            return answer(deviceStatus());
        }

        @Override
        public ExternalResult getBatteryLevel() throws RemoteException {
            return answer(batteryLevel);
        }

        @Override
        public ExternalResult getChargeStatus() throws RemoteException {
            return answer(chargeStatus);
        }

        @Override
        public ExternalResult getSpacesModeStatus() throws RemoteException {
            return answer(spacesModeStatus);
        }

        @Override
        public ExternalResult spacesModeOn() throws RemoteException {
            return switchSpacesMode(1);
        }

        @Override
        public ExternalResult spacesModeOff() throws RemoteException {
            return switchSpacesMode(0);
        }

        private ExternalResult switchSpacesMode(int status) throws RemoteException {
            ExternalResult<Object> result = answer(status);
            if (result.getState() == ExternalResult.State.SUCCESS) setSpacesModeStatus(status);
            return result;
        }

        @Override
        public ExternalResult switchMicrophone(ExternalSwitchMicrophoneStatus status) throws RemoteException {
            ExternalResult<Object> result = answer(status);
            if (result.getState() == ExternalResult.State.SUCCESS) microphones = status;
            return result;
        }

        @Override
        public ExternalResult getGlassWifiRssi() throws RemoteException {
            return answer(wifiRssi);
        }

        @Override
        public ExternalResult getGlassWifiBand() throws RemoteException {
            return answer(wifiBand);
        }

        @Override
        public ExternalResult getCpuLimitationLevel() throws RemoteException {
            return answer(cpuLimitationLevel);
        }
    };
}
