/*
 * Holds one robot voice answer. It is built empty and then filled through setters; the class
 * offers setters only. Every string field starts empty.
 */
package com.lornetec.live800lib.live800sdk.message.robot;

/**
 * A robot answer given as a voice link.
 */
public class LIVRobotVoiceMessage extends LIVRobotMessage {
    private String id = "";
    private String chatDetailId = "";
    /**
     * Defaults to the parent's NOT_NEED_EVA constant until setNeedEva replaces it.
     */
    private int needEva = NOT_NEED_EVA;
    private String question = "";
    private String link = "";
    /**
     * Kept as the string given, with no parsing or format check.
     */
    private String time = "";
    private String title = "";

    public LIVRobotVoiceMessage(){
    }

    public void setChatDetailId(String chatDetailId) {
        this.chatDetailId = chatDetailId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNeedEva(int needEva) {
        this.needEva = needEva;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
