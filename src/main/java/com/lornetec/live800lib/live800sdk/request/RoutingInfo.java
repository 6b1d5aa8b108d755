package com.lornetec.live800lib.live800sdk.request;

/**
 * The operator or skill group a chat begin asks for; "" means any.
 */
public class RoutingInfo {
    private String operatorId = "";
    private String skillId = "";

    public RoutingInfo(){
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }
}
