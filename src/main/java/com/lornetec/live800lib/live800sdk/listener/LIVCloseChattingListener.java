/*
 * Two callbacks for closing a chat: failure carries an LIVError, success carries nothing.
 */
package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.error.LIVError;

/**
 * Outcome of LIVManager.closeChatting.
 */
public interface LIVCloseChattingListener extends LIVListener{

    void onCloseChattingError(LIVError error);
    void onCloseChattingSuccess();
}
