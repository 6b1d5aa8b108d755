package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.error.LIVError;

/**
 * Upload callbacks carry no LIVMessage; success yields only the file URL.
 */
public interface LIVUpFileListener extends LIVListener{

    void onSendMessageError(LIVError error);
    void onSendMessageSucces(String fileUrl);
    void onSendMessageProgress(int progress);
}
