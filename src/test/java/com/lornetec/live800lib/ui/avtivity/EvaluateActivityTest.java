/*
 * Checks the evaluation screen reached through ChatSteps.closeToEvaluation after a user line.
 * options renders each adapter row as value then content, with a star on the picked row. Picking
 * position 0 (value 5) opens a second-level screen with type 201 for a result, and its comment
 * comes back to the first screen. Submit posts an evaluate event carrying the chat's msgId, and
 * the tests check both the posted body and the result toast.
 */
package com.lornetec.live800lib.ui.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevex.scrm.AppHarness;
import com.google.gson.JsonObject;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.ui.entily.EvaluateEntily;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J11: the evaluation screen after a chat, its comment counter, submit, and the second-level screen (201). */
@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {
    private static List<String> options(EvaluateActivity screen) {
        ListView list = ChatSteps.view(screen, "liv_lv");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            EvaluateEntily row = (EvaluateEntily) list.getAdapter().getItem(i);
            // For example "5非常满意*" is value 5 with its content, and the row is the picked one.
            rows.add(row.getValue() + row.getContent() + (row.isIsclick() ? "*" : ""));
        }
        return rows;
    }

    private static void waitForToast(String text) throws InterruptedException {
        AppHarness.waitFor("the toast " + text, () -> ShadowToast.showedToast(text));
    }

    @Test
    public void submitSendsPickedOptionAndComment() throws Exception {
        LIVChatActivity chat = ChatSteps.begin();
        ChatSteps.say(chat, "谢谢");
        EvaluateActivity screen = ChatSteps.closeToEvaluation(chat);
        // The first option, value 5, is already picked when the screen opens.
        assertEquals(List.of("5非常满意*", "4满意", "3一般", "2不满意", "1非常不满意"), options(screen));
        ListView list = ChatSteps.view(screen, "liv_lv");
        // Position 2 is the row with value 3, which becomes the only starred row.
        list.performItemClick(null, 2, 2);
        assertEquals(List.of("5非常满意", "4满意", "3一般*", "2不满意", "1非常不满意"), options(screen));

        EditText comment = ChatSteps.view(screen, "liv_content_tv");
        TextView counter = ChatSteps.view(screen, "liv_size_tv");
        // 201 characters are cut to 200, the counter reads 200/200 and a max-length toast is
        // shown.
        comment.setText("好".repeat(201));
        assertEquals("200/200", counter.getText().toString());
        assertEquals(200, comment.length());
        assertEquals("超出最大字数", ShadowToast.getTextOfLatestToast());
        comment.setText("回复及时");
        // The counter counts characters, so a four-character comment reads 4/200.
        assertEquals("4/200", counter.getText().toString());

        ChatSteps.view(screen, "liv_user_btn").performClick();
        // Submitting finishes both the evaluation screen and the chat screen behind it.
        assertTrue(screen.isFinishing() && chat.isFinishing());
        waitForToast("满意度评价成功");
        JsonObject sent = ChatSteps.posted("evaluate");
        assertEquals(LIVChaterData.getInstance().getMsgId(), sent.get("msgId").getAsString());
        assertEquals("3", sent.get("value").getAsString());
        assertEquals("回复及时", sent.get("content").getAsString());
        assertTrue(LIVChaterData.getInstance().isEvaluate());
    }

    @Test
    public void secondLevelScreenReturnsCommentAndSubmitsItsOption() throws Exception {
        LIVChatActivity chat = ChatSteps.begin();
        ChatSteps.say(chat, "谢谢");
        EvaluateActivity first = ChatSteps.closeToEvaluation(chat);
        ChatSteps.<EditText>view(first, "liv_content_tv").setText("很快");
        ListView list = ChatSteps.view(first, "liv_lv");
        // Position 1 only picks a row, while tapping position 0 opens the second-level screen for
        // a result.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(201, opened.intent.getIntExtra("type", 0));
        EvaluateActivity second = Robolectric.buildActivity(EvaluateActivity.class, opened.intent).setup().get();
        // The second screen lists values 6 and 7 with the first already picked.
        assertEquals(List.of("6服务热情周到*", "7解答专业高效"), options(second));
        EditText comment = ChatSteps.view(second, "liv_content_tv");
        // The comment typed on the first screen is carried into the second.
        assertEquals("很快", comment.getText().toString());
        comment.setText("很快很专业");
        ChatSteps.view(second, "liv_back_rl").performClick();
        assertTrue(second.isFinishing());
        // Robolectric does not route the result between separately built activities, so it is
        // handed to the first screen here.
        shadowOf(first).receiveResult(opened.intent, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        assertEquals("很快很专业", ChatSteps.<EditText>view(first, "liv_content_tv").getText().toString());
        // The edited comment comes back, and value 5 stays picked on the first screen.
        assertEquals(List.of("5非常满意*", "4满意", "3一般", "2不满意", "1非常不满意"), options(first));

        list.performItemClick(null, 0, 0);
        // Tapping position 0 again opens the second screen, this time read as a plain started
        // activity.
        second = Robolectric.buildActivity(EvaluateActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        ChatSteps.<ListView>view(second, "liv_lv").performItemClick(null, 1, 1);
        ChatSteps.view(second, "liv_user_btn").performClick();
        assertTrue(first.isFinishing() && second.isFinishing() && chat.isFinishing());
        waitForToast("满意度评价成功");
        // The posted value 7 comes from position 1 of the second screen, and the comment carried
        // back is kept.
        assertEquals("7", ChatSteps.posted("evaluate").get("value").getAsString());
        assertEquals("很快很专业", ChatSteps.posted("evaluate").get("content").getAsString());
    }

    @Test
    public void rejectedEvaluationShowsFailureToast() throws Exception {
        LIVChatActivity chat = ChatSteps.begin();
        ChatSteps.say(chat, "谢谢");
        AppHarness.server.operatorSend(ChatSteps.token(), "{\"msgType\":\"event\",\"eventType\":\"operatorInfo\","
                + "\"msgId\":\"OLD\",\"operatorPhoto\":\"\"}");
        // The msgId becomes "OLD" before the close, so the evaluation sent afterwards carries that
        // id.
        AppHarness.waitFor("the operator info", () -> "OLD".equals(LIVChaterData.getInstance().getMsgId()));
        EvaluateActivity screen = ChatSteps.closeToEvaluation(chat);
        ChatSteps.view(screen, "liv_user_btn").performClick();
        waitForToast("满意度评价失败");
        // After the failure toast, isEvaluate stays false.
        assertFalse(LIVChaterData.getInstance().isEvaluate());
    }
}
