/*
 * A single callback, onReceiver, hands a LIVMessage to the implementer.
 */
package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.message.LIVMessage;

public interface LIVReceiverListener extends LIVListener{

    void onReceiver(LIVMessage message);

}
