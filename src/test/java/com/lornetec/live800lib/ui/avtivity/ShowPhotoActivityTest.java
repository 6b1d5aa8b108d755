/*
 * Fills the shadow MediaStore with six images and opens the picker from the chat's gallery button
 * as its own Robolectric activity. Tapping all six must refuse the sixth with a toast and leave
 * the title at (5/5). The picker's result is handed back to the chat by hand. Five image messages
 * must then be sent, each with a thumbnail file, full progress and a drawable in its bubble, and
 * their media ids must match the server's image messages as a set.
 */
package com.lornetec.live800lib.ui.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevex.scrm.AppHarness;
import com.google.gson.JsonElement;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.ui.data.ChatData;
import com.lornetec.live800lib.ui.view.bubbleLayout.ImageMessageLayout;
import com.lornetec.live800lib.ui.view.bubble.SendImageBubbleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** J6: the gallery button, the picker over the device's images, and the picked images sent. */
@RunWith(RobolectricTestRunner.class)
public class ShowPhotoActivityTest {
    @Test
    public void picksUpToFiveImagesAndSendsThem() throws Exception {
        LIVChatActivity chat = ChatSteps.begin();
        // Six rows, one more than the picker allows, each with its own height from 600 to 605.
        for (int i = 0; i < 6; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".png");
            // The query reads back the DATA path the provider gave the new row, and a PNG is
            // written there so a file stands behind each row.
            Uri uri = chat.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            try (Cursor c = chat.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                Media.png(new File(c.getString(0)), 900, 600 + i);
            }
        }
        ChatSteps.view(chat, "liv_library_iv").performClick();
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        // Robolectric records the started intent but does not launch the picker, so the test
        // builds it from the same intent.
        ShowPhotoActivity picker = Robolectric.buildActivity(ShowPhotoActivity.class, request.intent).setup().get();
        GridView grid = ChatSteps.view(picker, "liv_gv");
        assertEquals(6, grid.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        // The sixth tap is refused with the five-image toast, so only five stay picked.
        assertEquals("传送图片不应该超过五张", ShadowToast.getTextOfLatestToast());
        assertEquals("(5/5)", ((TextView) ChatSteps.view(picker, "liv_title_tv")).getText().toString());
        ChatSteps.view(picker, "liv_user_btn").performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not route the picker's result back, so its code and intent are passed
        // to the chat here.
        shadowOf(chat).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        AppHarness.waitFor("five images sent", () -> ChatData.getInstance().getChatDataList().size() == 5
                && ChatData.getInstance().getChatDataList().stream().allMatch(m -> m.getSendType() == 1));
        Set<String> sent = new HashSet<>();
        ListView list = ChatSteps.view(chat, "liv_chat_lv");
        for (int i = 0; i < 5; i++) {
            LIVMessage message = ChatData.getInstance().getChatDataList().get(i);
            LIVChatImageMessage image = (LIVChatImageMessage) message.getMessageContent();
            // Each sent image's local file lies in a liv_thumbnail folder, not at the gallery
            // path.
            assertTrue(new File(image.getFilePath()).getParent().endsWith("liv_thumbnail"));
            assertEquals(100, message.getProgress());
            sent.add(image.getMediaId());
            SendImageBubbleView bubble = (SendImageBubbleView) list.getAdapter().getView(i, null, list);
            // A row view built from the adapter must already hold the loaded thumbnail in its
            // image view.
            assertNotNull(((ImageMessageLayout) bubble.layout).imageView.getDrawable());
        }
        Set<String> received = new HashSet<>();
        for (JsonElement e : AppHarness.server.received(ChatSteps.token())) {
            if (e.getAsJsonObject().get("msgType").getAsString().equals("image")) {
                received.add(e.getAsJsonObject().get("mediaId").getAsString());
            }
        }
        // Five distinct ids mean no image was sent twice; the set comparison then checks the
        // server's image messages carry the same ids, duplicates aside.
        assertEquals(5, sent.size());
        assertEquals(sent, received);
    }
}
