/*
 * Builds the event message that begins a chat. It has a fixed "event"/"begin" pair, an empty
 * prplType and a fresh RoutingInfo, plus the user info and nickname read from the LIVChaterData
 * singleton when the object is created. Each field can be overwritten through its setter before
 * the request is used.
 */
package com.lornetec.live800lib.live800sdk.request;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;

public class LIVChatBeginRequest extends LIVRequest{
    private String msgType = "event";
    private String eventType = "begin";
    private String prplType = "";
    private LIVUserInfo info;
    private String nickname;
    private RoutingInfo routingInfo = new RoutingInfo();

    /**
     * nickname is copied from the info's name only here, so a later setInfo call leaves nickname
     * holding the old name until setNickname is called as well.
     */
    public LIVChatBeginRequest(){
        info= LIVChaterData.getInstance().getInfo();
        nickname = info.getName();
    }

    public String getEventType() {
        return eventType;
    }

    public LIVUserInfo getInfo() {
        return info;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPrplType() {
        return prplType;
    }

    public RoutingInfo getRoutingInfo() {
        return routingInfo;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setInfo(LIVUserInfo info) {
        this.info = info;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPrplType(String prplType) {
        this.prplType = prplType;
    }

    public void setRoutingInfo(RoutingInfo routingInfo) {
        this.routingInfo = routingInfo;
    }
}
