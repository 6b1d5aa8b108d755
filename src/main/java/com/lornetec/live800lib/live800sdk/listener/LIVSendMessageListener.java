/*
 * Error and success callbacks that carry the LIVMessage concerned, like
 * LIVSendMediaMessageListener but with no progress callback.
 */
package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;

public interface LIVSendMessageListener extends LIVListener{

    void onSendMessageError(LIVMessage message, LIVError error);
    void onSendMessageSucces(LIVMessage message);
}
