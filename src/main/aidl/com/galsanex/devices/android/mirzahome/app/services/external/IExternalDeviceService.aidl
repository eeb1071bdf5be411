package com.galsanex.devices.android.mirzahome.app.services.external;

import com.galsanex.devices.android.mirzahome.app.services.external.IExternalDeviceCallback;
import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalDeviceStatus;
import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalResult;
import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalSwitchMicrophoneStatus;

/**
 * The MiRZA home app's external device service. Each query answers with an ExternalResult whose
 * data is an Integer code, an ExternalDeviceStatus, an ExternalSwitchMicrophoneStatus or a String.
 */
interface IExternalDeviceService {
    boolean isDevicePaired();
    boolean isDeviceConnected();
    void registerCallback(IExternalDeviceCallback callback);
    ExternalResult checkVersionConsistency(String libraryVersion);
    ExternalResult getDeviceStatus();
    ExternalResult getBatteryLevel();
    ExternalResult getChargeStatus();
    ExternalResult getSpacesModeStatus();
    ExternalResult spacesModeOn();
    ExternalResult spacesModeOff();
    ExternalResult switchMicrophone(in ExternalSwitchMicrophoneStatus status);
    ExternalResult getGlassWifiRssi();
    ExternalResult getGlassWifiBand();
    ExternalResult getCpuLimitationLevel();
}
