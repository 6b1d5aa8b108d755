package com.lornetec.live800lib.live800sdk.listener;

/**
 * Starts and stops the message polling of the bound receiver service.
 */
public interface LIVReceiverServiceListener extends LIVListener{

    void statrtTimerTask(Long delay);
    void stopTimerTask();
}
