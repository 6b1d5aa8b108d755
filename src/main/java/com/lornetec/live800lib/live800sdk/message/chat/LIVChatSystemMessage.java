package com.lornetec.live800lib.live800sdk.message.chat;

/**
 * A system notice shown as a grey line in the chat.
 */
public class LIVChatSystemMessage extends LIVChatMessage {

    private String content = "";

    public LIVChatSystemMessage(String content){
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
