/*
 * Callbacks for a file tied to a LIVMessage: a failure with a LIVError, a success, and an int
 * progress update, each naming the message.
 */
package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;

public interface LIVMediaFileListener extends LIVListener{

    void onDwonFileError(LIVMessage message, LIVError error);
    void onDwonFileSucces(LIVMessage message);
    void onDwonFileProgress(LIVMessage message, int progress);
}
