package com.lornetec.live800lib.ui.avtivity;

import android.app.Activity;
import android.widget.EditText;

import com.alnevex.scrm.AppHarness;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;

import org.robolectric.shadows.ShadowDialog;

/** Steps the chat-end, evaluation and receive tests share: a begun chat, a user line, the close dialog. */
public final class ChatSteps {
    private ChatSteps() {
    }

    public static LIVChatActivity begin() throws Exception {
        AppHarness.reset("2");
        LIVChatActivity chat = AppHarness.openChat("[]");
        AppHarness.waitFor("the chat to begin", () -> LIVChaterData.getInstance().getServiceObject() == 0);
        return chat;
    }

    public static String token() {
        return LIVChaterData.getInstance().getLIVConnectResponse().getContent().getToken();
    }

    /** The client's last post to the server with this eventType, or null. */
    public static JsonObject posted(String eventType) {
        JsonObject last = null;
        for (JsonElement body : AppHarness.server.received(token())) {
            if (body.getAsJsonObject().has("eventType") && body.getAsJsonObject().get("eventType").getAsString().equals(eventType)) {
                last = body.getAsJsonObject();
            }
        }
        return last;
    }

    public static <T extends android.view.View> T view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Types a line and taps send, as the user does. */
    public static void say(LIVChatActivity chat, String text) throws InterruptedException {
        ChatSteps.<EditText>view(chat, "liv_input_box").setText(text);
        view(chat, "liv_send_btn").performClick();
        AppHarness.waitFor("the user's line to be sent", () -> LIVChaterData.getInstance().getIsSendMessage());
    }

    /** Taps one panel (liv_close_rl or liv_finish_rl) of the close dialog the last back opened. */
    public static void tapCloseDialog(String panel) {
        ShadowDialog.getLatestDialog().findViewById(ShadowDialog.getLatestDialog().getContext().getResources()
                .getIdentifier(panel, "id", ShadowDialog.getLatestDialog().getContext().getPackageName())).performClick();
    }

    /** The user closes the chat with the back key and the dialog's close panel; returns the evaluation screen. */
    public static EvaluateActivity closeToEvaluation(LIVChatActivity chat) {
        chat.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        tapCloseDialog("liv_close_rl");
        return AppHarness.launchNext(chat, EvaluateActivity.class);
    }
}
