/*
 * Holds one shared set of chat session state, reached through getInstance(): the Android Context,
 * user info, connect response, device token, unique key, message id, last message time, service
 * kind and flags. Every caller goes through the same SingletonHolder instance, so a write anywhere
 * is seen everywhere; LIVChatEvaluateMessage, for example, copies msgId from it. The getErrorInfo
 * and getTime helpers do not touch this state.
 */
package com.lornetec.live800lib.live800sdk.data;

import android.content.Context;

import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LIVChaterData {

    private Context context = null;
    /**
     * photoUrl, lastMsgTime, msgId and prplType start as empty strings, while info,
     * connectResponse, deviceToken and uniqueKey start as null, so readers must check each field
     * for its own kind of empty value.
     */
    private String photoUrl= "";
    private LIVUserInfo info= null;
    private LIVConnectResponse connectResponse =null;
    private String deviceToken = null;
    private String uniqueKey = null;
    private String lastMsgTime = "";
    /**
     * Starts at SERVICE_NULL (-1). setServiceObject stores any int without checking it, so values
     * other than the three constants can appear.
     */
    private int serviceObject = SERVICE_NULL;
    public static final int SERVICE_CHAT = 0;
    public static final int SERVICE_ROBOT = 1;
    public static final int SERVICE_NULL = -1;
    private String msgId = "";


    /**
     * This is a boxed Boolean, so setIsSendMessage(null) is accepted, and a caller that unboxes
     * getIsSendMessage() would then throw NullPointerException.
     */
    private Boolean isSendMessage = false;
    private boolean isEvaluate = false;
    private String prplType = "";

    /**
     * The constructor is package-private rather than private so that SingletonHolder, in the same
     * package, can construct the shared instance.
     */
    LIVChaterData(){ }

    public static LIVChaterData getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public String getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(String lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public LIVUserInfo getInfo() {
        return info;
    }

    public void setInfo(LIVUserInfo info) {
        this.info = info;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public LIVConnectResponse getLIVConnectResponse() {
        return connectResponse;
    }

    public void setLIVConnectResponse(LIVConnectResponse connectResponse) {
        this.connectResponse = connectResponse;
    }

    /**
     * Renders the full stack trace into a string. Closing the PrintWriter flushes it into the
     * StringWriter before toString. A null argument throws NullPointerException.
     */
    public String getErrorInfo(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }

    /**
     * Returns the current epoch time in milliseconds as a decimal string, so 1234 ms gives "1234".
     */
    public String getTime(){
        return Long.toString(System.currentTimeMillis());
    }

    public int getServiceObject() {
        return serviceObject;
    }

    public void setServiceObject(int serviceObject) {
        this.serviceObject = serviceObject;
    }

    public Boolean getIsSendMessage() {
        return isSendMessage;
    }

    public void setIsSendMessage(Boolean isSendMessage) {
        this.isSendMessage = isSendMessage;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public boolean isEvaluate() {
        return isEvaluate;
    }

    public void setEvaluate(boolean evaluate) {
        isEvaluate = evaluate;
    }

    public String getPrplType() {
        return prplType;
    }

    public void setPrplType(String prplType) {
        this.prplType = prplType;
    }
}
