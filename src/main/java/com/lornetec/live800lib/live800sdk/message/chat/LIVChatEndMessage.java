package com.lornetec.live800lib.live800sdk.message.chat;

/**
 * End of a human chat, with the server's reason when it ended the chat.
 */
public class LIVChatEndMessage extends LIVChatMessage {

    private String reason = "";

    public LIVChatEndMessage(){
    }

    public LIVChatEndMessage(String reason){
        this.reason = reason;
    }
}
