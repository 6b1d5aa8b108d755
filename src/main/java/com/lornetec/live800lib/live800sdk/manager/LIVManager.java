/*
 * Drives a customer chat session for an Android app as a singleton. init stores the context,
 * derives a device token, binds a receiver service and registers a chat broadcast receiver, and it
 * must run first. connect posts to the caller's looper. connect_main then fetches the user config
 * over HTTP and, by the returned service status, fails, resumes a stored operator chat through one
 * poll, begins a new operator chat, or begins a robot session. Operator chat begins are settled by
 * MainThreadHandler, which is fed by broadcasts, by setMessage and by a timeout Timer. State lives
 * in LIVChaterData and SharedPreferencesUtil, and isConnect blocks overlapping connects.
 */
package com.lornetec.live800lib.live800sdk.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lornetec.live800lib.live800sdk.config.ActivityDirectoryName;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVCloseChattingListener;
import com.lornetec.live800lib.live800sdk.listener.LIVConnecttListener;
import com.lornetec.live800lib.live800sdk.listener.LIVEvaluateListener;
import com.lornetec.live800lib.live800sdk.listener.LIVGetUserConfigtListener;
import com.lornetec.live800lib.live800sdk.listener.LIVReceiverListener;
import com.lornetec.live800lib.live800sdk.listener.LIVReceiverServiceListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMediaMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVToChatServiceListener;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatBeginMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEndMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEvaluateMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotBeginMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEndMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotSwitchToOperatorMessage;
import com.lornetec.live800lib.live800sdk.network.RequestManager;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiver;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiverService;
import com.lornetec.live800lib.live800sdk.request.LIVConnectRequest;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;
import com.lornetec.live800lib.live800sdk.send.MessageSender;
import com.lornetec.live800lib.live800sdk.util.MD5;
import com.lornetec.live800lib.live800sdk.util.SharedPreferencesUtil;
import com.lornetec.live800lib.ui.avtivity.LIVChatActivity;
import com.lornetec.live800lib.ui.service.ChatService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, created through the holder class below. Its fields hold the
 * per-process connection state that the callbacks share.
 */
public class LIVManager {

    /**
     * Values of the "type" extra that MessageReceiver matches; a broadcast with any other type is
     * only logged.
     */
    public static final String CHAT_BEGIN_BROADCASTRECEIVER = "chat_begin";
    public static final String CHAT_END_BROADCASTRECEIVER = "chat_end";

    public static final int LIV_CHAT_CONNECT = 0x0001;
    public static final int LIV_CHAT_CONNECTING = 0x0002;
    public static final int LIV_CHAT_CONNECTED = 0x0003;

    /**
     * Binder of LIVReceiverService, set in MyServiceConnection once binding completes. It stays
     * null until then, which is why sendChatBegin and closeChatting check it. It starts and stops
     * the service's polling timer.
     */
    LIVReceiverServiceListener serviceListener = null;
    /**
     * Registered in StartChattingReceiver and unregistered in moveOnReceiver.
     */
    private MessageReceiver receiver = null;
    /**
     * Replaced on every connect_main, so the broadcast receiver and setMessage always report to
     * the listener of the latest connect. Both dereference it, so they rely on a connect having
     * run.
     */
    MainThreadHandler mainThreadHandler = null;

    /**
     * Package-private so that callers go through getInstance.
     */
    LIVManager() {}

    /**
     * Holder idiom: the JVM initializes this nested class, and so INSTANCE, once on the first
     * getInstance call. Class-initialization locking makes that thread-safe without synchronized.
     */
    static class live800Instance {
        static final LIVManager INSTANCE = new LIVManager();
    }

    public static LIVManager getInstance(){
        return live800Instance.INSTANCE;
    }

