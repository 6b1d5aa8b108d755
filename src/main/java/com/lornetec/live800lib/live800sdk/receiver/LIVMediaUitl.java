/*
 * Downloads the media behind a received chat message into the app's download directory and reports
 * progress, success or failure through a LIVMediaFileListener. getMediaFile reads the concrete
 * content class to choose the server media type, file extension and media id. It then builds the
 * download URL: a location message uses its own location URL, and every other kind uses a
 * file-server "/media/get" query carrying the session token from LIVChaterData. The downloader
 * callbacks write the saved path back into that same content object and update the message's
 * progress and send type before notifying the listener.
 */
package com.lornetec.live800lib.live800sdk.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lornetec.live800lib.live800sdk.config.ActivityDirectoryName;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVDownloaderListener;
import com.lornetec.live800lib.live800sdk.listener.LIVMediaFileListener;
import com.lornetec.live800lib.live800sdk.listener.LIVMediaMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatLocationMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVchatFileMessage;
import com.lornetec.live800lib.live800sdk.network.RequestManager;
import com.lornetec.live800lib.live800sdk.util.FileTypeUitl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LIVMediaUitl {

    /**
     * Returns at once, and results arrive only through the listener. LIVChaterData must already
     * hold a connect response, because the token and the file server URL are read from it before
     * any request is made.
     */
    public static void getMediaFile(final LIVMessage msg, final LIVMediaFileListener listener, Context context) {
        final LIVMessageContent content = msg.getMessageContent();
        String type = "";
        String mediaId = "";
        String extension = "";
        String fna = "";
        String url = "";


        // Location messages are let in alongside LIVMediaMessage content; any other content is
        // only logged in the final else.
        if (content instanceof LIVMediaMessage || content instanceof LIVChatLocationMessage) {
            if (content instanceof LIVChatImageMessage) {
                type = "image";
                extension = ".jpg";
                mediaId = ((LIVChatImageMessage) content).getMediaId();
            } else if (content instanceof LIVChatVoiceMessage) {
                type = "voice";
                extension = ".mp3";
                mediaId = ((LIVChatVoiceMessage) content).getMediaId();
            } else if (content instanceof LIVChatLocationMessage) {
                // A location message leaves type and mediaId empty, since its URL comes from
                // getLocationUrl further down rather than from the media query.
                extension = ".png";
            } else if (content instanceof LIVchatFileMessage) {
                // Only file messages take their extension from the stored file name through
                // FileTypeUitl. That name is also sent as the fna parameter.
                extension = FileTypeUitl.getExtension(((LIVchatFileMessage) content).getName());
                mediaId = ((LIVchatFileMessage) content).getMediaId();
                fna = ((LIVchatFileMessage) content).getName();
                type = "file";
            } else if (!TextUtils.isEmpty(extension)) {
                Log.d("TAG", "未实现的消息");
                return;
            } else {
                Log.d("TAG", "getMediaFile: extension == null");

            }
            final String token = LIVChaterData.getInstance().getLIVConnectResponse().getContent().getToken();
            if (content instanceof LIVChatLocationMessage) {
                url = ((LIVChatLocationMessage) content).getLocationUrl();
            } else {
                try {
                    // Only fna is URL-encoded. For example, a voice message with media id m1
                    // produces "/media/get?token=<token>&type=voice&mediaId=m1&fna=", with fna
                    // empty, while a file named "a b.txt" sends fna=a+b.txt.
                    url = LIVChaterData.getInstance().getLIVConnectResponse().getContent().getFileServerUrl() + "/media/get?" +
                            "token=" + token + "&" +
                            "type=" + type + "&" +
                            "mediaId=" + mediaId + "&" +
                            "fna=" + URLEncoder.encode(fna, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The local name is "Liv_" plus the current epoch milliseconds plus the extension
            // chosen above, for example "Liv_123.mp3".
            final String fileName = "Liv_" + Long.toString(System.currentTimeMillis()) + extension;

            // The anonymous listener captures msg, content and listener, which is why they are
            // final. Callbacks arrive on whatever thread RequestManager uses.
            RequestManager.downloadFile(url, ActivityDirectoryName.getDownloadDir(context), fileName, new LIVDownloaderListener() {

                @Override
                public void onDownError() {
                    // A download error sets send type 2, and a success with a handled content type
                    // sets 1. An unhandled type in onDownSuccess reports an error but leaves the send
                    // type unchanged.
                    msg.setSendType(2);
                    LIVError error = new LIVError("19997", "文件io异常");
                    listener.onDwonFileError(msg, error);
                }

                @Override
                public void onDownSuccess(String path) {
                    // content is the object returned by msg.getMessageContent(), so setting its
                    // path here also updates the message that the listener receives.
                    if (content instanceof LIVChatImageMessage) {
                        ((LIVChatImageMessage) content).setFilePath(path);
                        msg.setSendType(1);
                        listener.onDwonFileSucces(msg);
                    } else if (content instanceof LIVChatVoiceMessage) {
                        ((LIVChatVoiceMessage) content).setFilePath(path);
                        msg.setSendType(1);
                        listener.onDwonFileSucces(msg);
                    } else if (content instanceof LIVChatLocationMessage) {
                        msg.setSendType(1);
                        ((LIVChatLocationMessage) content).setFilePath(path);
                        listener.onDwonFileSucces(msg);
                    } else if (content instanceof LIVchatFileMessage) {
                        msg.setSendType(1);
                        ((LIVchatFileMessage) content).setFilePath(path);
                        listener.onDwonFileSucces(msg);
                    } else {
                        Log.e("TAG", "未处理的消息类型");
                        LIVError error = new LIVError("19995", "调用了不正确的方法");
                        listener.onDwonFileError(msg, error);
                    }

                }

                @Override
                public void onDownProgress(int progress) {
                    // Progress is stored on the message before the listener is told, so a listener
                    // can read it from msg or from the argument.
                    msg.setProgress(progress);
                    listener.onDwonFileProgress(msg, progress);
                }

            });
        } else {
            Log.d("TAG", "不是可下载的资源类型消息,也不是定位消息");
        }


    }

}
