package com.lornetec.live800lib.live800sdk.message.robot;

/**
 * A system notice from the robot with its code.
 */
public class LIVRobotSystemMessage extends LIVRobotMessage {
    private int needEva = NOT_NEED_EVA;
    private int code = 0;
    private String content = "";

    public LIVRobotSystemMessage(int needEva, int code, String content){
        this.needEva = needEva;
        this.code = code;
        this.content = content;
    }
}
