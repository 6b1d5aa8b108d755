/*
 * Builds a LIVChatVoiceMessage from a voice push using its mediaId and duration, wraps it with the
 * payload's msgTime and delivers it via LIVManager.
 */
package com.lornetec.live800lib.live800sdk.push.chat;

import android.util.Log;

import com.lornetec.live800lib.live800sdk.manager.LIVManager;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMessageHandler extends ChatHandler {
    @Override
    public void handle(JSONObject json) {
        try {
            String msgTime = json.getString("msgTime");
            String mediaId = json.getString("mediaId");
            String duration = json.getString("duration");

            LIVChatVoiceMessage voiceMessage = new LIVChatVoiceMessage();
            voiceMessage.setMediaId(mediaId);
            // duration comes in as a string and is parsed here; a non-integer value throws
            // NumberFormatException, which escapes the JSONException catch.
            voiceMessage.setDuration(Integer.parseInt(duration));
            LIVMessage livMessage = new LIVMessage(msgTime, false, voiceMessage);
            LIVManager.getInstance().setMessage(livMessage);
        } catch (JSONException e) {
            Log.e("TAG", "语音消息json解析出错");
            e.printStackTrace();
        }
    }
}
