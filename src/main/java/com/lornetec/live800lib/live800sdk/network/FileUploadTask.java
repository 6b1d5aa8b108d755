/*
 * Runnable that sends one local file as a multipart/form-data POST to the file server's
 * /media/upload endpoint, using the token and time from LIVChaterData. It reports rising
 * percentages below 100 while writing. The JSON reply then decides the result: code "0" passes
 * mediaId to onSendMessageSucces, any other code passes the server's code and msg to
 * onSendMessageError. An empty reply gives error 19996 and any exception gives 19997.
 * RequestManager.uploadFile runs it on a new thread, so the listener is called there.
 */
package com.lornetec.live800lib.live800sdk.network;

import android.text.TextUtils;
import android.util.Log;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVUpFileListener;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

final class FileUploadTask implements Runnable {

    final String filePath;
    final String uploadType;
    final LIVUpFileListener listener;
    FileUploadTask(String filePath, String uploadType, LIVUpFileListener upFileListener) {
        this.filePath = filePath;
        this.uploadType = uploadType;
        listener = upFileListener;
    }

    //上传文件
    @Override
    public void run() {
        FileInputStream fileInputStream = null;
        DataOutputStream outputSteam = null;
        InputStream inputStream = null;
        try {
            //数据分隔线
            String boundary = UUID.randomUUID().toString();
            // The extension keeps its dot, so "/sdcard/a.jpg" gives ".jpg". With no dot,
            // lastIndexOf returns -1, substring throws, and the catch reports error 19997.
            String extension = filePath.substring(filePath.lastIndexOf("."), filePath.length());
            // The server-side name sent as fna is "liv", then LIVChaterData's getTime(), then the
            // extension.
            URL url = new URL("" + LIVChaterData.getInstance().getLIVConnectResponse().getContent().getFileServerUrl() + "/media/upload?" + "token=" + LIVChaterData.getInstance().getLIVConnectResponse().getContent().getToken() + "&type=" + uploadType + "&fna=liv" + LIVChaterData.getInstance().getTime() + extension);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Both timeouts are in milliseconds: 100000000 ms is about 27.8 hours.
            conn.setReadTimeout(100000000);
            conn.setConnectTimeout(100000000);
            conn.setDoInput(true);
            // setDoOutput(true) is required before getOutputStream can send the request body.
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");//设置编码
            conn.setRequestProperty("connection", "keep-alive");

            // The random UUID boundary makes it very unlikely that the marker also occurs inside
            // the file bytes.
            conn.setRequestProperty("Content-Type", RequestManager.multipartContentType + ";boundary=" + boundary);//设置Content-Type，这里是上传文件，所以是multipart/form-data，后面一个必须有，是个固定的

            File file = new File(filePath);
            if (file != null) {
                OutputStream outputSteam_ = conn.getOutputStream();

                DataOutputStream dos = new DataOutputStream(outputSteam_);
                outputSteam = dos;
                // The part header opens with "--" plus the boundary, names the form field "file"
                // and uses the file's own name. A blank line must then separate the header from
                // the raw bytes.
                StringBuffer header = new StringBuffer();
                header.append("--");
                header.append(boundary);
                header.append("\r\n");
                header.append("Content-Disposition: form-data; name=" + "\"file\"" + "; filename=\"" + file.getName() + "\"\r\n");//构建上传文件的文件名
                header.append("Content-Type: application/octet-stream; charset=utf-8" + "\r\n");//构建文件的属性字段
                header.append("\r\n");
                dos.write(header.toString().getBytes());
                fileInputStream = new FileInputStream(file);

                int read;//每读入1024个字节写入一次
                int totalReadNum = 0;//计算当前希尧读取的长度
                byte[] buffer = new byte[1024];
                long sourceLength = file.length();
                int progress = 0;
                while ((read = fileInputStream.read(buffer)) != -1) {
                    totalReadNum += read;
                    // Progress is computed from bytes read from the file. For example, with
                    // sourceLength 4096, the first 1024 bytes give 25. A value of 100 is never
                    // reported here; success is signalled by the reply instead.
                    int currentProgress = (int) ((float) totalReadNum / sourceLength * 100);
                    if (currentProgress > progress) {
                        progress = currentProgress;
                        if (progress < 100) {
                            listener.onSendMessageProgress(progress);
                        }
                    }
                    dos.write(buffer, 0, read);
                }
                // A CRLF ends the file data, and "--" plus the boundary plus "--" closes the whole
                // multipart body.
                dos.write("\r\n".getBytes());
                dos.write(("--" + boundary + "--" + "\r\n").getBytes());
                dos.flush();
            }

            /**
             * 获取响应
             */
            inputStream = conn.getInputStream();

            // conn.getInputStream above throws for HTTP error statuses (400 and up), so those end
            // in error 19997 and are not parsed.
            int ch;

            StringBuffer responseText = new StringBuffer();
            // The reply is read as UTF-8 text, one char at a time.
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            //获取返回的结果
            while ((ch = reader.read()) != -1) {
                responseText.append( ( char ) ch) ;
            }

            // getString throws JSONException when "code" or the later field is missing, which also
            // ends in error 19997.
            if(!TextUtils.isEmpty(responseText.toString())){
                JSONObject json =new JSONObject(responseText.toString());
                String code = json.getString("code");
                if(!TextUtils.isEmpty(code)&&code.equals("0")){
                    String mediaId = json.getString("mediaId");
                    listener.onSendMessageSucces(mediaId);
                }else{
                    String msg = json.getString("msg");
                    LIVError error = new LIVError(code,msg);
                    listener.onSendMessageError(error);
                }
            }else{
                // Code 19996 marks an empty reply, apart from 19997, which covers exceptions.
                LIVError error = new LIVError("19996","文件io异常");
                listener.onSendMessageError(error);
            }
        } catch (Exception e) {
            Log.e("TAG","上传文件异常"+LIVChaterData.getInstance().getErrorInfo(e));
            LIVError error = new LIVError("19997","文件io异常");
            listener.onSendMessageError(error);
        } finally {
            // Streams are closed in the finally block whatever the outcome; a failure while
            // closing also sends error 19997 to the listener.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputSteam != null) {
                    outputSteam.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG","关闭流异常");
                LIVError error = new LIVError("19997","文件io异常");
                listener.onSendMessageError(error);
            }
        }
    }
}
