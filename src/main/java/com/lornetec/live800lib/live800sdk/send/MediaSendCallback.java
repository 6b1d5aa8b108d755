/*
 * Bridges the two stages of sending an image or voice message: it first receives upload progress
 * and the media id from the file upload, then builds and posts the chat or robot request carrying
 * that id, and finally turns the server reply into a result on the caller's listener. One instance
 * serves one message; its fields are set once in the constructor, and it passes itself as both
 * Volley listeners for the follow-up request. Progress and sendType are written on the message
 * before each listener call, so the listener sees the updated state.
 */
package com.lornetec.live800lib.live800sdk.send;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lornetec.live800lib.live800sdk.config.ActivityDirectoryName;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMediaMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVUpFileListener;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotMessage;
import com.lornetec.live800lib.live800sdk.network.RequestManager;
import com.lornetec.live800lib.live800sdk.request.LIVChatImageRequest;
import com.lornetec.live800lib.live800sdk.request.LIVChatVoiceRequest;
import com.lornetec.live800lib.live800sdk.request.LIVRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传多媒体，网络请求处理回调
 */

class MediaSendCallback implements Response.Listener, Response.ErrorListener, LIVUpFileListener {

    /**
     * Handles both stages of a media send. Upload progress and results arrive through
     * LIVUpFileListener, and the follow-up JSON request reports back through the Volley listeners.
     * sendType becomes 1 on success and 2 when the upload fails, the request JSON cannot be built,
     * the Volley request fails or the server replies with a code other than "0". A reply without
     * code or msg is only logged and leaves sendType unchanged.
     */
    private LIVSendMediaMessageListener listener = null;    //消息发送的业务回调
    private LIVMessage message = null;      //即时聊天消息的封装类对象
    private LIVMessageContent content = null;
    final MessageSender sender;

    /**
     * 构造方法
     *
     * @param listener 消息发送的业务回调接口
     * @param message  即时聊天消息的封装类对象
     */
    public MediaSendCallback(MessageSender sender, LIVSendMediaMessageListener listener, LIVMessage message) {
        this.sender = sender;
        this.listener = listener;
        this.message = message;
        // Content is read once here; onSendMessageSucces later picks the URL and the request type
        // from it.
        this.content = message.getMessageContent();
    }

    /**
     * 消息的回调处理
     *
     * @param response
     */
    public void handleResponse(JSONObject response) {

        try {
            String code = response.getString("code");
            // Both keys are read before the code check, so even a success reply needs a msg field.
            String message1 = response.getString("msg");

            // Success is exact string equality with "0"; any other code, such as "10001", is
            // reported as an LIVError carrying that code and the server's msg.
            if (code.equals("0")) {
                // Progress is set to 100 and reported before the success callback, so the listener
                // sees completion first.
                message.setProgress(100);
                listener.onSendMessageProgress(message, 100);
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
        // Every Volley failure, whatever its cause, maps to the fixed code "19999"; details of the
        // VolleyError are not passed on.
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
        // The cast relies on the reply coming from the JSON object request posted in
        // onSendMessageSucces.
        handleResponse((JSONObject) response);
    }

    /**
     * 上传多媒体文件，失败回调
     *
     * @param error 错误
     */
    @Override
    public void onSendMessageError(LIVError error) {
        // Upload failure: the error from the upload layer is forwarded unchanged, and no JSON
        // request is made.
        message.setSendType(2);
        listener.onSendMessageError(message, error);
    }

    /**
     * @param progress 进度
     */
    @Override
    public void onSendMessageProgress(int progress) {
        // Upload progress is stored on the message and forwarded as received.
        message.setProgress(progress);
        listener.onSendMessageProgress(message, progress);
    }

    /**
     * 上传多媒体文件，成功回调
     *
     * @param mediaId
     */
    @Override
    public void onSendMessageSucces(String mediaId) {
        LIVRequest messageRequest = null;

        // The token comes from the connect response held in LIVChaterData, so a connection must
        // exist before an upload completes.
        String token = LIVChaterData.getInstance().getLIVConnectResponse().getContent().getToken();
        String finallyUrl = null;
        // Robot content goes to ROBOT_URL and everything else to CHAT_URL, each with the token as
        // a query parameter.
        if (content instanceof LIVRobotMessage) {
            finallyUrl = ActivityDirectoryName.ROBOT_URL + "?token=" + token;
        } else {
            finallyUrl = ActivityDirectoryName.CHAT_URL + "?token=" + token;
        }

        // The media id from the upload is stored on image content and wrapped in an image request;
        // voice requests also carry the recorded duration and the fixed format amr.
        if (content instanceof LIVChatImageMessage) {
            ((LIVChatImageMessage) content).setMediaId(mediaId);
            messageRequest = new LIVChatImageRequest(mediaId);

        } else if (content instanceof LIVChatVoiceMessage) {

            int duration = ((LIVChatVoiceMessage) content).getDuration();
            messageRequest = new LIVChatVoiceRequest(mediaId, duration);
            ((LIVChatVoiceRequest) messageRequest).setFormat("amr");
        }

        // Gson serialises the request, then it is parsed back into a JSONObject so
        // addCommonProperties can add the shared fields.
        String json = sender.gson.toJson(messageRequest);
        JSONObject jsonObject;
        try {
            jsonObject = sender.addCommonProperties(new JSONObject(json));
            RequestManager.getInstance().sendJsonRequest(finallyUrl, jsonObject, this, this);
        } catch (JSONException e) {
            Log.e("TAG", "拼接json出错");
            // A JSON build failure goes through onSendMessageError, so the message gets sendType 2
            // and the listener gets code 19995.
            onSendMessageError(new LIVError("19995", "调用了不正确的方法"));
        }

    }
}
