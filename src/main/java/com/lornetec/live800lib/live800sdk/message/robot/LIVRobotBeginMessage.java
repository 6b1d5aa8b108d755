package com.lornetec.live800lib.live800sdk.message.robot;

/**
 * Starts a robot chat; the reply carries the unique key and the welcome text.
 */
public class LIVRobotBeginMessage extends LIVRobotMessage {

    public LIVRobotBeginMessage(){
    }
}
