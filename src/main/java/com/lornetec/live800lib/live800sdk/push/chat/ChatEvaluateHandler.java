/*
 * Answers a push asking for a satisfaction rating by building a LIVChatEvaluateMessage from the
 * evaluate list in the LIVConnectResponse cached by LIVChaterData. The message is stamped with the
 * payload's msgTime and delivered through LIVManager.
 */
package com.lornetec.live800lib.live800sdk.push.chat;

import android.util.Log;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.manager.LIVManager;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEvaluateMessage;
import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatEvaluateHandler extends ChatHandler{
    @Override
    public void handle(JSONObject json) {
        try {
            String msgTime = json.getString("msgTime");
            // Relies on the connect response having been stored earlier; only msgTime comes from
            // the push itself.
            List<LIVConnectResponse.Evaluate> evaluateList = LIVChaterData.getInstance().getLIVConnectResponse().getContent().getEvaluateList();
            // Takes the value of the list's second entry (index 1) and passes an empty string as
            // the second argument.
            LIVChatEvaluateMessage evaluateMessage = new LIVChatEvaluateMessage(evaluateList.get(1).getValue(),"");
            LIVMessage livMessage = new LIVMessage(msgTime,false,evaluateMessage);
            LIVManager.getInstance().setMessage(livMessage);
        } catch (JSONException e) {
            Log.e("TAG","下发主动满意度消息解析异常");
            e.printStackTrace();
        }
    }
}
