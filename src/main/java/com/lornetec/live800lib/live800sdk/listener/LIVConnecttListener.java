/*
 * Connect callbacks: failure carries an LIVError describing why, success carries no data.
 */
package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.error.LIVError;

/**
 * Outcome of LIVManager.connect.
 */
public interface LIVConnecttListener extends LIVListener{

    void onConnectError(LIVError error);
    void onConnectSuccess();
}
