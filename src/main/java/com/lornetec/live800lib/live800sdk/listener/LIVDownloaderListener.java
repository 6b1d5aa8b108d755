package com.lornetec.live800lib.live800sdk.listener;

/**
 * Download callbacks; success yields the saved file's path.
 */
public interface LIVDownloaderListener extends LIVListener{

    void onDownError();
    void onDownSuccess(String path);
    void onDownProgress(int progress);
}
