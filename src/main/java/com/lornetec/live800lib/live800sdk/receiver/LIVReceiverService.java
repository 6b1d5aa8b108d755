/*
 * An Android bound service that repeatedly asks the chat server for new messages and passes each
 * one to a handler chosen by its type. A client binds, then uses ServiceBinder to set isOpenRun
 * and start the loop, or to clear it and stop. Each round runs in this order: a TimerTask fires,
 * posts to the Handler, the Handler builds the URL from the session token and lastMsgTime and
 * sends a Volley request, and the response or error callback calls startTimer again. Each parsed
 * message stores its msgTime in LIVChaterData, and the next request sends that value.
 */
package com.lornetec.live800lib.live800sdk.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lornetec.live800lib.live800sdk.config.ActivityDirectoryName;
import com.lornetec.live800lib.live800sdk.handler.LIVMessageHandlerFactory;
import com.lornetec.live800lib.live800sdk.handler.LIVMessageHandler;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.listener.LIVReceiverServiceListener;
import com.lornetec.live800lib.live800sdk.manager.LIVManager;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEndMessage;
import com.lornetec.live800lib.live800sdk.network.RequestManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls the message endpoint. Each response or error schedules the next request delay ms later, so
 * only one poll is pending at a time. Polling runs only while isOpenRun is true.
 */
public class LIVReceiverService extends Service implements Response.ErrorListener, Response.Listener<String> {
    /**
     * Defaults to 2000 ms. Each startTimer call overwrites it with that call's argument.
     */
    Long delay = 2000L;
    private Timer mTimer=null;
    private TimerTask mTimerTask =null;
    Boolean isOpenRun = false;
    /**
     * Built with the no-argument constructor, this Handler is bound to the Looper of the thread
     * that creates the service. The request is therefore built and sent there, not on the Timer
     * thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            String token = LIVChaterData.getInstance().getLIVConnectResponse().getContent().getToken();
            // With no stored time, the first poll sends lastMsgTime=0.
            String lastMsgTime = TextUtils.isEmpty(LIVChaterData.getInstance().getLastMsgTime()) ? "0" : LIVChaterData.getInstance().getLastMsgTime();
            String url = ActivityDirectoryName.GET_MESSAGE_URL
                    + "?token=" + token + "&lastMsgTime=" + lastMsgTime;
            RequestManager.getInstance().sendStringRequest(url, LIVReceiverService.this, LIVReceiverService.this);

        }
    };

    /**
     * 定时器任务
     */
    final void startTimer(Long delay) {
        // delay is kept so that responses reschedule with the same interval.
        this.delay = delay;
        if (isOpenRun) {
            // One Timer, and so one background thread, is reused across rounds until stopTimer
            // cancels it.
            if (mTimer == null) {
                mTimer = new Timer();
            }
            // Cancelling the previous task means that a repeated start replaces the pending poll
            // instead of adding a second one.
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    // The message's what value is ignored by handleMessage, so 0 is only a
                    // trigger.
                    handler.sendEmptyMessage(0);
                }
            };
            if (mTimer != null && mTimerTask != null)
                mTimer.schedule(mTimerTask, delay);
        }
    }
    /**
     * A request that is already in flight still calls back afterwards. It does not reschedule only
     * when isOpenRun has also been cleared, as stopTimerTask and onDestroy do.
     */
    final void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isOpenRun is cleared before the timer is stopped, so a late Volley callback finds it
        // false and does not restart polling.
        isOpenRun = false;
        stopTimer();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        startTimer(delay);
    }

    @Override
    public void onResponse(String response) {
        JSONObject object;
        try {
            if (TextUtils.isEmpty(response)) {
                startTimer(delay);
            } else {
                object = new JSONObject(response);
                String code = object.getString("code");
                // A missing "msg" throws JSONException. Like any parse error, it skips the rest of
                // this reply, and the catch schedules the next poll.
                object.getString("msg");
                if (code.equals("0")) {
                    JSONArray jsonArray = object.getJSONArray("content");
                    // For items whose msgType is "event", eventType picks the handler in place of
                    // msgType.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        object = (JSONObject) jsonArray.get(i);
                        String msgType = object.getString("msgType");
                        if (msgType.equals("event")) {
                            msgType = object.getString("eventType");
                        }
                        String time = object.getString("msgTime");

                        // The time is saved for each item before its handler runs, so after the
                        // loop it holds the last item's msgTime. If an item fails to parse, the
                        // times of earlier items remain.
                        LIVChaterData.getInstance().setLastMsgTime(time);

                        // An unknown type yields null and the item is skipped, but its time has
                        // already been recorded.
                        LIVMessageHandler liVMessageHandler = LIVMessageHandlerFactory.getHandler(msgType);

                        if (liVMessageHandler != null) {
                            liVMessageHandler.handle(object);
                        } else {
                            Log.d("Tag", "未获取到相关实现类！");
                        }
                    }
                } else if (code.equals("20043")) {
                    // Code 20043 is passed on as a chat end message; handling it stops the poll
                    // that is scheduled below.
                    LIVManager.getInstance().setMessage(new LIVMessage(LIVChaterData.getInstance().getTime(), false, new LIVChatEndMessage()));
                }
                // Codes other than "0" and "20043" do nothing except schedule the next poll.
                startTimer(delay);
            }
        } catch (JSONException e) {
            Log.e("Tag","解析json出错！");
            startTimer(delay);
        }

    }

    /**
     * The binder handed to bound clients. It keeps the service reference so the client can switch
     * polling on and off.
     */
    public static class ServiceBinder extends Binder implements LIVReceiverServiceListener {

        final LIVReceiverService service;

        public ServiceBinder(LIVReceiverService service) {
            this.service = service;
        }

        @Override
        public void statrtTimerTask(Long delay) {
            // The flag must be set first, because startTimer schedules nothing while isOpenRun is
            // false.
            service.isOpenRun = true;
            service.startTimer(delay);
        }

        @Override
        public void stopTimerTask() {
            // Clearing the flag first also stops reschedules from any Volley callback that arrives
            // after this point.
            service.isOpenRun = false;
            service.stopTimer();
        }

    }
}
