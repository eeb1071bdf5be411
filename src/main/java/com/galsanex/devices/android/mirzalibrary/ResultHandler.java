/*
 * Converts the ExternalResult that the service returns into a library Result of the requested
 * class. The state picks the outcome: UNEXPECTED_ERROR gives unknown with the service's message,
 * and TIMEOUT gives glassNotConnectedOrTimeout. Any other state except SUCCESS gives unknown with
 * no message, while SUCCESS converts the data according to the target class.
 */
package com.galsanex.devices.android.mirzalibrary;

import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalDeviceStatus;
import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalResult;
import com.galsanex.devices.android.mirzahome.app.services.external.data.ExternalSwitchMicrophoneStatus;
import com.galsanex.devices.android.mirzalibrary.data.ChargeStatus;
import com.galsanex.devices.android.mirzalibrary.data.CpuLimitationLevelStatus;
import com.galsanex.devices.android.mirzalibrary.data.GlassStatus;
import com.galsanex.devices.android.mirzalibrary.data.GlassWifiBandStatus;
import com.galsanex.devices.android.mirzalibrary.data.GlassWifiRssiStatus;
import com.galsanex.devices.android.mirzalibrary.data.SpacesModeStatus;
import com.galsanex.devices.android.mirzalibrary.data.SwitchMicrophoneStatus;

final class ResultHandler {
    private ResultHandler() {
        // Disable initialization with no arguments
    }

    public static <T> Result<T> handleExternalResult(ExternalResult<?> externalResult, Class<T> clz) {
        Result<T> result;

        switch (externalResult.getState()) {
            case UNEXPECTED_ERROR:
                result = Result.unknown(externalResult.getErrorMessage());
                break;
            case SUCCESS:
                // With no data, the message string stands in as the data when the target is
                // String, as for the version check; any other target gets success with null data.
                if (externalResult.getData() == null) {
                    result = clz.isInstance(externalResult.getErrorMessage()) ?
                            Result.success(clz.cast(externalResult.getErrorMessage())) : Result.success(null);
                } else if (clz.isInstance(externalResult.getData())) {
                    result = Result.success(clz.cast(externalResult.getData()));
                } else if (clz == GlassStatus.class) {
                    // The data is cast to ExternalDeviceStatus and mapped by GlassStatusMapper;
                    // data of another type throws ClassCastException here.
                    GlassStatus res = GlassStatusMapper.mapToGlassStatus((ExternalDeviceStatus)externalResult.getData());
                    result = Result.success(clz.cast(res));
                } else if (clz == SpacesModeStatus.class) {
                    // Casting the Object data to int unboxes an Integer; any other data throws
                    // ClassCastException, which executeExternalResultHandling reports as unknown.
                    // The same holds for the int casts below.
                    SpacesModeStatus res = SpacesModeStatus.fromCode((int)externalResult.getData());
                    result = Result.success(clz.cast(res));
                } else if (clz == ChargeStatus.class) {
                    ChargeStatus res = ChargeStatus.fromCode((int)externalResult.getData());
                    result = Result.success(clz.cast(res));
                } else if (clz == SwitchMicrophoneStatus.class) {
                    SwitchMicrophoneStatus res = SwitchMicrophoneMapper.mapToSwitchMicrophoneStatus(
                            (ExternalSwitchMicrophoneStatus)externalResult.getData());
                    result = Result.success(clz.cast(res));
                } else if (clz == GlassWifiRssiStatus.class) {
                    GlassWifiRssiStatus res = GlassWifiRssiStatus.fromCode((int)externalResult.getData());
                    result = Result.success(clz.cast(res));
                } else if (clz == GlassWifiBandStatus.class) {
                    GlassWifiBandStatus res = GlassWifiBandStatus.fromCode((int)externalResult.getData());
                    result = Result.success(clz.cast(res));
                } else if (clz == CpuLimitationLevelStatus.class) {
                    // Converts through fromLevel rather than fromCode.
                    CpuLimitationLevelStatus res = CpuLimitationLevelStatus.fromLevel((int)externalResult.getData());
                    result = Result.success(clz.cast(res));
                } else {
                    // A target class not listed above yields null, so only the listed classes are
                    // usable with this method.
                    result = null;
                }
                break;
            case TIMEOUT:
                result = Result.glassNotConnectedOrTimeout();
                break;
            default:
                result = Result.unknown(null);
                break;
        }

        return result;
    }
}
