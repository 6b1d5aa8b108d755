/*
 * Persists the SDK's chat settings as key-value pairs in one private SharedPreferences file named
 * by SP_TAG. Each setter opens that file, writes one key and commits. Each getter reads the same
 * key back and returns an empty string, or false for the evaluate flag, when nothing has been
 * stored.
 */
package com.lornetec.live800lib.live800sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    /**
     * The name of the preferences file itself; renaming it points every getter at a new, empty
     * file.
     */
    private static final String SP_TAG = "live800sdktoken";
    /**
     * The key strings below are what is stored on disk, and they are case-sensitive, so changing
     * one makes earlier saved values unreachable through these methods.
     */
    public static final String LIV_CHATER_INFO = "liv_chater_info";
    public static final String LIV_CHATER_TALK_TYPE = "liv_chater_talk_type";
    /**
     * Unlike the other keys, this one starts with upper-case "LIV"; it must stay exactly as
     * written for stored msgIds to be found.
     */
    public static final String LIV_CHATER_MSG_ID = "LIV_chater_msg_id";//聊天记录的msgId
    public static final String LIV_CHATER_USER_ACCOUNT = "liv_chater_user_account";//userAccount
    public static final String LIV_CHATER_PHOTO_URL = "liv_chater_photo_url";//头像链接
    public static final String LIV_CHATER_EVALUATE = "liv_chater_evaluate";//是否评价过
    public static final String LIV_CHATER_CONFIG = "liv_chater_config";//配置文件


    /**
     * 设置用户信息
     */
    public static void setUserInfo(Context context, String info){
        // MODE_PRIVATE limits the file to the calling app.
        SharedPreferences preferences = context.getSharedPreferences(SP_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LIV_CHATER_INFO,info);
        // commit writes synchronously and returns whether it succeeded; that result is not passed
        // back to the caller.
        editor.commit();
    }

    /**
     * 获取用户信息
     */
    public static String getUserInfo(Context context){
        final SharedPreferences preferences = context.getSharedPreferences(SP_TAG, Context.MODE_PRIVATE);
        // Returns an empty string until setUserInfo has run once, so a caller cannot tell that
        // apart from a stored empty string.
        return preferences.getString(LIV_CHATER_INFO,"");
    }

    /**
     * Stores the configuration string under its own key, separate from the user info entry.
     */
    public static void setConfig(Context context,String config){
        SharedPreferences preferences = context.getSharedPreferences(SP_TAG,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LIV_CHATER_CONFIG,config);
        editor.commit();
    }

    public static String getConfig(Context context){
        final SharedPreferences preferences = context.getSharedPreferences(SP_TAG,Context.MODE_PRIVATE);
        return preferences.getString(LIV_CHATER_CONFIG , "");
    }

    /**
     * 设置聊天方式
     */
    public static void setTalkType(Context context, String type){
        // Like every setter here, this runs a synchronous write, so it blocks the calling thread
        // until the write finishes.
        SharedPreferences preferences = context.getSharedPreferences(SP_TAG,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LIV_CHATER_TALK_TYPE,type);
        editor.commit();
    }

    public static String getTalkType(Context context){
        final SharedPreferences preferences = context.getSharedPreferences(SP_TAG,Context.MODE_PRIVATE);
        return preferences.getString(LIV_CHATER_TALK_TYPE,"");
    }

    /**
     * 设置聊天记录中msgId的值
     */
    public static void setMsgID(Context context, String msgID){
        // Overwrites the stored msgId, so only the latest value is kept.
        SharedPreferences preferences = context.getSharedPreferences(SP_TAG,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LIV_CHATER_MSG_ID,msgID);
        editor.commit();
    }

    public static String getMsgID(Context context){
        final SharedPreferences preferences = context.getSharedPreferences(SP_TAG,Context.MODE_PRIVATE);
        return preferences.getString(LIV_CHATER_MSG_ID,"");
    }

    /**
     * 设置userAccount
     */
    public static void setUserAccount(Context context, String userAccount){
        // The account stored here survives app restarts until it is overwritten.
        SharedPreferences preferences = context.getSharedPreferences(SP_TAG,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LIV_CHATER_USER_ACCOUNT,userAccount);
        editor.commit();
    }

    public static String getUserAccount(Context context){
        final SharedPreferences preferences = context.getSharedPreferences(SP_TAG,Context.MODE_PRIVATE);
        return preferences.getString(LIV_CHATER_USER_ACCOUNT,"");
    }

    /**
     * 设置头像链接
     */
    public static void setPhotoUrl(Context context, String photoUrl){
        SharedPreferences preferences = context.getSharedPreferences(SP_TAG,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LIV_CHATER_PHOTO_URL,photoUrl);
        editor.commit();
    }

    public static String getPhotoUrl(Context context){
        final SharedPreferences preferences = context.getSharedPreferences(SP_TAG,Context.MODE_PRIVATE);
        return preferences.getString(LIV_CHATER_PHOTO_URL,"");
    }

    /**
     * 设置是否评价过
     */
    public static void setEvaluate(Context context, boolean evaluate){
        // The flag is stored as a boolean, so it must be read with getBoolean; reading this key as
        // a string would throw ClassCastException.
        SharedPreferences preferences = context.getSharedPreferences(SP_TAG,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(LIV_CHATER_EVALUATE,evaluate);
        editor.commit();
    }

    public static boolean getEvaluate(Context context){
        final SharedPreferences preferences = context.getSharedPreferences(SP_TAG,Context.MODE_PRIVATE);
        // Returns false when no evaluation has been recorded.
        return preferences.getBoolean(LIV_CHATER_EVALUATE,false);
    }
}
