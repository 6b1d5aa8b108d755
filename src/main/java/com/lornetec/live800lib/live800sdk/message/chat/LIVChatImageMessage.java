/*
 * Image content that extends LIVChatMessage and is marked as a LIVMediaMessage, carrying a local
 * file path, a media id and thumbnail dimensions.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

import com.lornetec.live800lib.live800sdk.listener.LIVMediaMessage;

public class LIVChatImageMessage extends LIVChatMessage implements LIVMediaMessage{

    /**
     * mediaId and filePath start empty, and thumbnail width and height start at 0. The no-argument
     * constructor leaves all four that way, and the String constructor sets only filePath.
     */
    private String mediaId = "";
    private String filePath = "";
    private int thumbnailWith = 0;
    private int thumbnailHight = 0;

    public LIVChatImageMessage(){
    }

    public LIVChatImageMessage(String filePath){
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public int getThumbnailWith() {
        return thumbnailWith;
    }

    public void setThumbnailWith(int thumbnailWith) {
        this.thumbnailWith = thumbnailWith;
    }

    public int getThumbnailHight() {
        return thumbnailHight;
    }

    public void setThumbnailHight(int thumbnailHight) {
        this.thumbnailHight = thumbnailHight;
    }

}
