package com.lornetec.live800lib.live800sdk.request;

/**
 * An uploaded image, sent by its media id.
 */
public class LIVChatImageRequest extends LIVRequest{
    private String msgType = "image";
    private String mediaId = "";

    public LIVChatImageRequest(String mediaId){
        this.mediaId = mediaId;
    }
}
