/*
 * Converts a chat-end push carrying reason and msgTime into a LIVChatEndMessage wrapped in a
 * LIVMessage, then passes it to LIVManager.
 */
package com.lornetec.live800lib.live800sdk.push.chat;

import android.util.Log;

import com.lornetec.live800lib.live800sdk.manager.LIVManager;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEndMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatEndHandler extends ChatHandler {
    @Override
    public void handle(JSONObject json) {
        try {
            // Both fields are read before any object is built, so if either is missing no message
            // reaches LIVManager.
            String reason = json.getString("reason");
            String msgTime = json.getString("msgTime");

            LIVChatEndMessage endMessage = new LIVChatEndMessage(reason);
            LIVMessage livMessage = new LIVMessage(msgTime, false, endMessage);
            LIVManager.getInstance().setMessage(livMessage);
        } catch (JSONException e) {
            Log.e("TAG", "解析end消息出现json错误~");
            e.printStackTrace();
        }
    }
}
