/*
 * Drives the robot service through the HostApp helper. init takes a status string, connect returns
 * the reply code, and send posts a message. lastPosted gives the last request body as JSON, and
 * the Seen receiver listener keeps received contents in arrival order, read by index. Result
 * collects an asynchronous callback's code through await. tearDown stops HostApp after each test,
 * so no connection carries over into the next one.
 */
package com.lornetec.live800lib.live800sdk.push.robot;

import static com.lornetec.live800lib.live800sdk.manager.HostApp.lastPosted;
import static com.lornetec.live800lib.live800sdk.manager.HostApp.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.manager.HostApp;
import com.lornetec.live800lib.live800sdk.manager.HostApp.Result;
import com.lornetec.live800lib.live800sdk.manager.HostApp.Seen;
import com.lornetec.live800lib.live800sdk.manager.LIVManager;
import com.lornetec.live800lib.live800sdk.message.robot.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RobotChatTest {
    @After
    public void tearDown() {
        HostApp.stop();
    }

    /**
     * Joins the posted body's eventType and uniquekey, for example "end K" for an end event with
     * key K. A body lacking either field makes Gson's get return null and the call throw.
     */
    private static String key(JsonObject posted) {
        return posted.get("eventType").getAsString() + " " + posted.get("uniquekey").getAsString();
    }

    /** J13: robot begin's welcome and key; each answer kind from the send reply reaches the listener; evaluate and end. */
    @Test
    public void robotAnswersReachTheReceiverListener() throws Exception {
        HostApp.init("1");
        Seen seen = new Seen();
        LIVManager.getInstance().setRecevierListener(seen);
        // The string "0" is the success code for connect, for send and for the awaited Results
        // below.
        assertEquals("0", HostApp.connect());
        String key = LIVChaterData.getInstance().getUniqueKey();
        // Content 0 is the welcome that connect delivers, before any user message is sent.
        assertTrue(((LIVRobotTextMessage) seen.content(0)).getContent().contains("智能客服"));
        assertEquals(LIVChaterData.SERVICE_ROBOT, LIVChaterData.getInstance().getServiceObject());

        assertEquals("0", send(new LIVRobotTextMessage("你们的营业时间？")));
        // Each robot send reuses the unique key handed out at connect.
        assertEquals(key, lastPosted().get("uniquekey").getAsString());
        LIVRobotTextMessage answer = (LIVRobotTextMessage) seen.content(1);
        // The question, the needEva flag and the content are joined into one string, so a mismatch
        // shows all three at once.
        assertEquals("营业时间 1 我们的营业时间是每天9:00-18:00，节假日照常服务。", answer.getQuestion() + " "
                + answer.getNeedEva() + " " + answer.getContent());
        // Both sends go out in one assertion, and their answers arrive as contents 2 and 3, in
        // send order.
        assertEquals("0 0", send(new LIVRobotTextMessage("发语音")) + " " + send(new LIVRobotTextMessage("转人工")));
        Gson gson = new Gson();
        assertTrue(gson.toJson(seen.content(2)), seen.content(2) instanceof LIVRobotVoiceMessage
                && gson.toJson(seen.content(2)).contains("robotvoice\\u0026fna"));
        assertTrue(seen.content(3) instanceof LIVRobotSystemMessage
                && gson.toJson(seen.content(3)).contains("\"code\":1,\"content\":\"如需人工服务"));

        // The evaluation points back at the answer through its question and id, with value "1".
        assertEquals("0", send(new LIVRobotEvaluateMessage(answer.getQuestion(), answer.getId(), "1", "有帮助")));
        JsonObject evaluate = lastPosted();
        assertEquals("evaluate " + key + " 营业时间 1 1 有帮助", key(evaluate) + " " + evaluate.get("question").getAsString()
                + " " + evaluate.get("id").getAsString() + " " + evaluate.get("value").getAsString() + " "
                + evaluate.getAsJsonObject("evaluate").get("content").getAsString());
        Result toChat = new Result(), closed = new Result();
        LIVManager.getInstance().robotServiceToChatService(toChat);
        // With status "1" the switch to an operator answers 19995, while
        // robotFirstSwitchesToOperator gets "0" with status "3".
        assertEquals("19995", toChat.await());
        LIVManager.getInstance().closeChatting(closed);
        assertEquals("0", closed.await());
        // Closing posts an end event under the same unique key that connect handed out.
        assertEquals("end " + key, key(lastPosted()));
    }

    /** J13: with robot first (status 3) the robot chat switches to an operator. */
    @Test
    public void robotFirstSwitchesToOperator() throws Exception {
        HostApp.init("3");
        assertEquals("0", HostApp.connect());
        Result toChat = new Result();
        LIVManager.getInstance().robotServiceToChatService(toChat);
        assertEquals("0", toChat.await());
        // Under status 3 the switch is posted as a switchToOperator event carrying the current
        // unique key.
        assertEquals("switchToOperator " + LIVChaterData.getInstance().getUniqueKey(), key(lastPosted()));
    }
}
