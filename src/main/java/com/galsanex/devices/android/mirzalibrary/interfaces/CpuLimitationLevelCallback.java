/*
 * Listener for CPU limitation levels: one method takes a Result wrapping a level, the other a
 * changed level. Both default to doing nothing, so implementers override only what they need.
 */
package com.galsanex.devices.android.mirzalibrary.interfaces;

import com.galsanex.devices.android.mirzalibrary.Result;
import com.galsanex.devices.android.mirzalibrary.data.CpuLimitationLevelStatus;

public interface CpuLimitationLevelCallback {
    default void onCpuLimitationLevel(Result<CpuLimitationLevelStatus> cpuLevel) {
    }

    default void onCpuLimitationLevelChanged(CpuLimitationLevelStatus cpuLevel) {
    }
}
