/*
 * Carries one file message. It is built empty and then filled field by field through setters.
 * Every field starts as an empty string, so a getter returns null only if a setter was given null.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

import com.lornetec.live800lib.live800sdk.listener.LIVMediaMessage;

/**
 * A file sent by the operator; fileSize is the raw byte count string from the server.
 */
public class LIVchatFileMessage extends LIVChatMessage implements LIVMediaMessage {

    private String fileId = "";
    private String mediaId = "";
    private String name = "";
    /**
     * Kept as the server's string, for example "20480" for 20480 bytes. It must be parsed before
     * any arithmetic.
     */
    private String fileSize = "";
    private String filePath = "";

    public LIVchatFileMessage(){
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
