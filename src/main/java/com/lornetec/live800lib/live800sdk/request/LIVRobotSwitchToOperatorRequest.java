/*
 * Carries the switch-to-operator event. Its field initializers read the unique key, the user info
 * and that info's name from the LIVChaterData singleton each time an instance is created, so the
 * values are those current at construction. routingInfo stays null unless setRoutingInfo is
 * called, and it is the only field with a setter.
 */
package com.lornetec.live800lib.live800sdk.request;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;

/**
 * 转人工请求
 */
public class LIVRobotSwitchToOperatorRequest extends LIVRequest{
    private String uniquekey = LIVChaterData.getInstance().getUniqueKey();
    private String msgType = "event";
    private String eventType = "switchToOperator";
    private String nickname = LIVChaterData.getInstance().getInfo().getName();
    private RoutingInfo routingInfo = null;
    private LIVUserInfo info = LIVChaterData.getInstance().getInfo();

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

    public RoutingInfo getRoutingInfo() {
        return routingInfo;
    }

    public String getUniquekey() {
        return uniquekey;
    }

    public void setRoutingInfo(RoutingInfo routingInfo) {
        this.routingInfo = routingInfo;
    }
}
