/*
 * Wraps a system-notice push, made of its content text and msgTime, in a LIVChatSystemMessage
 * inside a LIVMessage and passes it to LIVManager.
 */
package com.lornetec.live800lib.live800sdk.push.chat;

import android.util.Log;

import com.lornetec.live800lib.live800sdk.manager.LIVManager;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatSystemMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageHandler extends ChatHandler {
    @Override
    public void handle(JSONObject json) {
        try {
            String msgTime = json.getString("msgTime");
            // If content or msgTime is missing, a JSONException is thrown before any message is
            // built, so the notice is dropped and only logged.
            String content = json.getString("content");
            LIVChatSystemMessage systemMessage = new LIVChatSystemMessage(content);
            LIVMessage livMessage = new LIVMessage(msgTime, false, systemMessage);
            LIVManager.getInstance().setMessage(livMessage);
        } catch (JSONException e) {
            Log.e("TAG", "系统提示消息,json解析出错！");
            e.printStackTrace();
        }
    }
}
