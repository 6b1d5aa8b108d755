package com.lornetec.live800lib.live800sdk.error;

/**
 * An error code with its description, passed to the SDK listeners.
 */
public class LIVError {

    private String code = "";
    private String content = "";

    public LIVError(String code, String content){
        this.code = code;
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
