/*
 * Wraps one LIVMessageContent payload with metadata: a time string, whether the local side sent
 * it, a photo URL, a progress value and a send status.
 */
package com.lornetec.live800lib.live800sdk.message;

public class LIVMessage {

    /**
     * The constructor sets time, isMeSend and messageContent. photoUrl stays null, progress stays
     * -1 and sendType stays SEND_TYPE_NULL until their setters run.
     */
    private String time = null;
    private boolean isMeSend = false;
    private int progress = -1;
    private int sendType = SEND_TYPE_NULL;
    private String photoUrl = null;

    /**
     * setSendType stores any int without checking it against these constants, so callers comparing
     * sendType should not assume only these four values.
     */
    public static final int SEND_TYPE_NULL = 0;
    public static final int SEND_TYPE_SUCCES = 1;
    public static final int SEND_TYPE_ERROR = 2;
    public static final int SEND_TYPE_DOWNLOAD = 4;

    private LIVMessageContent messageContent = null;

    public LIVMessage(String time, boolean isMeSend, LIVMessageContent messageContent){
        this.time = time;
        this.isMeSend = isMeSend;
        this.messageContent = messageContent;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public LIVMessageContent getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(LIVMessageContent messageContent) {
        this.messageContent = messageContent;
    }

    public boolean isMeSend() {
        return isMeSend;
    }

    public void setMeSend(boolean meSend) {
        isMeSend = meSend;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }
}
