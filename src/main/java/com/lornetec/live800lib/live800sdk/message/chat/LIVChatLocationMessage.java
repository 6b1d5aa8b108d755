/*
 * Holds one location message. The constructor fixes the coordinates, scale and label. The map
 * image URL, its local file and the place names are filled in later through setters.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

/**
 * A location: coordinates, map scale, label and the static map image (URL and local file).
 */
public class LIVChatLocationMessage extends LIVChatMessage {

    private double locationX = 0;
    private double locationY = 0;
    private int scale = 0;
    private String label = null;
    /**
     * Starts null rather than empty, unlike filePath, so a null check tells whether a map URL has
     * been set yet.
     */
    private String locationUrl = null;
    private String filePath = "";
    /**
     * Each defaults to an empty string and is written only through setters.
     */
    private String country = "";
    private String province = "";
    private String city = "";

    /**
     * label is stored exactly as given and may be null.
     */
    public LIVChatLocationMessage(double locationX, double locationY, int scale, String label){
        this.locationX = locationX;
        this.locationY = locationY;
        this.scale = scale;
        this.label = label;
    }

    public double getLocationX() {
        return locationX;
    }

    public double getLocationY() {
        return locationY;
    }

    public int getScale() {
        return scale;
    }

    public String getLabel() {
        return label;
    }

    public String getLocationUrl() {
        return locationUrl;
    }

    public void setLocationUrl(String locationUrl) {
        this.locationUrl = locationUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
