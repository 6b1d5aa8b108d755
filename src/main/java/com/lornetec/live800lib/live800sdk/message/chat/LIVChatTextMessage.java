package com.lornetec.live800lib.live800sdk.message.chat;

/**
 * A text message in a human chat.
 */
public class LIVChatTextMessage extends LIVChatMessage {

    private String content = "";

    public LIVChatTextMessage(String content){
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
