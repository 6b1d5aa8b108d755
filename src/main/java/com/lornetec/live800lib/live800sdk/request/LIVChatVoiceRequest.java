package com.lornetec.live800lib.live800sdk.request;

/**
 * An uploaded voice clip, sent by its media id with its length in seconds and its format.
 */
public class LIVChatVoiceRequest extends LIVRequest{
    private String msgType = "voice";
    private String mediaId = "";
    private int duration = 0;
    private String format;

    public LIVChatVoiceRequest(String mediaId, int duration){
        this.mediaId = mediaId;
        this.duration = duration;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
