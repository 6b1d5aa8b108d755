package com.lornetec.live800lib.live800sdk.message.robot;

/**
 * Asks to move a robot chat to a human operator.
 */
public class LIVRobotSwitchToOperatorMessage extends LIVRobotMessage {

    public LIVRobotSwitchToOperatorMessage(){
    }
}
