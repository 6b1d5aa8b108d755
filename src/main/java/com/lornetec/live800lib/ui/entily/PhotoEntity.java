package com.lornetec.live800lib.ui.entily;

/**
 * A picture in the photo picker and whether it is selected.
 */
public class PhotoEntity {
    private String name;
    private String path;
    private boolean isHave;

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean getIsHave() {
        return isHave;
    }

    public void setIsHave(boolean isHave) {
        this.isHave = isHave;
    }
}
