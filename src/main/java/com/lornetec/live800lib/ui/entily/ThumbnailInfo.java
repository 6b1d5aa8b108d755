/*
 * Plain holder for a thumbnail's size, kept in with and hight, and its file path. The sizes
 * default to 0 and the path to null until set.
 */
package com.lornetec.live800lib.ui.entily;

/**
 * Size and file of a picture's thumbnail; passed between activities as JSON.
 */
public class ThumbnailInfo {
    private int with;
    private int hight;
    private String thumbnailFilePath;

    public int getWith() {
        return with;
    }

    public void setWith(int with) {
        this.with = with;
    }

    public int getHight() {
        return hight;
    }

    public void setHight(int hight) {
        this.hight = hight;
    }

    public String getThumbnailFilePath() {
        return thumbnailFilePath;
    }

    public void setThumbnailFilePath(String thumbnailFilePath) {
        this.thumbnailFilePath = thumbnailFilePath;
    }
}
