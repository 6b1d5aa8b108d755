/*
 * Converts a robot reply push into a text, voice or system robot message chosen by body.msg.type,
 * stamps it with the time held by LIVChaterData and delivers it through LIVReceiver. The shared
 * fields question, id, chatDetailId and needEva are read from body first. The type-specific object
 * under msg then supplies the content.
 */
package com.lornetec.live800lib.live800sdk.push.robot;

import android.util.Log;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotSystemMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotVoiceMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class RobotMessageHandler extends RobotHandler {
    @Override
    public void handle(JSONObject json) {
        try {
            LIVMessage livMessage = null;

            JSONObject bodyObject = json.getJSONObject("body");
            // All four shared fields are required for every type, even though the system branch
            // uses only needEva; a missing one aborts the whole message.
            String question = bodyObject.getString("question");
            String id = bodyObject.getString("id");
            String chatDetailId = bodyObject.getString("chatDetailId");
            String needEva = bodyObject.getString("needEva");

            JSONObject msgObject = bodyObject.getJSONObject("msg");
            String type = msgObject.getString("type");
            // needEva, and code for system messages, are parsed with Integer.parseInt; non-numeric
            // text throws NumberFormatException, which the JSONException catch does not handle.
            if (type.equals("text")) {
                String textContent = msgObject.getJSONObject("text").getString("content");
                LIVRobotTextMessage robotTextMessage = new LIVRobotTextMessage(textContent);
                robotTextMessage.setQuestion(question);
                robotTextMessage.setId(id);
                robotTextMessage.setChatDetailId(chatDetailId);
                robotTextMessage.setNeedEva(Integer.parseInt(needEva));
                livMessage = new LIVMessage(LIVChaterData.getInstance().getTime(), false, robotTextMessage);
            } else if (type.equals("voice")) {
                LIVRobotVoiceMessage robotVoiceMessage = new LIVRobotVoiceMessage();
                robotVoiceMessage.setQuestion(question);
                robotVoiceMessage.setId(id);
                robotVoiceMessage.setChatDetailId(chatDetailId);
                robotVoiceMessage.setNeedEva(Integer.parseInt(needEva));

                // link, time and title all come from msg.voice, and time is kept as a string.
                robotVoiceMessage.setLink(msgObject.getJSONObject("voice").getString("link"));
                robotVoiceMessage.setTime(msgObject.getJSONObject("voice").getString("time"));
                robotVoiceMessage.setTitle(msgObject.getJSONObject("voice").getString("title"));
                livMessage = new LIVMessage(LIVChaterData.getInstance().getTime(), false, robotVoiceMessage);
            } else if(type.equals("system")) {
                String code = msgObject.getJSONObject("system").getString("code");
                String systemContent = msgObject.getJSONObject("system").getString("tip");
                // The constructor arguments are needEva, then code, then the tip text.
                LIVRobotSystemMessage robotSystemMessage = new LIVRobotSystemMessage(Integer.parseInt(needEva),Integer.parseInt(code),systemContent);
                livMessage = new LIVMessage(LIVChaterData.getInstance().getTime(), false, robotSystemMessage);
            }
            // Any type other than text, voice or system leaves livMessage null, so nothing is
            // delivered and only a debug line is logged.
            if (livMessage != null)
                LIVReceiver.getInstance().setMessage(livMessage);
            else
                Log.d("TAG","该消息类型的尚未实现");
        } catch (JSONException e) {
            Log.e("TAG", "机器人消息json解析出错!" + e.getMessage());
            e.printStackTrace();
        }

    }
}
