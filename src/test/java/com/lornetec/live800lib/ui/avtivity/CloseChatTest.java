/*
 * Covers closing a chat through the close dialog that the back key or the action bar's back opens.
 * With a user line, the close panel keeps the chat screen open and starts evaluation with type
 * 200. The end is then posted, the service object becomes -1 and the talk type "-1". With no user
 * line, the leave panel only finishes the screen, the close panel finishes it after posting end,
 * and a back after the end finishes at once.
 */
package com.lornetec.live800lib.ui.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;

import com.alnevex.scrm.AppHarness;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J10: closing a chat from the back key or the action bar's back. */
@RunWith(RobolectricTestRunner.class)
public class CloseChatTest {
    @Test
    public void backKeyCloseEndsChatAndOpensEvaluation() throws Exception {
        LIVChatActivity chat = ChatSteps.begin();
        ChatSteps.say(chat, "没有问题了");
        // onKeyDown returns true, so the back key is consumed and opens the dialog instead of
        // leaving.
        assertTrue(chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ChatSteps.tapCloseDialog("liv_close_rl");
        assertFalse(dialog.isShowing());
        // The chat screen stays because evaluation is launched from it instead of finishing.
        assertFalse(chat.isFinishing());
        assertEquals(200, AppHarness.launchNext(chat, EvaluateActivity.class).getIntent().getIntExtra("type", 0));
        AppHarness.waitFor("the close to succeed", () -> ShadowToast.showedToast("结束对话成功"));
        assertEquals(-1, LIVChaterData.getInstance().getServiceObject());
        assertNotNull(ChatSteps.posted("end"));
        assertEquals("-1", SharedPreferencesUtil.getTalkType(chat));
    }

    @Test
    public void leaveOnlyFinishesAndCloseWithoutUserLineFinishes() throws Exception {
        LIVChatActivity chat = ChatSteps.begin();
        ChatSteps.view(chat, "liv_back_rl").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ChatSteps.tapCloseDialog("liv_finish_rl");
        assertTrue(chat.isFinishing());
        // Leaving posts no end event, and the service object stays 0, the begun-chat value.
        assertNull(ChatSteps.posted("end"));
        assertEquals(0, LIVChaterData.getInstance().getServiceObject());

        // resetIsFinishing lets the same activity's finish be checked again, and the dialog shown
        // earlier is tapped again.
        shadowOf(chat).resetIsFinishing();
        ChatSteps.tapCloseDialog("liv_close_rl");
        assertTrue(chat.isFinishing());
        AppHarness.waitFor("the close to succeed", () -> LIVChaterData.getInstance().getServiceObject() == -1);
        assertNotNull(ChatSteps.posted("end"));
        // Without a user line the close starts no evaluation screen.
        assertNull(shadowOf(chat).getNextStartedActivity());

        shadowOf(chat).resetIsFinishing();
        ChatSteps.view(chat, "liv_back_rl").performClick();
        assertTrue(chat.isFinishing());
        // Once the chat has ended, back finishes the screen without building a new dialog, so the
        // latest dialog is the same object.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
