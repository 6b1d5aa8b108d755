/*
 * Abstract base for robot push handlers; adds nothing to LIVMessageHandler.
 */
package com.lornetec.live800lib.live800sdk.push.robot;

import com.lornetec.live800lib.live800sdk.handler.LIVMessageHandler;

public abstract class RobotHandler extends LIVMessageHandler {

}
