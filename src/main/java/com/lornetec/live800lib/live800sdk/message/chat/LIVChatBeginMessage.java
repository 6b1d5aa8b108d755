/*
 * Content payload with operator id, skill id and prplType strings. The constructor takes no
 * arguments, so all three stay empty until their setters run. Its prplType is a separate field
 * from LIVChaterData's, and neither class reads the other's.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

public class LIVChatBeginMessage extends LIVMessageContent {

    private String operatorId = "";
    private String skillId = "";
    private String prplType = "";

    public LIVChatBeginMessage(){
    }

    public String getSkillId() {
        return skillId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getPrplType() {
        return prplType;
    }

    public void setPrplType(String prplType) {
        this.prplType = prplType;
    }
}
