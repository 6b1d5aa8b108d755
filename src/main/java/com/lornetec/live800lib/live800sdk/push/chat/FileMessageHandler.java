/*
 * Maps a file-transfer push onto a LIVchatFileMessage by copying its name, id and size, then wraps
 * it with the payload's msgTime and hands it to LIVManager.
 */
package com.lornetec.live800lib.live800sdk.push.chat;

import android.util.Log;

import com.lornetec.live800lib.live800sdk.manager.LIVManager;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVchatFileMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class FileMessageHandler extends ChatHandler {
    @Override
    public void handle(JSONObject json) {
        try {
            Log.d("TAG", "createMessage: 收到一条传送文件消息 ");
            String msgTime = json.getString("msgTime");
            String fileName = json.getString("name");
            // The JSON fileId is held in mediaId and written to both the fileId and mediaId
            // setters below, so the two properties always carry the same value.
            String mediaId = json.getString("fileId");
            // fileSize stays a string and is never parsed, so the payload needs no particular
            // number format here.
            String size = json.getString("fileSize");
            LIVchatFileMessage fileMessage = new LIVchatFileMessage();
            fileMessage.setFileId(mediaId);
            fileMessage.setMediaId(mediaId);
            fileMessage.setName(fileName);
            fileMessage.setFileSize(size);
            LIVMessage livMessage = new LIVMessage(msgTime, false, fileMessage);
            LIVManager.getInstance().setMessage(livMessage);
        } catch (JSONException e) {
            Log.e("TAG", "文件消息解析json异常");
            e.printStackTrace();
        }
    }
}
