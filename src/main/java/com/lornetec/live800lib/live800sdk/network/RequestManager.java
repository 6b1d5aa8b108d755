/*
 * Single shared entry point for network calls. File uploads and downloads each run on a new plain
 * thread, while string and JSON requests go through a Volley queue. init must create that queue
 * before either send method is called, or add fails on a null queue. Both send methods decode HTML
 * entities in the URL and use a 5-second timeout with one retry.
 */
package com.lornetec.live800lib.live800sdk.network;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lornetec.live800lib.live800sdk.listener.LIVDownloaderListener;
import com.lornetec.live800lib.live800sdk.listener.LIVUpFileListener;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

import org.json.JSONObject;

public class RequestManager {

    private RequestQueue requestQueue = null;
    /**
     * Package-visible so FileUploadTask can build its Content-Type header from it.
     */
    static String multipartContentType = "multipart/form-data";//内容type

    /**
     * Package-private; RequestManagerHolder creates the single instance.
     */
    RequestManager() {

    }

    public static RequestManager getInstance(){
        return RequestManagerHolder.instance;
    }

    /**
     * Returns at once; the result reaches upFileListener later, on the new thread.
     */
    public static void uploadFile(final LIVMessageContent messageContent,final String filePath , final String uploadType, final LIVUpFileListener upFileListener) {
        Thread t = new Thread(new FileUploadTask(filePath,uploadType,upFileListener));
        t.start();
    }

    /**
     * Returns at once; the listener is called on the new thread, and an existing file
     * short-circuits inside the task.
     */
    public static void downloadFile(final String url, final String directory ,final String filename,final LIVDownloaderListener downloadListener) {
        Thread t = new Thread(new FileDownloadTask(directory,filename,downloadListener,url));
        t.start();
    }

    /**
     * Each call replaces the queue, so init should run once with a Context before any request.
     */
    public void init(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public void sendStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        // Html.fromHtml turns HTML entities in the URL back into characters, so "&amp;" becomes
        // "&".
        String decodedUrl = Html.fromHtml(url).toString();

        TextRequest request = new CookieRequest(this,decodedUrl, listener, errorListener);
        // Volley grows the timeout by timeout times multiplier on each retry, so the first attempt
        // waits 5000 ms and the single retry waits 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(  //设置超时时间
                5000,//默认超时时间，应设置一个稍微大点儿的,代表5秒
                1,//最大重试次数
                1.0F//退避乘数
        ));
        requestQueue.add(request);
    }


    public void sendJsonRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String decodedUrl = Html.fromHtml(url).toString();
        // jsonRequest must not be null, since toString is called on it here.
        Log.d("TAG","发送的参数"+jsonRequest.toString());
        // Always a POST, with jsonRequest as the body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,decodedUrl, jsonRequest,listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(  //设置超时时间
                5000,//默认超时时间，应设置一个稍微大点儿的,代表5秒
                1,//最大重试次数
                1.0F//退避乘数
        ));
        requestQueue.add(request);

    }





}
