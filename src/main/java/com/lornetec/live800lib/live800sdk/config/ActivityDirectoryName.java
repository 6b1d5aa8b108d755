/*
 * Holds the SDK's endpoint addresses, the service account lookup and the relative folder names for
 * local files. Each endpoint is the server base plus a fixed path, built once when the class
 * loads.
 */
package com.lornetec.live800lib.live800sdk.config;

import android.content.Context;

import com.lornetec.live800lib.util.MResource;

/**
 * Server addresses, the service account and the local storage folders.
 */
public class ActivityDirectoryName {

    /**
     * Read once when the class loads from the live800.server system property, with a built-in
     * default. Setting the property later changes none of these URLs.
     */
    public static final String SERVER = System.getProperty("live800.server", "http://127.0.0.1:8800");
    public static final String CONNECT_URL = SERVER + "/sdk/connect";
    public static final String POLL_URL = SERVER + "/sdk/poll";
    public static final String GET_MESSAGE_URL = SERVER + "/sdk/poll";
    public static final String CHAT_URL = SERVER + "/sdk/chat";
    public static final String ROBOT_URL = SERVER + "/sdk/robot";
    public static final String MAP_URL = SERVER + "/staticimage/v2";

    public static String getAppId(Context context) {
        // Looks up the string resource named liv_service_account by name at run time, the same
        // lookup getServiceAccount makes.
        return context.getString(MResource.getIdByName(context, "string", "liv_service_account"));
    }

    public static String getServiceAccount(Context context) {
        return context.getString(MResource.getIdByName(context, "string", "liv_service_account"));
    }

    public static String getDownloadDir(Context context) {
        // The trailing slash lets a file name be appended directly.
        return "liv_download/";
    }

    public static String getDirectory(Context context) {
        return "liv_thumbnail/";
    }

    public static String getDirectoryName(Context context) {
        return "liv_camera/";
    }

    public static String getRecordDirPath(Context context) {
        return "liv_record/";
    }
}
