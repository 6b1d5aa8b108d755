/*
 * Pairs an option's text and value, which are fixed once built, with a chosen flag that can change
 * later through setIsclick.
 */
package com.lornetec.live800lib.ui.entily;

/**
 * One evaluation option: its text, its value and whether it is chosen.
 */
public class EvaluateEntily {
    private String content;
    private String value;
    private boolean isclick;

    public EvaluateEntily(String content, String value, boolean isclick) {
        this.content = content;
        this.value = value;
        this.isclick = isclick;
    }

    public String getContent() {
        return content;
    }

    public String getValue() {
        return value;
    }

    public boolean isIsclick() {
        return isclick;
    }

    /**
     * Only this flag changes; the setter does not clear the flag on any other option.
     */
    public void setIsclick(boolean isclick) {
        this.isclick = isclick;
    }
}
