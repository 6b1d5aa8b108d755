package com.lornetec.live800lib.live800sdk.request;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;

/**
 * Ends the robot chat named by the unique key held in LIVChaterData.
 */
public class LIVRobotEndRequest extends LIVRequest{
    private String msgType = "event";
    private String eventType = "end";
    private String uniquekey = LIVChaterData.getInstance().getUniqueKey();

    public LIVRobotEndRequest(){
    }
}
