/*
 * Voice content that extends LIVChatMessage and is marked as a LIVMediaMessage. It holds a file
 * path, a media id and an integer duration, plus two flags, isPlay and isRead, which callers
 * toggle through setters.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

import com.lornetec.live800lib.live800sdk.listener.LIVMediaMessage;

public class LIVChatVoiceMessage extends LIVChatMessage implements LIVMediaMessage {

    /**
     * The no-argument constructor leaves filePath and mediaId empty and duration at 0. The
     * two-argument constructor sets filePath and duration but never mediaId. Both flags start
     * false.
     */
    private String filePath = "";
    private String mediaId = "";
    private int duration = 0;
    private boolean isPlay = false;
    private boolean isRead = false;

    public LIVChatVoiceMessage(){
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public LIVChatVoiceMessage(String filePath, int duration){
        this.filePath = filePath;
        this.duration = duration;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
