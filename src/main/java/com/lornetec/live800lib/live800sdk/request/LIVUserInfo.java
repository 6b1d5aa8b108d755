/*
 * Holds the chatting user's id, display name and photo URL.
 */
package com.lornetec.live800lib.live800sdk.request;

/**
 * The chatting user; userId stays "" for an anonymous user.
 */
public class LIVUserInfo {
    private String userId = "";
    /**
     * name and userPhotoWebUrl start null, unlike userId, so check them before use.
     */
    private String name;
    private String userPhotoWebUrl;

    public LIVUserInfo(){
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public String getUserPhotoWebUrl() {
        return userPhotoWebUrl;
    }

    public void setUserPhotoWebUrl(String userPhotoWebUrl) {
        this.userPhotoWebUrl = userPhotoWebUrl;
    }
}
