package com.lornetec.live800lib.live800sdk.handler;

import org.json.JSONObject;

/**
 * Turns one received JSON entry or send reply into messages.
 */
public abstract class LIVMessageHandler {

    public abstract void handle(JSONObject json);
}
