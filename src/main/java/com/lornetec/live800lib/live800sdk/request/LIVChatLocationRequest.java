package com.lornetec.live800lib.live800sdk.request;

/**
 * A location, either as a map URL only or as coordinates, scale and label; unset fields are left out.
 */
public class LIVChatLocationRequest extends LIVRequest{
    private String msgType = "location";
    private String locationX;
    private String locationY;
    private String scale;
    private String label;
    private String locationUrl;

    public LIVChatLocationRequest(String locationUrl){
        this.locationUrl = locationUrl;
    }

    public LIVChatLocationRequest(String locationX, String locationY, String scale, String label){
        this.locationX = locationX;
        this.locationY = locationY;
        this.scale = scale;
        this.label = label;
    }

    public void setLocationUrl(String locationUrl) {
        this.locationUrl = locationUrl;
    }
}
