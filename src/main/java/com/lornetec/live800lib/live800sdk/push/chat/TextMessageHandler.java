/*
 * Turns a text push into a LIVChatTextMessage stamped with the payload's msgTime and delivers it
 * through LIVManager.
 */
package com.lornetec.live800lib.live800sdk.push.chat;

import com.lornetec.live800lib.live800sdk.manager.LIVManager;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessageHandler extends ChatHandler {
    @Override
    public void handle(JSONObject json) {
        try {
            String content = json.getString("content");
            String msgTime = json.getString("msgTime");
            LIVChatTextMessage textMessage = new LIVChatTextMessage(content);
            LIVMessage livMessage = new LIVMessage(msgTime, false, textMessage);
            LIVManager.getInstance().setMessage(livMessage);
        } catch (JSONException e) {
            // If content or msgTime is missing, only the stack trace is printed and no message
            // reaches LIVManager.
            e.printStackTrace();
        }
    }
}
