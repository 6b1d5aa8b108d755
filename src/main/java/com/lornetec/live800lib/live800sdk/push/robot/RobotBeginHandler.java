/*
 * Handles the robot session start by storing the body's uniqueKey in LIVChaterData. If a welcome
 * text is present, it is then delivered as a LIVRobotTextMessage through LIVReceiver rather than
 * LIVManager.
 */
package com.lornetec.live800lib.live800sdk.push.robot;

import android.text.TextUtils;
import android.util.Log;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class RobotBeginHandler extends RobotHandler {
    @Override
    public void handle(JSONObject json) {
        try {
            JSONObject bodyObject = json.getJSONObject("body");
            //存储机器人消息uniqueKey
            String uniqueKey = bodyObject.getString("uniqueKey");
            // The key is stored before the welcome path is parsed, so it is kept even when
            // msg.begin.welcome is missing and parsing fails.
            LIVChaterData.getInstance().setUniqueKey(uniqueKey);
            //机器人欢迎语消息
            String welCome = bodyObject.getJSONObject("msg").getJSONObject("begin").getString("welcome");
            if (!TextUtils.isEmpty(welCome)) {
                // The timestamp comes from LIVChaterData rather than the payload; an empty or null
                // welcome produces no message.
                LIVMessage livMessage = new LIVMessage(LIVChaterData.getInstance().getTime(), false,
                        new LIVRobotTextMessage(welCome));
                LIVReceiver.getInstance().setMessage(livMessage);
            }
        } catch (JSONException e) {
            Log.e("TAG", "机器人begin消息返回值:解析异常！");
            e.printStackTrace();
        }
    }
}
