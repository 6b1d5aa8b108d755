/*
 * Maps incoming work to a handler object. Polled entries are matched by their JSON key string, and
 * replies to sent contents by the content's class. Each call builds a fresh handler, so no handler
 * state is shared between entries. Both lookups return null for anything they do not recognise, so
 * callers must check the result before calling handle.
 */
package com.lornetec.live800lib.live800sdk.handler;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatBeginMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotBeginMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.push.chat.ChatBeginHandler;
import com.lornetec.live800lib.live800sdk.push.chat.ChatEndHandler;
import com.lornetec.live800lib.live800sdk.push.chat.ChatEvaluateHandler;
import com.lornetec.live800lib.live800sdk.push.chat.FileMessageHandler;
import com.lornetec.live800lib.live800sdk.push.chat.ImageMessageHandler;
import com.lornetec.live800lib.live800sdk.push.chat.OperatorInfoHandler;
import com.lornetec.live800lib.live800sdk.push.chat.SystemMessageHandler;
import com.lornetec.live800lib.live800sdk.push.chat.TextMessageHandler;
import com.lornetec.live800lib.live800sdk.push.chat.VoiceMessageHandler;
import com.lornetec.live800lib.live800sdk.push.robot.RobotBeginHandler;
import com.lornetec.live800lib.live800sdk.push.robot.RobotMessageHandler;

/**
 * Picks the handler for a polled entry key or for the reply to a sent content; null if none.
 */
public class LIVMessageHandlerFactory {

    /**
     * Keys match exactly and case-sensitively: "operatorInfo" picks OperatorInfoHandler, but
     * "operatorinfo" falls to default and gets null. A null key throws NullPointerException from
     * the string switch.
     */
    public static LIVMessageHandler getHandler(String type) {
        switch (type) {
            case "text":
                return new TextMessageHandler();
            case "image":
                return new ImageMessageHandler();
            case "voice":
                return new VoiceMessageHandler();
            case "file":
                return new FileMessageHandler();
            case "system":
                return new SystemMessageHandler();
            case "begin":
                return new ChatBeginHandler();
            case "end":
                return new ChatEndHandler();
            case "evaluate":
                return new ChatEvaluateHandler();
            case "operatorInfo":
                return new OperatorInfoHandler();
            default:
                return null;
        }
    }

    /**
     * The classes are tested in order with instanceof, so a null content matches none of them and
     * gets null.
     */
    public static LIVMessageHandler getHandler(LIVMessageContent content) {
        if (content instanceof LIVRobotBeginMessage) {
            return new RobotBeginHandler();
        } else if (content instanceof LIVRobotTextMessage) {
            return new RobotMessageHandler();
        } else if (content instanceof LIVChatBeginMessage) {
            // A human chat begin reply is parsed by the same handler as a polled "operatorInfo"
            // entry.
            return new OperatorInfoHandler();
        }
        return null;
    }
}
