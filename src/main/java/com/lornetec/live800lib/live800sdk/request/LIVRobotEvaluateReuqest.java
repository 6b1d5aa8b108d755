/*
 * Builds the event body that rates one robot answer. The chat's unique key is copied in at
 * creation, and the comment is set afterwards through getEvaluate().setContent.
 */
package com.lornetec.live800lib.live800sdk.request;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;

/**
 * Rates one robot answer; the comment goes into the nested evaluate object.
 */
public class LIVRobotEvaluateReuqest extends LIVRequest{
    private String msgType = "event";
    private String eventType = "evaluate";
    /**
     * Read once, when the object is constructed. The key must therefore be stored in LIVChaterData
     * before this request is built, and a later key change does not reach it.
     */
    private String uniquekey = LIVChaterData.getInstance().getUniqueKey();
    private String question = "";
    private String id = "";
    private String value = "";
    private Evaluate evaluate = new Evaluate();

    public LIVRobotEvaluateReuqest(String question, String id, String value){
        this.question = question;
        this.id = id;
        this.value = value;
    }

    public Evaluate getEvaluate() {
        return evaluate;
    }

    public static class Evaluate {
        private String content = "";

        public void setContent(String content) {
            this.content = content;
        }
    }
}
