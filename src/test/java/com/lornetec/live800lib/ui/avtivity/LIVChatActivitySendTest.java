/*
 * Drives the chat screen through its real views, found by resource name, against the harness's
 * server. Typed text must reach the server, show as the first chat line and clear the input box,
 * while empty text and 1001 characters add nothing. The second test makes a send fail by ending
 * the chat from the operator's side, then checks that tapping the row's failure mark resends the
 * text once the next send has opened a new chat.
 */
package com.lornetec.live800lib.ui.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alnevex.scrm.AppHarness;
import com.google.gson.JsonArray;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.ui.data.ChatData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J3: typed text is sent from the input box; empty and long text are refused; a failed send is resent. */
@RunWith(RobolectricTestRunner.class)
public class LIVChatActivitySendTest {
    /**
     * Set by each test before find, type or mark run, because find reads resources through it.
     */
    private LIVChatActivity chat;

    private View find(View in, String name) {
        return in.findViewById(chat.getResources().getIdentifier(name, "id", chat.getPackageName()));
    }

    private void type(String text) {
        ((EditText) find(chat.getWindow().getDecorView(), "liv_input_box")).setText(text);
        find(chat.getWindow().getDecorView(), "liv_send_btn").performClick();
    }

    private View mark(int row) {
        ListView list = (ListView) find(chat.getWindow().getDecorView(), "liv_chat_lv");
        // Builds a fresh row view from the adapter instead of reading an on-screen child, so the
        // row's current state shows without a layout pass; liv_send_type is the mark that becomes
        // visible on a failed send.
        return find(list.getAdapter().getView(row, null, list), "liv_send_type");
    }

    private static JsonArray received() {
        // Reads the token at call time, so after the reconnect in the second test it follows the
        // new connection's log.
        return AppHarness.server.received(LIVChaterData.getInstance().getLIVConnectResponse().getContent().getToken());
    }

    @Test
    public void typedTextIsSentAndShown() throws Exception {
        AppHarness.reset("2");
        chat = AppHarness.openChat("[\"\",\"u1\",\"\",\"\",\"\"]");
        AppHarness.waitFor("the chat to begin", () -> LIVChaterData.getInstance().getServiceObject() == 0);
        type("你好");
        AppHarness.waitFor("the send to succeed", () -> ChatData.getInstance().getChatDataList().get(0).getSendType() == 1);
        assertTrue(received().toString().contains("{\"msgType\":\"text\",\"content\":\"你好\""));
        assertTrue(AppHarness.chatLines(chat).get(0).endsWith(" 你好"));
        assertEquals("", ((EditText) find(chat.getWindow().getDecorView(), "liv_input_box")).getText().toString());
        // A successful send leaves the row's failure mark hidden.
        assertEquals(View.INVISIBLE, mark(0).getVisibility());

        // Neither the empty text nor the over-long text below may add a row, so the size check
        // still counts only the first message.
        type("");
        type("长".repeat(1001));
        assertEquals("消息内容过长", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ChatData.getInstance().getChatDataList().size());
    }

    @Test
    public void failedSendShowsTheMarkAndTappingItResends() throws Exception {
        AppHarness.reset("2");
        chat = AppHarness.openChat("[\"\",\"u1\",\"\",\"\",\"\"]");
        AppHarness.waitFor("the chat to begin", () -> LIVChaterData.getInstance().getServiceObject() == 0);
        // the operator ends the chat, so the server refuses the next text (20043)
        AppHarness.server.operatorSend(LIVChaterData.getInstance().getLIVConnectResponse().getContent().getToken(),
                "{\"msgType\":\"event\",\"eventType\":\"end\"}");
        type("lost");
        AppHarness.waitFor("the failed mark", () -> mark(0).getVisibility() == View.VISIBLE);
        AppHarness.waitFor("the chat to end", () -> LIVChaterData.getInstance().getServiceObject() == -1);
        // With the chat ended (service object -1), this send opens a new chat, and the wait below
        // looks for it under the new token.
        type("again"); // reconnects: a new chat
        AppHarness.waitFor("a new chat", () -> received().toString().contains("again"));
        // Row 0 is still the failed "lost" text, and a tap on its mark resends it.
        mark(0).performClick();
        AppHarness.waitFor("the resent text", () -> received().toString().contains("\"content\":\"lost\""));
        AppHarness.waitFor("the mark to go", () -> mark(1).getVisibility() != View.VISIBLE);
    }
}
