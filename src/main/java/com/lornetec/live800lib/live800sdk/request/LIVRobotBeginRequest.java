/*
 * Describes the robot's begin event with fixed "event" and "begin" types and the user info taken
 * from LIVChaterData at construction; no field has a setter.
 */
package com.lornetec.live800lib.live800sdk.request;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;

public class LIVRobotBeginRequest extends LIVRequest{
    private String msgType = "event";
    private String eventType = "begin";
    private LIVUserInfo info;

    public LIVRobotBeginRequest(){
        info = LIVChaterData.getInstance().getInfo();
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
}
