package com.galsanex.devices.android.mirzahome.app.services.external;

import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalDeviceStatus;

/**
 * Events that the MiRZA home app's external device service sends to a registered library.
 */
interface IExternalDeviceCallback {
    void onBatteryLevel(int level);
    void onDeviceStatus(in ExternalDeviceStatus status);
    void onGlassSwitchMode(int mode);
    void onDisplayStatus(int display);
    void onPowerOff();
    // [0] touch type, [1] operation, [2] x, [3] y, [4] fp_length
    void onGlassTouchGesture(in int[] values);
    void onGlassWifiRssi(int level);
    void onGlassWifiBand(int band);
    void onCpuLimitationLevel(int mode);
    void OnGlassPwrKeyDblPress();
}
