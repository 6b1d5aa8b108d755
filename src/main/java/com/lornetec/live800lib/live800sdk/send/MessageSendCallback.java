/*
 * Receives the Volley result of a non-media message request and reports it on the caller's
 * LIVSendMessageListener, marking the message with sendType 1 on success and 2 on a server error
 * code or network failure. One instance is created per message by MessageSender.sendMessage and
 * serves as both the success and the error listener.
 */
package com.lornetec.live800lib.live800sdk.send;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lornetec.live800lib.live800sdk.handler.LIVMessageHandlerFactory;
import com.lornetec.live800lib.live800sdk.handler.LIVMessageHandler;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息发送网络请求处理回调
 */

class MessageSendCallback implements Response.Listener, Response.ErrorListener {

    private LIVSendMessageListener listener = null;    //消息发送的业务回调
    private LIVMessage message = null;      //即时聊天消息的封装类对象
    private LIVMessageContent content = null;
    final MessageSender sender;

    /**
     * 构造方法
     *
     * @param message       即时聊天消息的封装类对象
     * @param sender 消息发送器
     */
    public MessageSendCallback(MessageSender sender, LIVMessage message, LIVSendMessageListener listener) {
        this.sender = sender;
        this.message = message;
        // Kept so a successful reply can be routed to the handler matching the content type.
        this.content = message.getMessageContent();
        this.listener = listener;
    }

    /**
     * 消息的回调处理
     *
     * @param response
     */
    public void handleResponse(JSONObject response) {

        try {
            String code = response.getString("code");
            // If either code or msg is missing, getString throws and the catch block only logs, so
            // the listener is not called and sendType is left as it was.
            String message1 = response.getString("msg");


            if (code.equals("0")) {

                // The factory may supply a handler for this content type to process the reply
                // body; when it returns null the reply is not processed further. The handler runs
                // before the listener hears of success.
                LIVMessageHandler messageHandler = LIVMessageHandlerFactory.getHandler(content);
                if (messageHandler != null) {
                    messageHandler.handle(response);
                }
                message.setSendType(1);
                listener.onSendMessageSucces(message);

            } else {
                LIVError error = new LIVError(code, message1);
                message.setSendType(2);
                listener.onSendMessageError(message, error);
                Log.d("TAG", "连接失败：错误码__" + code + "错误描述__" + message1);
            }
        } catch (JSONException e) {
            Log.e("Tag", "解析json出错！");
        }
    }

    /**
     * 网络请求的异常处理,
     * 处理一般是网络问题
     *
     * @param error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // All Volley failures share code 19999 regardless of cause.
        LIVError liv = new LIVError("19999", "网络请求失败");
        message.setSendType(2);
        listener.onSendMessageError(message, liv);
        Log.e("TAG", "可能由于网络导致的失败");
    }

    /**
     * 网络请求成功的Listener
     *
     * @param response
     */
    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

}
