/*
 * Abstract base for chat push handlers; adds nothing to LIVMessageHandler.
 */
package com.lornetec.live800lib.live800sdk.push.chat;

import com.lornetec.live800lib.live800sdk.handler.LIVMessageHandler;

public abstract class ChatHandler extends LIVMessageHandler{

}
