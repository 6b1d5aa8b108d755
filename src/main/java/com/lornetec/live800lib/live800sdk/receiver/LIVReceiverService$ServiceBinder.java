package com.lornetec.live800lib.live800sdk.receiver;

import android.os.Binder;

import com.lornetec.live800lib.live800sdk.listener.LIVReceiverServiceListener;

/**
 * Gives the bound client a way to start and stop polling on the service.
 */
public class LIVReceiverService$ServiceBinder extends Binder implements LIVReceiverServiceListener {

    final LIVReceiverService service;

    public LIVReceiverService$ServiceBinder(LIVReceiverService service) {
        this.service = service;
    }

    @Override
    public void statrtTimerTask(Long delay) {
        // isOpenRun must be set first, because startTimer does nothing while it is false.
        service.isOpenRun = true;
        service.startTimer(delay);
    }

    @Override
    public void stopTimerTask() {
        service.isOpenRun = false;
        service.stopTimer();
    }

}
