package com.lornetec.live800lib.live800sdk.request;

/**
 * Rates the chat record msgId with the chosen value and a comment.
 */
public class LIVChatEvaluateRequest extends LIVRequest{
    private String msgType = "event";
    private String eventType = "evaluate";
    private String msgId = "";
    private String value = "";
    private String content = "";

    public LIVChatEvaluateRequest(String msgId, String value, String content){
        this.msgId = msgId;
        this.value = value;
        this.content = content;
    }
}
