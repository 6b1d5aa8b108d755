/*
 * Builds and posts customer-service messages to the chat or robot endpoint. Plain messages go
 * through sendMessage: the content type selects a request object in buildRequestJson, Gson turns
 * it into JSON, addCommonProperties adds channel, account, device and time fields, and
 * RequestManager posts it with a MessageSendCallback. Media messages go through sendMediaMessage,
 * which uploads the local file first and leaves the follow-up request to MediaSendCallback. Both
 * entry points report code 19995 to the listener when no session info is held or the content type
 * is not supported.
 */
package com.lornetec.live800lib.live800sdk.send;

import android.text.TextUtils;
import android.util.Log;

import com.lornetec.live800lib.live800sdk.config.ActivityDirectoryName;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMediaMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatBeginMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEndMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEvaluateMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatLocationMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVchatFileMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotBeginMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEndMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEvaluateMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotSwitchToOperatorMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.network.RequestManager;
import com.lornetec.live800lib.live800sdk.request.LIVChatBeginRequest;
import com.lornetec.live800lib.live800sdk.request.LIVChatEndRequest;
import com.lornetec.live800lib.live800sdk.request.LIVChatEvaluateRequest;
import com.lornetec.live800lib.live800sdk.request.LIVChatLocationRequest;
import com.lornetec.live800lib.live800sdk.request.LIVChatTextRequest;
import com.lornetec.live800lib.live800sdk.request.LIVRequest;
import com.lornetec.live800lib.live800sdk.request.LIVRobotBeginRequest;
import com.lornetec.live800lib.live800sdk.request.LIVRobotEndRequest;
import com.lornetec.live800lib.live800sdk.request.LIVRobotEvaluateReuqest;
import com.lornetec.live800lib.live800sdk.request.LIVRobotSwitchToOperatorRequest;
import com.lornetec.live800lib.live800sdk.request.LIVRobotTextRequest;
import com.lornetec.live800lib.live800sdk.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息发送器
 */
public class MessageSender {

    /**
     * Shared with MediaSendCallback, which serialises its own request with it.
     */
    Gson gson = null;

    /**
     * Instantiates a new Message sender.
     */


    MessageSender() {
        // The constructor is package-private; the shared instance lives in SingletonHolder.
        gson = new Gson();
    }

    public static MessageSender getInstance() {
        // SingletonHolder's static field is created when that class is first loaded, so the first
        // call here builds the sender.
        return SingletonHolder.instance;
    }

    /**
     * Maps the content type to a request object and returns its Gson JSON, or null when no branch
     * matches; the listener parameter is not used here. The first instanceof that matches wins, so
     * the order of branches decides which request a subtype gets.
     */
    private String buildRequestJson(LIVMessageContent content, LIVSendMessageListener listener) {
        LIVRequest messageRequest = null;

        if (content instanceof LIVRobotBeginMessage) {
            // 智能机器人问候语
            messageRequest = new LIVRobotBeginRequest();
        } else if (content instanceof LIVRobotTextMessage) {
            String text = ((LIVRobotTextMessage) content).getContent();
            messageRequest = new LIVRobotTextRequest(
                    text);
        } else if (content instanceof LIVRobotEndMessage) {
            messageRequest = new LIVRobotEndRequest();
        } else if (content instanceof LIVRobotEvaluateMessage) {
            String question = ((LIVRobotEvaluateMessage) content).getQuestion();
            String id = ((LIVRobotEvaluateMessage) content).getId();
            String value = ((LIVRobotEvaluateMessage) content).getValue();
            String mcontent = ((LIVRobotEvaluateMessage) content).getContent();
            // The evaluation's free-text content is not a constructor argument, so it is set on
            // the nested evaluate object after construction.
            messageRequest = new LIVRobotEvaluateReuqest(question, id, value);
            ((LIVRobotEvaluateReuqest) messageRequest).getEvaluate().setContent(mcontent);
        } else if (content instanceof LIVRobotSwitchToOperatorMessage) {
            // 转接到真人请求
            messageRequest = new LIVRobotSwitchToOperatorRequest();
        } else if (content instanceof LIVChatBeginMessage) {
            String operatorId = ((LIVChatBeginMessage) content).getOperatorId();
            String skillId = ((LIVChatBeginMessage) content).getSkillId();
            String prplType = ((LIVChatBeginMessage) content).getPrplType();
            // Operator id, skill id and prplType are copied onto the begin request after
            // construction, as read from the message without checks.
            messageRequest = new LIVChatBeginRequest();
            ((LIVChatBeginRequest) messageRequest).getRoutingInfo().setOperatorId(operatorId);
            ((LIVChatBeginRequest) messageRequest).getRoutingInfo().setSkillId(skillId);
            ((LIVChatBeginRequest) messageRequest).setPrplType(prplType);
        } else if (content instanceof LIVChatEndMessage) {
            messageRequest = new LIVChatEndRequest();
        } else if (content instanceof LIVChatLocationMessage) {
            LIVChatLocationMessage locationMessage = (LIVChatLocationMessage) content;
            // A location with a URL but no label is sent as a URL-only request; every other case
            // sends coordinates, scale and label as strings plus the URL, for example locationX
            // 121.5 becomes "121.5".
            if (locationMessage.getLocationUrl() != null && locationMessage.getLabel() == null) {
                messageRequest = new LIVChatLocationRequest(locationMessage.getLocationUrl());
            } else {
                messageRequest = new LIVChatLocationRequest(
                        Double.toString(locationMessage.getLocationX()),
                        Double.toString(locationMessage.getLocationY()),
                        Integer.toString(locationMessage.getScale()),
                        locationMessage.getLabel());
                ((LIVChatLocationRequest) messageRequest).setLocationUrl(locationMessage.getLocationUrl());
            }
        } else if (content instanceof LIVChatEvaluateMessage) {
            LIVChatEvaluateMessage livChatEvaluateMessage = (LIVChatEvaluateMessage) content;
            messageRequest = new LIVChatEvaluateRequest(livChatEvaluateMessage.getMsgId(), livChatEvaluateMessage.getValue(), livChatEvaluateMessage.getContent());
        } else if (content instanceof LIVChatTextMessage) {
            LIVChatTextMessage chatTextMessage = (LIVChatTextMessage) content;
            messageRequest = new LIVChatTextRequest(chatTextMessage.getContent());
        } else {
            Log.e("TAG", "传入的参数,没有具体的实现类!");
            // A null return makes sendMessage report error 19995 instead of posting.
            return null;
        }

        return gson.toJson(messageRequest);
    }

