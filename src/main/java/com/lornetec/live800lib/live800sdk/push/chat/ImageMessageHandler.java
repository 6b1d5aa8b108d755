/*
 * Builds a LIVChatImageMessage from an image push. The reported width and height are divided by a
 * power-of-two ratio to get the thumbnail size, and the message is delivered via LIVManager.
 */
package com.lornetec.live800lib.live800sdk.push.chat;

import com.lornetec.live800lib.live800sdk.manager.LIVManager;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessageHandler extends ChatHandler {
    @Override
    public void handle(JSONObject json) {
        try {
            String msgTime = json.getString("msgTime");
            String mediaId = json.getString("mediaId");
            // width and height arrive as strings; a non-numeric value throws
            // NumberFormatException, which the JSONException catch below does not handle.
            int width = Integer.parseInt(json.getString("width"));
            int height = Integer.parseInt(json.getString("height"));
            // halve the thumbnail size until it fits into 540x960
            int ratio = 1;
            // Example: a 1080 by 1920 image stops at ratio 2, giving 540 by 960. An image 2000
            // wide and 1000 high needs ratio 4, giving 500 by 250.
            while (height / ratio > 960 || width / ratio > 540) {
                ratio = ratio * 2;
            }

            LIVChatImageMessage imageMessage = new LIVChatImageMessage();
            imageMessage.setMediaId(mediaId);
            imageMessage.setThumbnailWith(width / ratio);
            imageMessage.setThumbnailHight(height / ratio);
            LIVMessage livMessage = new LIVMessage(msgTime, false, imageMessage);
            LIVManager.getInstance().setMessage(livMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