    /**
     * Starts ChatService through an explicit component. This is separate from the
     * LIVReceiverService binding done in init.
     */
    private void startService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChatService.class);
        context.startService(intent);
    }

    /**
     * 获取用户信息
     */

    private void getLIVUserConfig(LIVUserInfo info, LIVGetUserConfigtListener listener) {
        // Builds the connect request and posts it; the result comes back to listener through
        // LIVResponse. With a user id, the id itself is the account, and the cached token is
        // reused only when the cached user info has the same id. Without one, a stored anonymous
        // account is reused or a new one is made and persisted, and any cached token is reused.
        String url = ActivityDirectoryName.CONNECT_URL;
        LIVConnectRequest connectRequest;
        String account = "";
        // Example: userId "u1" with cached user "u1" and a cached config sends that config's
        // token, while cached user "u2" sends no token.
        if (!TextUtils.isEmpty(info.getUserId())) {
            SharedPreferencesUtil.setUserAccount(LIVChaterData.getInstance().getContext(), info.getUserId());
            connectRequest = new LIVConnectRequest("sdkchat",
                    ActivityDirectoryName.getAppId(LIVChaterData.getInstance().getContext()), info.getUserId());
            connectRequest.setInfo(info);
            Gson gson = new Gson();

            String userInfoStr = SharedPreferencesUtil.getUserInfo(LIVChaterData.getInstance().getContext());
            if (!TextUtils.isEmpty(userInfoStr)) {
                LIVUserInfo user = gson.fromJson(userInfoStr, LIVUserInfo.class);
                if (user.getUserId().equals(info.getUserId())) {
                    String configStr = SharedPreferencesUtil.getConfig(LIVChaterData.getInstance().getContext());
                    if (!TextUtils.isEmpty(configStr)) {
                        connectRequest.setToken(gson.fromJson(configStr, LIVConnectResponse.class).getContent().getToken());
                    }
                }
            }
        } else {
            // An empty stored account, including one cleared by connect_main after a user change,
            // leads to a fresh MD5 of a random UUID. Anonymous users therefore keep one account
            // across runs until it is cleared.
            account = SharedPreferencesUtil.getUserAccount(LIVChaterData.getInstance().getContext());
            if (TextUtils.isEmpty(account)) {
                account = MD5.GetMD5Code(UUID.randomUUID().toString());
                SharedPreferencesUtil.setUserAccount(LIVChaterData.getInstance().getContext(), account);
            }
            connectRequest = new LIVConnectRequest("sdkchat", ActivityDirectoryName.getAppId(LIVChaterData.getInstance().getContext()), account);
            // The caller's info is replaced by an empty object, so on success LIVChaterData stores
            // this empty info and not the argument.
            info = new LIVUserInfo();
            connectRequest.setInfo(info);
            String configStr = SharedPreferencesUtil.getConfig(LIVChaterData.getInstance().getContext());
            if (!TextUtils.isEmpty(configStr)) {
                connectRequest.setToken(new Gson().fromJson(configStr, LIVConnectResponse.class).getContent().getToken());
            }
        }

        //请求体
        Gson gson = new Gson();
        // Gson serializes the request, and the string is reparsed into a JSONObject because the
        // Volley JSON request takes an org.json body; responseListener receives both the success
        // and the error callback.
        String connectRequestStr = gson.toJson(connectRequest);
        //自定义Listener
        LIVResponse responseListener = new LIVResponse(listener, info);

        JSONObject parameter = null;
        //解析json传递
        try {
            parameter = new JSONObject(connectRequestStr);
            RequestManager.getInstance().sendJsonRequest(url, parameter, responseListener, responseListener);
        } catch (JSONException e) {
            Log.e("TAG", "连接模块组装json出错");
            e.printStackTrace();
        }
    }

    /**
     * Receives the binder of the LIVReceiverService bound in init. It publishes the binder to the
     * singleton's serviceListener only when it implements LIVReceiverServiceListener; any other
     * binder is only logged.
     */
    private class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service == null) {
                Log.d("TAG", "service==null");
            } else {
                Log.d("TAG", "" + (service instanceof LIVReceiverServiceListener));
            }
            if (service instanceof LIVReceiverServiceListener) {
                LIVManager.getInstance().serviceListener = (LIVReceiverServiceListener) service;
            }
        }

        /**
         * serviceListener keeps its last value after a disconnect.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    }

    /**
     * Gathers the outcomes of an operator chat begin onto one looper and reports at most one of
     * them to listener. isRun makes the first of TIME_OUT and LIV_CHAT_BEGIN win and any later one
     * is ignored. Each connect_main creates a fresh instance with isRun false.
     */
    class MainThreadHandler {
        public static final int TIME_OUT = 1;
        public static final int LIV_CHAT_BEGIN = 2;
        public static final int LIV_CHAT_END = 3;
        public static final int LIV_CHAT_OTHER = 4;

        boolean isRun = false;
        LIVConnecttListener listener = null;
        private Timer mTimer = null;
        private TimerTask mTimerTask = null;

        public MainThreadHandler(LIVConnecttListener listener) {
            this.listener = listener;
        }

        /**
         * The no-argument Handler binds to the looper of the thread that constructs
         * MainThreadHandler, which is the one running connect_main. The Timer thread's TIME_OUT
         * and the broadcast messages are therefore all handled there, in order.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // obj is null for messages posted through sendMessage(int); only LIV_CHAT_END and
                // LIV_CHAT_OTHER carry one.
                LIVMessage message = (LIVMessage) msg.obj;
                switch (msg.what) {
                    case TIME_OUT:
                        // Timeout path: stops the service's polling, reports error 19993 and lets
                        // a new connect start.
                        if (!isRun) {
                            isRun = true;
                            Log.d("TAG", "超时异常");
                            LIVError error = new LIVError("19993", "超时异常");
                            serviceListener.stopTimerTask();
                            listener.onConnectError(error);
                            isConnect = false;
                        }
                        // Runs even when a chat begin already won, so the one-shot Timer thread is
                        // released either way.
                        stopTimer();
                        break;
                    case LIV_CHAT_BEGIN:
                        // Chat began: resets the sent-message flag, marks the session as an
                        // operator chat, and persists the talk type, user info and config, so a
                        // later connect_main for the same user can resume through triedRequest.
                        // The timeout Timer is left running here; when it fires, TIME_OUT finds
                        // isRun set and only cancels it.
                        if (!isRun) {
                            isRun = true;
                            LIVChaterData.getInstance().setIsSendMessage(false);
                            LIVChaterData.getInstance().setServiceObject(LIVChaterData.SERVICE_CHAT);
                            Context context = LIVChaterData.getInstance().getContext();
                            LIVUserInfo liVuserInfo = LIVChaterData.getInstance().getInfo();
                            LIVConnectResponse connectResponse = LIVChaterData.getInstance().getLIVConnectResponse();
                            Gson gson = new Gson();
                            SharedPreferencesUtil.setTalkType(context, LIVChaterData.SERVICE_CHAT + "");
                            SharedPreferencesUtil.setUserInfo(context, gson.toJson(liVuserInfo));
                            SharedPreferencesUtil.setConfig(context, gson.toJson(connectResponse));
                            listener.onConnectSuccess();
                            isConnect = false;
                        }
                        break;
                    case LIV_CHAT_END:
                        // Chat ended: polling stops, the end message goes to LIVReceiver for its
                        // listeners, and the in-memory and stored talk type return to none, so the
                        // next connect begins a new chat.
                        serviceListener.stopTimerTask();
                        LIVReceiver.getInstance().setMessage(message);
                        LIVChaterData.getInstance().setServiceObject(LIVChaterData.SERVICE_NULL);
                        SharedPreferencesUtil.setTalkType(LIVChaterData.getInstance().getContext(), LIVChaterData.SERVICE_NULL + "");
                        break;
                    case LIV_CHAT_OTHER:
                        // Any other message is forwarded unchanged to LIVReceiver.
                        LIVReceiver.getInstance().setMessage(message);
                        break;
                }
            }
        };

        /**
         * obtainMessage takes a pooled Message, and its what code selects the case in
         * handleMessage.
         */
        public void sendMessage(int msg) {
            handler.sendMessage(handler.obtainMessage(msg));
        }

        public void sendMessageToMsg(int msg, Object message) {
            handler.sendMessage(handler.obtainMessage(msg, message));
        }

        /**
         * Schedules one TIME_OUT after time milliseconds. java.util.Timer rejects a task that was
         * already scheduled and a timer that was cancelled, so stopTimer must run between two
         * startTimer calls. stopTimer nulls both fields, so the next start builds new ones.
         * Example: sendChatBegin calls startTimer(15000L), which gives the operator chat 15
         * seconds to begin.
         */
        public void startTimer(Long time) {
            if (mTimer == null) {
                mTimer = new Timer();
            }
            if (mTimerTask == null) {
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        sendMessage(TIME_OUT);
                    }
                };
            }
            if (mTimer != null && mTimerTask != null) {
                mTimer.schedule(mTimerTask, time);
            }
        }

        /**
         * Fields that are already null are skipped, so calls after the first do nothing.
         */
        public void stopTimer() {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }
    }


    /**
     * Unregisters from the context saved by init. Android's unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered there, and receiver is not
     * cleared here, so call this once per StartChattingReceiver.
     */
    private void moveOnReceiver() {
        if (null != receiver) {
            LIVChaterData.getInstance().getContext().unregisterReceiver(receiver);
        }
    }

    /**
     * Volley success and error callbacks for the connect request. It carries the user info that is
     * stored on success.
     */
    class LIVResponse implements Response.ErrorListener, Response.Listener<org.json.JSONObject> {
        private LIVGetUserConfigtListener listener = null;
        private LIVUserInfo userInfo = null;

        public LIVResponse(LIVGetUserConfigtListener listener, LIVUserInfo info) {
            this.listener = listener;
            this.userInfo = info;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Network-level failures, including HTTP error statuses, map to error 19999.
            LIVError liverror = new LIVError("19999", "网络请求失败");
            listener.onGetUserConfigError(liverror);
            Log.e("TAG", "可能由于网络导致的失败");
        }

        @Override
        public void onResponse(org.json.JSONObject response) {
            try {
                // getString throws JSONException when code or msg is missing. In that case only a
                // log line is written and listener is not called.
                String code = response.getString("code");
                String msg = response.getString("msg");

                if (code.equals("0")) {
                    // The response and user info are stored in LIVChaterData before the callback,
                    // so connect_main's handler and later calls such as triedRequest, getEvaluate
                    // and robotServiceToChatService can read them.
                    LIVConnectResponse connectResponse = new Gson().fromJson(response.toString(), LIVConnectResponse.class);
                    LIVChaterData.getInstance().setLIVConnectResponse(connectResponse);
                    LIVChaterData.getInstance().setInfo(userInfo);
                    listener.onGetUserConfigSuccess(connectResponse);

                } else {
                    // A nonzero server code is passed through together with the server's msg.
                    LIVError liverror = new LIVError(code, msg);
                    listener.onGetUserConfigError(liverror);
                    Log.d("TAG", "连接失败：错误码__" + code + "错误描述__" + msg);
                }

            } catch (JSONException e) {
                Log.e("Tag", "解析json出错！");
            }

        }
    }
    /**
     * True from connect_main until the connect outcome is reported, and connect skips its work
     * while it is set. Several paths clear it through a posted Runnable, so the reset happens only
     * after the current callback and any already queued messages finish.
     */
    boolean isConnect = false;

    /**
     * Posts the work to the calling thread's looper, since new Handler() needs one. The call is
     * dropped if a connect is in progress, and that check runs when the Runnable executes, not at
     * call time.
     */
    public void connect(final LIVUserInfo info, final LIVConnecttListener listener, final String operatorId, final String skillId, final String prplType) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!isConnect){
                    connect_main(info,listener,operatorId,skillId,prplType);

                }

            }
        });
    }
    final void connect_main(final LIVUserInfo info, final LIVConnecttListener listener, final String operatorId, final String skillId, final String prplType) {
        // Set first so that connects queued behind this one are dropped.
        isConnect = true;
        LIVChaterData.getInstance().setPrplType(prplType);
        // A new handler per connect resets the single-report guard and points broadcasts at this
        // listener.
        mainThreadHandler = new MainThreadHandler(listener);

        //根据userID清除缓存数据
        String userSaveInfoStr = SharedPreferencesUtil.getUserInfo(LIVChaterData.getInstance().getContext());
        // When the stored user differs from info's user, the stored talk type, account and config
        // are wiped so nothing of the other user is resumed. TextUtils.equals treats two nulls as
        // equal. Example: stored "u1" and incoming "u2" clear all three, while a null id on both
        // sides keeps them.
        if (!TextUtils.isEmpty(userSaveInfoStr)) {
            LIVUserInfo userSaveInfo = new Gson().fromJson(userSaveInfoStr, LIVUserInfo.class);
            if (!TextUtils.equals(info.getUserId(), userSaveInfo.getUserId())) {
                LIVChaterData.getInstance().setServiceObject(LIVChaterData.SERVICE_NULL);
                SharedPreferencesUtil.setTalkType(LIVChaterData.getInstance().getContext(), LIVChaterData.SERVICE_NULL + "");
                SharedPreferencesUtil.setUserAccount(LIVChaterData.getInstance().getContext(), "");
                SharedPreferencesUtil.setConfig(LIVChaterData.getInstance().getContext(), "");
            }
        }


        getLIVUserConfig(info, new LIVGetUserConfigtListener() {
            @Override
            public void onGetUserConfigSuccess(LIVConnectResponse response) {
                // serviceStatus is compared as a string against the codes named in the branch
                // comments.
                String serviceStatus = response.getContent().getServiceStatus();
                if (serviceStatus.equals("0")) {//无服务时
                    Log.d("TAG", "当前状态为无服务。不可以调用该方法");
                    LIVError error = new LIVError("19994", "客服不在线，请稍后再试");
                    listener.onConnectError(error);
                    // The reset is posted, so a connect issued from inside onConnectError runs
                    // first and is still dropped.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            isConnect = false;

                        }
                    });
                } else if (serviceStatus.equals("2") || serviceStatus.equals("4")) {//仅人工或者人工优先时
                    Log.d("TAG", "当前状态为仅人工或者人工优先状态");
                    // A stored talk type equal to SERVICE_CHAT means an operator chat was open for
                    // this user, so it is checked and resumed with triedRequest. Anything else,
                    // including no stored value, begins a new chat. Integer.parseInt throws on a
                    // non-numeric stored value.
                    String talkType = SharedPreferencesUtil.getTalkType(LIVChaterData.getInstance().getContext());
                    int type = 0;
                    if (TextUtils.isEmpty(talkType)) {
                        type = LIVChaterData.SERVICE_NULL;
                    } else {
                        type = Integer.parseInt(talkType);
                    }
                    LIVChaterData.getInstance().setServiceObject(type);
                    if (type == LIVChaterData.SERVICE_CHAT) {
                        triedRequest(listener, operatorId, skillId);
                    } else {
                        sendChatBegin(listener, operatorId, skillId);
                    }

                } else if (serviceStatus.equals("1") || serviceStatus.equals("3")) {//仅机器人或者机器人优先
                    // Robot modes bypass MainThreadHandler: the result of sending the robot begin
                    // message is the connect result. The session is marked as robot right after
                    // onConnectSuccess returns.
                    LIVRobotBeginMessage robotBeginMessage = new LIVRobotBeginMessage();
                    MessageSender.getInstance().sendMessage(new LIVMessage(LIVChaterData.getInstance().getTime(), true, robotBeginMessage), new LIVSendMessageListener() {
                        @Override
                        public void onSendMessageError(LIVMessage liVmessage, LIVError error) {
                            listener.onConnectError(error);
                            isConnect = false;
                        }

                        @Override
                        public void onSendMessageSucces(LIVMessage liVmessage) {
                            listener.onConnectSuccess();
                            LIVChaterData.getInstance().setServiceObject(LIVChaterData.SERVICE_ROBOT);
                            isConnect = false;
                        }
                    });

                }
            }

            @Override
            public void onGetUserConfigError(LIVError error) {
                Log.e("TAG", "当前获取用户信息失败！错误原因:" + error.getContent());
                // Config errors, whether from the network or from a server code, go straight to
                // the caller.
                listener.onConnectError(error);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        isConnect = false;

                    }
                });
            }
        });

    }

    /**
     * Checks with one poll from time 0 and checkChaterFlag=1 whether the stored operator chat
     * still runs. If the returned messages contain an end, or the server answers code 20043 or
     * 20036, a new chat is begun with sendChatBegin. Otherwise the chat is restored from stored
     * values and polling restarts.
     */
    final void triedRequest(final LIVConnecttListener listener, final String operatorId, final String skillId) {
        // Requires the connect response stored by LIVResponse; the token identifies the session in
        // the poll URL.
        String token = LIVChaterData.getInstance().getLIVConnectResponse().getContent().getToken();
        Log.d("TAG", "单次轮训");

        String lastMsgTime = "0";
        String url = ActivityDirectoryName.POLL_URL
                + "?token=" + token
                + "&lastMsgTime=" + lastMsgTime
                + "&checkChaterFlag=1";
        RequestManager.getInstance().sendStringRequest(url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "单次轮训内容：" + response);

                        try {
                            if (TextUtils.isEmpty(response)) {
                                LIVError error = new LIVError("19996", "服务器未返回值,引起的错误！");
                                listener.onConnectError(error);
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        isConnect = false;
                                    }
                                });

                            } else {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                if (code.equals("0")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("content");
                                    boolean isEnd = false;
                                    // An entry counts as an end when msgType is "end", or when
                                    // msgType is "event" and eventType is "end". Example:
                                    // [{"msgType":"text"},{"msgType":"event","eventType":"end"}]
                                    // sets isEnd, and a single end anywhere is enough.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject content = (JSONObject) jsonArray.get(i);
                                        String command = content.getString("msgType");
                                        if (command.equals("event")) {
                                            command = content.getString("eventType");
                                        }
                                        if (command.equals("end")) {
                                            isEnd = true;
                                        }
                                    }
                                    if (isEnd) {
                                        LIVChaterData.getInstance().setServiceObject(LIVChaterData.SERVICE_NULL);
                                        SharedPreferencesUtil.setTalkType(LIVChaterData.getInstance().getContext(), LIVChaterData.SERVICE_NULL + "");
                                        sendChatBegin(listener, operatorId, skillId);

                                    } else {
                                        // Resume: state and persisted values are written as for a
                                        // chat begin, and the stored photo URL and message id are
                                        // brought back into memory. The service's polling restarts
                                        // with 2000 ms before success is reported, without a
                                        // MainThreadHandler timeout, so isConnect is cleared here.
                                        LIVChaterData.getInstance().setServiceObject(LIVChaterData.SERVICE_CHAT);

                                        Context context = LIVChaterData.getInstance().getContext();
                                        LIVUserInfo userInfo = LIVChaterData.getInstance().getInfo();
                                        LIVConnectResponse connectResponse = LIVChaterData.getInstance().getLIVConnectResponse();
                                        Gson gson = new Gson();
                                        SharedPreferencesUtil.setTalkType(context, LIVChaterData.SERVICE_CHAT + "");
                                        SharedPreferencesUtil.setUserInfo(context, gson.toJson(userInfo));
                                        SharedPreferencesUtil.setConfig(context, gson.toJson(connectResponse));

                                        String cUrl = SharedPreferencesUtil.getPhotoUrl(context);
                                        LIVChaterData.getInstance().setPhotoUrl(cUrl);
                                        String msgId = SharedPreferencesUtil.getMsgID(context);
                                        LIVChaterData.getInstance().setMsgId(msgId);
                                        serviceListener.statrtTimerTask(2000L);
                                        listener.onConnectSuccess();
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                isConnect = false;
                                            }
                                        });


                                    }

                                } else if (code.equals("20043") || code.equals("20036")) {
                                    // These two codes are handled like an ended chat and lead to a
                                    // new chat.
                                    LIVChaterData.getInstance().setServiceObject(LIVChaterData.SERVICE_NULL);
                                    SharedPreferencesUtil.setTalkType(LIVChaterData.getInstance().getContext(), LIVChaterData.SERVICE_NULL + "");
                                    sendChatBegin(listener, operatorId, skillId);

                                } else {
                                    // Any other code is reported to the caller with the server's
                                    // message.
                                    LIVError error = new LIVError(code, msg);
                                    listener.onConnectError(error);
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            isConnect = false;
                                        }
                                    });
                                }

                            }

                        } catch (JSONException e) {
                            // A malformed poll body is only logged, and listener is not called.
                            Log.e("Tag", "轮训线程解析json出错！");
                        }

                    }
                }

                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure of the poll maps to 19999 and clears isConnect
                        // directly, not through a posted Runnable.
                        LIVError liverror = new LIVError("19999", "网络请求失败");
                        listener.onConnectError(liverror);
                        isConnect = false;
                    }
                }

        );

    }


    /**
     * 初始化广播 订阅 聊天开始和聊天结束消息
     */
    public void StartChattingReceiver(Context context) {
        // Only broadcasts with this action reach MessageReceiver, and their "type" extra then
        // picks begin or end.
        receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.live800sdk.manager");
        // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists from API 33 and
        // keeps other apps' broadcasts out. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Turns chat begin and end broadcasts into MainThreadHandler messages, so they are handled on
     * that handler's looper in order with the timeout.
     */
    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            // A switch on a null String throws NullPointerException, so a missing type is mapped
            // to "" and ends in default.
            if (type == null) {
                type = "";
            }
            switch (type) {
                case CHAT_BEGIN_BROADCASTRECEIVER:
                    mainThreadHandler.sendMessage(MainThreadHandler.LIV_CHAT_BEGIN);
                    break;
                case CHAT_END_BROADCASTRECEIVER:
                    // The "msg" extra becomes the text of a received chat end message stamped with
                    // the shared clock. It is null when the extra is absent.
                    String msg = intent.getStringExtra("msg");
                    mainThreadHandler.sendMessageToMsg(MainThreadHandler.LIV_CHAT_END, new LIVMessage(LIVChaterData.getInstance().getTime(), false, new LIVChatEndMessage(msg)));
                    break;

                default:
                    Log.e("TAG", "收到未知广播，请排查~");
                    break;

            }

        }
    }

    /**
     * Clears all per-chat state (talk type, evaluation flag in memory and storage, message id,
     * last message time) and sends a chat begin message. On send success it only starts the
     * service's polling and a 15000 ms timeout. The connect result arrives later through
     * MainThreadHandler as LIV_CHAT_BEGIN or TIME_OUT, and that also clears isConnect.
     */
    final void sendChatBegin(final LIVConnecttListener listener, String operatorId, String skillId) {
        LIVChaterData.getInstance().setServiceObject(LIVChaterData.SERVICE_NULL);
        SharedPreferencesUtil.setTalkType(LIVChaterData.getInstance().getContext(), LIVChaterData.SERVICE_NULL + "");//重置客服状态
        SharedPreferencesUtil.setEvaluate(LIVChaterData.getInstance().getContext(), false);
        LIVChaterData.getInstance().setEvaluate(false);
        SharedPreferencesUtil.setEvaluate(LIVChaterData.getInstance().getContext(), false);
        String msgId = "";
        LIVChaterData.getInstance().setMsgId(msgId);
        SharedPreferencesUtil.setMsgID(LIVChaterData.getInstance().getContext(), msgId);

        LIVChatBeginMessage beginMessage = new LIVChatBeginMessage();
        LIVChaterData.getInstance().setLastMsgTime("0");
        // Operator, skill and prplType are set only when non-empty; null and "" both leave the
        // field unset.
        if (!TextUtils.isEmpty(operatorId)) {
            beginMessage.setOperatorId(operatorId);
        }
        if (!TextUtils.isEmpty(skillId)) {
            beginMessage.setSkillId(skillId);
        }
        String prplType = LIVChaterData.getInstance().getPrplType();
        if (!TextUtils.isEmpty(prplType)) {
            beginMessage.setPrplType(prplType);
        }

        MessageSender.getInstance().sendMessage(new LIVMessage(LIVChaterData.getInstance().getTime(), true, beginMessage), new LIVSendMessageListener() {
            @Override
            public void onSendMessageError(LIVMessage liVmessage, LIVError error) {
                listener.onConnectError(error);
                isConnect = false;
            }

            @Override
            public void onSendMessageSucces(LIVMessage liVmessage) {
                if (serviceListener != null) {
                    serviceListener.statrtTimerTask(2000L);
                    mainThreadHandler.startTimer(15000L);
                } else {
                    Log.d("TAG", "serviceListener==null");
                }
            }
        });

    }


    /**
     * Must be called before any other method, because everything reads the context stored here. It
     * then binds LIVReceiverService, whose binder arrives asynchronously in MyServiceConnection,
     * registers the chat broadcast receiver, starts ChatService and sets up the image loader.
     */
    public void init(Context context) {
        LIVChaterData.getInstance().setContext(context);

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial, androidId;

        // Concatenating with "" turns a null id into the text "null", so hashCode never sees null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The UUID's upper 64 bits come from the Android id hash. The lower 64 bits are the device
        // id hash shifted into the top 32 bits, ORed with the SIM serial hash. The same three ids
        // always give the same token.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceToken = deviceUuid.toString();
        LIVChaterData.getInstance().setDeviceToken(deviceToken);

        RequestManager.getInstance().init(context);
        context.bindService(new Intent(LIVChaterData.getInstance().getContext(), LIVReceiverService.class), new MyServiceConnection(), Context.BIND_AUTO_CREATE);
        StartChattingReceiver(context);
        startService(context);

        //初始化imageloader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        ImageLoader.getInstance().init(config);

    }

    /**
     * Defaults prplType to "", which sendChatBegin treats as unset.
     */
    public void startService(Activity activity, LIVUserInfo info, String operatorId, String skillId) {
        startService(activity, info, operatorId, skillId, "");
    }

    /**
     * Opens LIVChatActivity with the user info as Gson JSON and the routing ids as extras. This
     * overload does not connect by itself.
     */
    public void startService(Activity activity, LIVUserInfo info, String operatorId, String skillId, String prplType) {
        Intent intent = new Intent(activity, LIVChatActivity.class);
        Gson gson = new Gson();
        String userInfo = gson.toJson(info);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("operatorId", operatorId);
        intent.putExtra("skillId", skillId);
        intent.putExtra("prplType", prplType);
        activity.startActivity(intent);
    }

    /**
     * Forwards both outcomes to listener. After a success it also marks that the user has sent a
     * message, a flag that LIV_CHAT_BEGIN resets to false.
     */
    public void sendMessage(LIVMessage liVmessage, final LIVSendMessageListener listener) {

        MessageSender.getInstance().sendMessage(liVmessage, new LIVSendMessageListener() {
            @Override
            public void onSendMessageError(LIVMessage liVmessage, LIVError error) {
                listener.onSendMessageError(liVmessage, error);

            }

            @Override
            public void onSendMessageSucces(LIVMessage liVmessage) {
                listener.onSendMessageSucces(liVmessage);
                LIVChaterData.getInstance().setIsSendMessage(true);
            }
        });

    }

    /**
     * Wraps the listener as sendMessage does, with progress passed straight through.
     */
    public void sendMediaMessage(LIVMessage liVmessage, final LIVSendMediaMessageListener listener) {

        MessageSender.getInstance().sendMediaMessage(liVmessage, new LIVSendMediaMessageListener() {
            @Override
            public void onSendMessageError(LIVMessage message, LIVError error) {
                listener.onSendMessageError(message, error);
            }

            @Override
            public void onSendMessageSucces(LIVMessage message) {
                listener.onSendMessageSucces(message);
                LIVChaterData.getInstance().setIsSendMessage(true);
            }

            @Override
            public void onSendMessageProgress(LIVMessage message, int progtess) {
                listener.onSendMessageProgress(message, progtess);

            }
        });

    }


    /**
     * Listeners are kept by LIVReceiver, which MainThreadHandler feeds with chat end messages and
     * other messages.
     */
    public void setRecevierListener(LIVReceiverListener listener) {
        LIVReceiver.getInstance().addReceiverListener(listener);
    }

    public void removeReceiverListener(LIVReceiverListener listener) {
        LIVReceiver.getInstance().removeReceiverListener(listener);
    }

    public void cleanReceiverListener() {
        LIVReceiver.getInstance().cleanReceiverListener();
    }

    /**
     * Routes an incoming message through MainThreadHandler so it is handled on the same looper and
     * by the same rules as broadcasts. A chat end stops polling and clears the talk type, a chat
     * begin counts as the connect result, and anything else goes to LIVReceiver.
     */
    public void setMessage(LIVMessage message) {
        LIVMessageContent messageContent = message.getMessageContent();

        if (messageContent instanceof LIVChatEndMessage) {
            mainThreadHandler.sendMessageToMsg(MainThreadHandler.LIV_CHAT_END, message);

        } else if (messageContent instanceof LIVChatBeginMessage) {
            mainThreadHandler.sendMessage(MainThreadHandler.LIV_CHAT_BEGIN);

        } else {
            mainThreadHandler.sendMessageToMsg(MainThreadHandler.LIV_CHAT_OTHER, message);
        }
    }

    /**
     * An empty message id fails at once with 19992 and nothing is sent; the check reads the id
     * back from the built message.
     */
    public void evaluate(String msgId, String rate, final LIVEvaluateListener listener) {
        LIVChatEvaluateMessage evaluateMessage = new LIVChatEvaluateMessage(msgId, rate);
        if (TextUtils.isEmpty(evaluateMessage.getMsgId())) {
            listener.onEvaluateError(new LIVError("19992", "未获取到消息记录id"));
        } else {

            MessageSender.getInstance().sendMessage(new LIVMessage(LIVChaterData.getInstance().getTime(), true, evaluateMessage), new LIVSendMessageListener() {
                @Override
                public void onSendMessageError(LIVMessage message, LIVError error) {
                    Log.e("TAG", "主动满意度评价失败,错误原因：" + error.getContent());
                    listener.onEvaluateError(error);
                }

                @Override
                public void onSendMessageSucces(LIVMessage message) {
                    listener.onEvaluateSuccess();

                }
            });
        }
    }

    /**
     * Chooses the end message by the current session type, and with no session it fails with
     * 19995. Only the operator chat stops the service's polling on success.
     */
    public void closeChatting(final LIVCloseChattingListener listener) {
        int type = LIVChaterData.getInstance().getServiceObject();
        if (type == LIVChaterData.SERVICE_NULL) {
            LIVError error = new LIVError("19995", "调用了不正确的方法");
            listener.onCloseChattingError(error);
            Log.e("TAG", "当前无服务。关闭对话失败！");
        } else if (type == LIVChaterData.SERVICE_CHAT) {
            LIVChatEndMessage message = new LIVChatEndMessage();
            MessageSender.getInstance().sendMessage(new LIVMessage(LIVChaterData.getInstance().getTime(), true, message), new LIVSendMessageListener() {
                @Override
                public void onSendMessageError(LIVMessage liVmessage, LIVError error) {
                    Log.e("TAG", "关闭人工对话失败,错误原因:" + error.getContent());
                    listener.onCloseChattingError(error);
                }

                @Override
                public void onSendMessageSucces(LIVMessage liVmessage) {
                    if (serviceListener != null) {
                        serviceListener.stopTimerTask();
                    }
                    listener.onCloseChattingSuccess();

                }
            });
        } else if (type == LIVChaterData.SERVICE_ROBOT) {
            LIVRobotEndMessage message = new LIVRobotEndMessage();
            MessageSender.getInstance().sendMessage(new LIVMessage(LIVChaterData.getInstance().getTime(), true, message), new LIVSendMessageListener() {
                @Override
                public void onSendMessageError(LIVMessage liVmessage, LIVError error) {
                    listener.onCloseChattingError(error);
                }

                @Override
                public void onSendMessageSucces(LIVMessage liVmessage) {
                    listener.onCloseChattingSuccess();

                }
            });


        }

    }

    /**
     * Switching is allowed only when the config status is "3" and the session is a robot one.
     * Every other case fails with 19995 without sending.
     */
    public void robotServiceToChatService(final LIVToChatServiceListener listener) {
        LIVConnectResponse connectResponse = LIVChaterData.getInstance().getLIVConnectResponse();
        String status = connectResponse.getContent().getServiceStatus();
        if (status.equals("3")) {
            int type = LIVChaterData.getInstance().getServiceObject();
            if (type == LIVChaterData.SERVICE_ROBOT) {
                LIVRobotSwitchToOperatorMessage message = new LIVRobotSwitchToOperatorMessage();
                MessageSender.getInstance().sendMessage(new LIVMessage(LIVChaterData.getInstance().getTime(), true, message), new LIVSendMessageListener() {
                    @Override
                    public void onSendMessageError(LIVMessage liVmessage, LIVError error) {
                        listener.onToChatServiceErorr(error);
                    }

                    @Override
                    public void onSendMessageSucces(LIVMessage liVmessage) {
                        listener.onToChatServiceSuccess();
                    }
                });
            } else {
                listener.onToChatServiceErorr(new LIVError("19995", "调用了不正确的方法"));
            }
        } else {
            listener.onToChatServiceErorr(new LIVError("19995", "调用了不正确的方法"));
        }
    }

    /**
     * Reads from the stored connect response, so it needs a successful config fetch first.
     */
    public List<LIVConnectResponse.Evaluate> getEvaluate() {
        return LIVChaterData.getInstance().getLIVConnectResponse().getContent().getEvaluateList();
    }

}