    /**
     * 拼接公共属性
     *
     * @param json
     * @return
     */
    final JSONObject addCommonProperties(JSONObject json) {
        // Each outgoing request gets these six fields; channelType and mobileOsName are constants,
        // the others come from the stored context, preferences and device token.
        String chanType = "sdkchat";
        String serviceAccount = ActivityDirectoryName.getServiceAccount(LIVChaterData.getInstance().getContext());
        String userAccount = SharedPreferencesUtil.getUserAccount(LIVChaterData.getInstance().getContext());
        String mobileOsName = "android";
        String deviceToken = LIVChaterData.getInstance().getDeviceToken();
        // msgTime is the send time in epoch milliseconds as a decimal string.
        String msgTime = Long.toString(System.currentTimeMillis());
        try {
            json.put("channelType", chanType);
            json.put("serviceAccount", serviceAccount);
            json.put("userAccount", userAccount);
            json.put("mobileOsName", mobileOsName);
            json.put("deviceToken", deviceToken);
            json.put("msgTime", msgTime);
        } catch (JSONException e) {
            // A put failure is only logged; the object is still returned with the fields added
            // before it.
            Log.e("TAG", "拼接公共属性时json组装出错！");
            e.printStackTrace();
        }
        return json;
    }



    public void sendMediaMessage(LIVMessage message, LIVSendMediaMessageListener listener) {

        // Without session info in LIVChaterData the listener gets error 19995 at once and nothing
        // is uploaded.
        if (LIVChaterData.getInstance().getInfo() == null) {

            listener.onSendMessageError(message, new LIVError("19995", "调用了不正确的方法"));
        } else {

            LIVMessageContent content = message.getMessageContent();

            // 本地媒体资源的路径
            String path = null;
            String type = null;
            // The upload type string is chosen from the content class: image, voice or file.
            if (content instanceof LIVChatImageMessage) {
                path = ((LIVChatImageMessage) content).getFilePath();
                type = "image";
            } else if (content instanceof LIVChatVoiceMessage) {
                path = ((LIVChatVoiceMessage) content).getFilePath();
                type = "voice";
            } else if (content instanceof LIVchatFileMessage) {
                path = ((LIVchatFileMessage) content).getFilePath();
                type = "file";
            } else {
                listener.onSendMessageError(message, new LIVError("19995", "调用了不正确的方法"));
                // Returning here means no callback is created; otherwise the callback handles
                // progress, the media id and the follow-up request.
                return;
            }

            //实例化多媒体消息回调
            MediaSendCallback callback = new MediaSendCallback(this, listener, message);
            //上传文件
            RequestManager.uploadFile(content, path, type, callback);
        }
    }

    /**
     * 发送消息的方法
     *
     * @param message  消息封装类
     * @param listener 监听的接口
     */
    public void sendMessage(LIVMessage message, LIVSendMessageListener listener) {

        // Same session check as sendMediaMessage: no info means error 19995 and no request.
        if (LIVChaterData.getInstance().getInfo() == null) {

            listener.onSendMessageError(message, new LIVError("19995", "调用了不正确的方法"));
        } else {
            String token = "";
            // Without a connect response the token stays empty, so the URL ends with "?token=" and
            // the request is still sent.
            if (LIVChaterData.getInstance().getLIVConnectResponse() == null) {
                token = "";
            } else {
                token = LIVChaterData.getInstance().getLIVConnectResponse().getContent().getToken();
            }
            Log.d("TAG", "Begin消息中的token" + token);

            LIVMessageContent messageContent = message.getMessageContent();
            String finallyUrl = null;
            if (messageContent instanceof LIVRobotMessage) {
                finallyUrl = ActivityDirectoryName.ROBOT_URL + "?token=" + token;
            } else {
                finallyUrl = ActivityDirectoryName.CHAT_URL + "?token=" + token;
            }
            // buildRequestJson returns null for unsupported content, which TextUtils.isEmpty
            // catches along with an empty string.
            String json = buildRequestJson(messageContent, listener);
            if (TextUtils.isEmpty(json)) {
                listener.onSendMessageError(message, new LIVError("19995", "调用了不正确的方法"));
            } else {
                MessageSendCallback callback = new MessageSendCallback(this, message, listener);
                try {
                    JSONObject jsonObject;
                    jsonObject = addCommonProperties(new JSONObject(json));
                    // The same callback object is passed as both the success and the error
                    // listener.
                    RequestManager.getInstance().sendJsonRequest(finallyUrl, jsonObject, callback, callback);
                } catch (JSONException e) {
                    // A parse failure here is only logged; the listener is not called.
                    Log.e("TAG", "拼接json出错");
                }
            }
        }
    }
}
