/*
 * Robot text content: a content string plus an id, a chatDetailId, a question string and an
 * evaluation flag.
 */
package com.lornetec.live800lib.live800sdk.message.robot;

public class LIVRobotTextMessage extends LIVRobotMessage {
    private String content = "";
    private String id = "";
    private String chatDetailId = "";
    /**
     * Takes NOT_NEED_EVA's value at construction. setNeedEva accepts any int, so compare against
     * NEED_EVA rather than assuming only 0 or 1.
     */
    private int needEva = NOT_NEED_EVA;
    private String question = "";

    /**
     * Only content is set here; id, chatDetailId and question stay empty strings until their
     * setters run.
     */
    public LIVRobotTextMessage(String content){
        this.content = content;
    }

    public String getChatDetailId() {
        return chatDetailId;
    }

    public void setChatDetailId(String chatDetailId) {
        this.chatDetailId = chatDetailId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNeedEva() {
        return needEva;
    }

    public void setNeedEva(int needEva) {
        this.needEva = needEva;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
