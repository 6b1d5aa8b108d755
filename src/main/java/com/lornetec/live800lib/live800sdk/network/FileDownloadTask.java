/*
 * Runnable that saves the contents of a URL to directory plus fileName, reporting whole-percent
 * progress, success or error to the listener. If a file is already at that path, success is
 * reported at once and nothing is fetched. Replies with a JSON content type, or with no usable
 * length, go to the error callback before any file is created. When any step fails, the partial
 * file is deleted. RequestManager.downloadFile runs each task on its own new thread, so every
 * callback arrives on that thread.
 */
package com.lornetec.live800lib.live800sdk.network;

import android.os.Environment;
import android.util.Log;

import com.lornetec.live800lib.live800sdk.listener.LIVDownloaderListener;
import com.lornetec.live800lib.live800sdk.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

final class FileDownloadTask implements Runnable {

    final String directory;
    final String fileName;
    final LIVDownloaderListener listener;
    final String url;

    FileDownloadTask(String directory, String filename, LIVDownloaderListener downloadListener, String url) {
        this.directory = directory;
        this.fileName = filename;
        this.listener = downloadListener;
        this.url = url;
    }

    @Override
    public void run() {
        // Last percentage reported; a callback fires only when the whole percentage rises, so each
        // value is sent at most once.
        int downloadProgress = 0;
        FileOutputStream fileOutputStream = null;
        InputStream is = null;
        File file = null;
        //1.创建url对象
        if(FileUtils.isFileExist(directory+fileName)){
            // The success path always reports the file under the external storage root, built from
            // the same directory and fileName.
            Log.e("Tag","该路径已经存在文件");
            listener.onDownSuccess(Environment.getExternalStorageDirectory() + "/" + directory + fileName);
        }else {
            try {

                URL mUrl = new URL(url);
                //2.连接服务器
                HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
                //文件长度，用于计算下载量
                int fileSize = conn.getContentLength();
                long downloadSize = 0;
                //3.得到输入流,就是下载的内容
                is = conn.getInputStream();

                // A JSON body is treated as a server error reply rather than file content; the
                // open stream is still closed in the finally block.
                String contentType = conn.getContentType();
                if (contentType != null && contentType.toLowerCase(Locale.US).startsWith("application/json")) {
                    listener.onDownError();
                    return;
                } else {

                    // The length is needed to compute the percentage. getContentLength returns -1
                    // when the length is unknown, so an unknown length or 0 ends in error.
                    if (fileSize <= 0) {
                        Log.d("TAG","无法获取到文件长度！,进入错误流程");
                        listener.onDownError();
                        return;
                    }

                    // The directory is created first so that creating the file inside it can
                    // succeed.
                    FileUtils.creatSDDir(directory);
                    //4.根据路径创建对应文件
                    file = FileUtils.creatSDFile(directory + fileName);
                    //5.创建文件输出流
                    fileOutputStream = new FileOutputStream(file);
                    //6.边下载边写入文件
                    byte[] bt = new byte[1024];
                    int len;
                    while ((len = is.read(bt)) != -1) {
                        //写入文件
                        fileOutputStream.write(bt, 0, len);
                        downloadSize += len;
                        //获取文件下载百分比
                        int progress = (int) ((float) downloadSize / fileSize * 100);
                        if (progress > downloadProgress) {
                            downloadProgress = progress;
                            listener.onDownProgress(downloadProgress);
                        }
                    }
                    //7.刷新缓冲区，关闭输入输出流
                    fileOutputStream.flush();
                    // The finally block closes these streams again; closing an already closed
                    // stream has no effect.
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                    //回调成功
                    listener.onDownSuccess(Environment.getExternalStorageDirectory() + "/" + directory + fileName);
                }
            } catch (Exception e) {
                // Deleting the partial file matters, because a later call would otherwise find it
                // and report success from the existence check.
                e.printStackTrace();
                listener.onDownError();
                //出错了删除文件
                if (file != null && file.exists() && file.isFile()) {
                    file.delete();
                }

            } finally {
                // Failures while closing get the same error callback and file deletion as the main
                // block.
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDownError();
                    //出错了删除文件
                    if (file != null && file.exists() && file.isFile()) {
                        file.delete();
                    }
                }

            }
        }

    }
}
