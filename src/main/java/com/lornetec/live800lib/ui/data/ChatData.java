/*
 * Keeps the state of one chat in a single process-wide instance: user info, operator and skill
 * ids, the assignment mode, the list of chat messages, the open chat activities and a flag for the
 * evaluation dialog. The instance is built lazily through a holder class the first time
 * getInstance runs. Messages are appended through addLIVMessage and read back through
 * getChatDataList. Activities register with addActivity and are closed together by
 * cleanActivityList, or only the evaluation screens by cleanchatTopActivity. Screen width is
 * measured once through the SDK's stored context and then cached.
 */
package com.lornetec.live800lib.ui.data;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.ui.avtivity.EvaluateActivity;

import java.util.ArrayList;

/**
 * 用于保存一次聊天中的静态全局变量
 */
public class ChatData {
    /**
     * Activity广播的命令，显示消息
     */
    public static final String SHOW_MESSAGE = "show_message";
    /**
     * 活动广播的命令，关闭聊天窗口
     */
    public static final String CLOSE_CHAT = "close_chat";
    /**
     * 活动广播的命令，显示评价
     */
    public static final String EVALUATE_CHAT = "evaluate_chat";

    /**
     * 活动广播的接收器名字
     */
    public static final String LIVCHATACTIVITY_BROADCASTRECEIVER_NAME = " com.live800.demo.avtivity.LIVChatActivity";

    /**
     * 单例结构的内部类
     */
    private static class live800Instance {
        /**
         * The holder class is loaded only when getInstance first reads this field, so the instance
         * is created lazily, and class initialization guarantees it is created once.
         */
        private final static ChatData INSTANCE = new ChatData();
    }

    private LIVUserInfo LIVuserInfo = null;//用户信息
    private String operatorId = "";//客服ID
    private String skillId = "";//技能组ID
    /**
     * Entries stay until removeActivity or one of the clean methods drops them; addActivity does
     * not check for duplicates, so an activity added twice appears twice.
     */
    private ArrayList<Activity> activityList = new ArrayList<>();//记录持有聊天数据的Activity列表
    /**
     * Zero means the width has not been measured yet; getWidthPixels fills it on its first call.
     */
    private int widthPixels = 0;    //手机横向分辨率
    private ArrayList<LIVMessage> chatDataList = new ArrayList<>();//保存聊天消息信息的列表
    private boolean isShowEvaluateActivity = false;//是否已经调用过显示评价弹框的函数
    private String prplType = "";//分配客服的方式


    /**
     * The constructor is package-private, so code in this package could still create instances
     * separate from the shared one.
     */
    ChatData() {
    }

    /**
     * 获取实例化对象
     */
    public static ChatData getInstance() {
        return live800Instance.INSTANCE;
    }
    /**
     * 添加会话界面
     * @param activity
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
    /**
     * 删除会话界面
     * @param activity
     */
    public void removeActivity(Activity activity) {
        // ArrayList.remove drops only the first matching entry, so a duplicate registration stays
        // in the list.
        activityList.remove(activity);
    }
    /**
     * 清空所有会话界面
     */
    public void cleanActivityList() {
        // Every registered activity is asked to finish before the list is emptied; clear then
        // empties the list in one step.
        for (int i = 0; i < activityList.size(); i++) {
            activityList.get(i).finish();
        }
        activityList.clear();
    }
    /**
     * 关闭并移除所有评价的Activity，其余会话Activity保留
     */
    public void cleanchatTopActivity() {
        // Matches are gathered in a separate list and removed after the loop, because removing
        // inside the indexed loop would shift later entries down and skip the next one.
        ArrayList<Activity> list = new ArrayList<>();
        for (int i = 0; i < activityList.size(); i++) {
            Activity activity = activityList.get(i);
            if (activity instanceof EvaluateActivity) {
                list.add(activity);
                activity.finish();
            }
        }
        // removeAll drops every occurrence of each collected activity, duplicates included, and
        // leaves all other activities in place.
        activityList.removeAll(list);
    }
    /**
     * 获取手机横向分辨率
     */
    public int getWidthPixels() {
        // Any value of zero or below triggers a measurement, which needs the context stored in
        // LIVChaterData; on a display 1080 pixels wide the field becomes 1080 and later calls
        // return it without querying the window manager.
        if (widthPixels <= 0) {
            WindowManager wm = (WindowManager) LIVChaterData.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            widthPixels = metrics.widthPixels;
        }
        return widthPixels;
    }

    /**
     * 获取聊天数据列表
     */
    public ArrayList<LIVMessage> getChatDataList() {
        // Returns the stored list itself rather than a copy, so a caller's changes alter the
        // shared chat history.
        return chatDataList;
    }

    /**
     * 聊天数据列表增加
     */
    public void addLIVMessage(LIVMessage message) {
        chatDataList.add(message);
    }

    /**
     * 获取用户信息
     */
    public LIVUserInfo getLIVuserInfo() {
        return LIVuserInfo;
    }

    /**
     * 配置用户信息
     */
    public void setLIVuserInfo(LIVUserInfo info) {
        this.LIVuserInfo = info;
    }

    /**
     * 获取客服ID
     */
    public String getOperatorId() {
        return operatorId;
    }

    /**
     * 配置客服ID
     */
    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    /**
     * 获取技能组ID
     */
    public String getSkillId() {
        return skillId;
    }

    /**
     * 配置技能组ID
     */
    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    /**
     * 获取系统当前时间
     */
    public String getTime() {
        // Milliseconds since the Unix epoch, written as decimal text.
        return Long.toString(System.currentTimeMillis());
    }

    /**
     * 获取已经调用过显示评价函数
     */
    public boolean isShowEvaluateActivity() {
        return isShowEvaluateActivity;
    }

    /**
     * 配置已经调用过显示评价函数
     */
    public void setShowEvaluateActivity(boolean showEvaluateActivity) {
        isShowEvaluateActivity = showEvaluateActivity;
    }
    /**
     * 获取接入客服ID的方式
     */
    public String getPrplType() {
        return prplType;
    }

    /**
     * 配置接入客服ID的方式
     */
    public void setPrplType(String prplType) {
        this.prplType = prplType;
    }
}
