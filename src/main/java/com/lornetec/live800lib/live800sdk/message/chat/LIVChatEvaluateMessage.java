/*
 * Evaluation content holding a value string, free text and a message id.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

public class LIVChatEvaluateMessage extends LIVMessageContent{

    private String value = "";
    private String content = "";
    /**
     * This field initializer runs at construction and copies the singleton's current msgId. Later
     * LIVChaterData.setMsgId calls do not change it, and this class has no setter for it.
     */
    private String msgId = LIVChaterData.getInstance().getMsgId();

    public LIVChatEvaluateMessage(String value, String content){
        this.value = value;
        this.content = content;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgId() {
        return msgId;
    }
}
