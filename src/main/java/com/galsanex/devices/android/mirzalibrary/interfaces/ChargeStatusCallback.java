/*
 * Receives a charge query's outcome wrapped in Result, so failure codes arrive through the same
 * method as ChargeStatus data.
 */
package com.galsanex.devices.android.mirzalibrary.interfaces;

import com.galsanex.devices.android.mirzalibrary.Result;
import com.galsanex.devices.android.mirzalibrary.data.ChargeStatus;

/**
 * Has a single abstract method, so it can be implemented with a lambda.
 */
public interface ChargeStatusCallback {
    void onChargeStatus(Result<ChargeStatus> chargeStatus);
}
