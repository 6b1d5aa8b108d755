package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.error.LIVError;

/**
 * Upload callbacks carry no LIVMessage; success yields only the uploaded file's media id.
 */
public interface LIVUpFileListener extends LIVListener{

    void onSendMessageError(LIVError error);
    void onSendMessageSucces(String mediaId);
    void onSendMessageProgress(int progress);
}
