/*
 * Records operator details from a push. msgId and operatorPhoto are saved both in the
 * LIVChaterData singleton and in persistent preferences via SharedPreferencesUtil; no chat message
 * is produced.
 */
package com.lornetec.live800lib.live800sdk.push.chat;

import android.content.Context;
import android.util.Log;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatorInfoHandler extends ChatHandler {

    @Override
    public void handle(JSONObject jsonObject) {
        try {
            Context context = LIVChaterData.getInstance().getContext();
            String msgId = jsonObject.getString("msgId");
            // Both fields are read before anything is stored, so a missing field leaves the
            // in-memory and saved values unchanged.
            String photoUrl = jsonObject.getString("operatorPhoto");

            //保存msgId
            LIVChaterData.getInstance().setMsgId(msgId);
            SharedPreferencesUtil.setMsgID(context, msgId);

            //保存图片url地址
            LIVChaterData.getInstance().setPhotoUrl(photoUrl);
            SharedPreferencesUtil.setPhotoUrl(context, photoUrl);
        } catch (JSONException e) {
            Log.e("TAG", "对话开始消息,json解析异常");
            e.printStackTrace();
        }
    }
}
