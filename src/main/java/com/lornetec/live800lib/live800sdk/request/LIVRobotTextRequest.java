/*
 * Wraps one text message for the robot: msgType defaults to "text", and the unique key is read
 * from LIVChaterData when the object is built.
 */
package com.lornetec.live800lib.live800sdk.request;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;

public class LIVRobotTextRequest extends LIVRequest{
    private String content = "";
    private String uniquekey = LIVChaterData.getInstance().getUniqueKey();
    private String msgType = "text";

    /**
     * The content given here replaces the empty default; null is stored as it is.
     */
    public LIVRobotTextRequest(String content){
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getUniquekey() {
        return uniquekey;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }
}
