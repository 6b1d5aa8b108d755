/*
 * Holds the connection request's fields: the three account values given to the constructor, an
 * info object that stays null and a token that stays empty until their setters run, and a fixed
 * "android" OS name.
 */
package com.lornetec.live800lib.live800sdk.request;

public class LIVConnectRequest extends LIVRequest{
    private String channelType = "sdkchat";
    private String serviceAccount = "";
    private String userAccount = "";
    private LIVUserInfo info=null;
    private String token = "";
    String mobileOsName = "android";

    /**
     * The field defaults for the three accounts are replaced here, so the getters return the
     * constructor arguments, null included.
     */
    public LIVConnectRequest( String channelType,String serviceAccount, String userAccount) {
        this.channelType = channelType;
        this.serviceAccount = serviceAccount;
        this.userAccount = userAccount;
    }

    public String getChannelType() {
        return channelType;
    }

    public LIVUserInfo getInfo() {
        return info;
    }

    public String getMobileOsName() {
        return mobileOsName;
    }

    public String getServiceAccount() {
        return serviceAccount;
    }

    public String getToken() {
        return token;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setInfo(LIVUserInfo info) {
        this.info = info;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
