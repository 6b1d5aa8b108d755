package com.lornetec.live800lib.live800sdk.request;

/**
 * A text message to the operator.
 */
public class LIVChatTextRequest extends LIVRequest{
    private String msgType = "text";
    private String content = "";

    public LIVChatTextRequest(String content){
        this.content = content;
    }
}
