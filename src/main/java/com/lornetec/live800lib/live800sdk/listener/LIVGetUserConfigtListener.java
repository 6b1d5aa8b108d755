package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;

/**
 * Outcome of the connect request that fetches the user configuration.
 */
public interface LIVGetUserConfigtListener extends LIVListener{

    void onGetUserConfigError(LIVError error);
    void onGetUserConfigSuccess(LIVConnectResponse response);
}
