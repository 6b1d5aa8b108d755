package com.lornetec.live800lib.live800sdk.request;

/**
 * The user ends the human chat.
 */
public class LIVChatEndRequest extends LIVRequest{
    private String msgType = "event";
    private String eventType = "end";

    public LIVChatEndRequest(){
    }
}
