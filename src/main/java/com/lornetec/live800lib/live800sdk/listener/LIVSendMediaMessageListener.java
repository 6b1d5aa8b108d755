/*
 * Has the same error, success and int progress callbacks as LIVMediaFileListener, each given the
 * LIVMessage concerned, under send-named methods.
 */
package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;

public interface LIVSendMediaMessageListener extends LIVListener{

    void onSendMessageError(LIVMessage message, LIVError error);
    void onSendMessageSucces(LIVMessage message);
    void onSendMessageProgress(LIVMessage message, int progress);
}
