/*
 * Rating callbacks: failure carries an LIVError, success carries no data at all.
 */
package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.error.LIVError;

/**
 * Outcome of LIVManager.evaluate.
 */
public interface LIVEvaluateListener extends LIVListener{

    void onEvaluateError(LIVError error);
    void onEvaluateSuccess();
}
