/*
 * Turns a chat-begin push into a LIVChatBeginMessage stamped with the payload's msgTime and hands
 * it to LIVManager. Only msgTime is read from the JSON.
 */
package com.lornetec.live800lib.live800sdk.push.chat;

import android.util.Log;

import com.lornetec.live800lib.live800sdk.manager.LIVManager;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatBeginMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatBeginHandler extends ChatHandler {

    @Override
    public void handle(JSONObject json) {
        try {
            // If msgTime is missing, this throws before anything is built, so no message is
            // delivered and the error is only logged.
            String msgTime = json.getString("msgTime");
            LIVChatBeginMessage beginMessage = new LIVChatBeginMessage();
            LIVMessage livMessage = new LIVMessage(msgTime, false, beginMessage);
            LIVManager.getInstance().setMessage(livMessage);
        } catch (JSONException e) {
            Log.e("TAG", "解析end消息出现json错误~");
            e.printStackTrace();
        }
    }
}
