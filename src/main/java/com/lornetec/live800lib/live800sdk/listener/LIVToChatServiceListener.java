package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.error.LIVError;

/**
 * Outcome of switching a robot chat to an operator.
 */
public interface LIVToChatServiceListener extends LIVListener{

    void onToChatServiceErorr(LIVError error);
    void onToChatServiceSuccess();
}
