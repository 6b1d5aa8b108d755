/*
 * Tests two media transfer failures under Robolectric, each starting from a begun chat made by
 * ChatSteps.begin. The first sends an empty voice file, so the row is marked failed. Tapping the
 * mark resends and fails again, and once the file has content another tap sends it. The second
 * asks LIVMediaUitl for media the server does not have and records which listener callback fires.
 * Work on other threads is awaited with AppHarness.waitFor, and the main looper is drained by hand
 * between steps.
 */
package com.lornetec.live800lib.live800sdk.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alnevex.scrm.AppHarness;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVMediaFileListener;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVMediaUitl;
import com.lornetec.live800lib.ui.avtivity.LIVChatActivity;
import com.lornetec.live800lib.ui.avtivity.ChatSteps;
import com.lornetec.live800lib.ui.avtivity.Media;
import com.lornetec.live800lib.ui.data.ChatData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** Media transfer failures: an upload the server answers with an error code, a download it has no file for. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    @Test
    public void uploadErrorCodeShowsTheFailedMark() throws Exception {
        LIVChatActivity chat = ChatSteps.begin();
        // An empty AMR file is what gets the upload refused here; later it is given content so
        // that the last resend is accepted.
        File empty = Media.sd("liv_record/empty.amr");
        empty.getParentFile().mkdirs();
        empty.createNewFile();
        chat.onSendVoiceMessage(empty.getPath(), 3);
        // Waits until the first chat entry's send type is 2, the value this test reads as a failed
        // send.
        AppHarness.waitFor("the send to fail", () -> ChatData.getInstance().getChatDataList().get(0).getSendType() == 2);
        ListView list = ChatSteps.view(chat, "liv_chat_lv");
        // Passing a null convertView makes the adapter build a fresh row, so the mark's visibility
        // reflects the current entry data.
        View failedMark = list.getAdapter().getView(0, null, list).findViewById(
                chat.getResources().getIdentifier("liv_send_type", "id", chat.getPackageName()));
        assertEquals(View.VISIBLE, failedMark.getVisibility());
        // At this point exactly one post is recorded under this chat's token, so the failed upload
        // has not been retried by itself.
        assertEquals(1, AppHarness.server.received(ChatSteps.token()).size());
        // a tap resends; when that fails too, the next tap resends again
        failedMark.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the resend starts its upload
        // Under Robolectric the main looper only runs when idled, so the sleep gives the
        // background upload time before its failure is drained onto the UI.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle(); // its failure comes back
        // Only after this write does the file hold bytes, which turns the next tap's resend from a
        // failure into send type 1.
        Files.write(empty.toPath(), "#!AMR\nvoice".getBytes());
        failedMark.performClick();
        AppHarness.waitFor("the voice sent", () -> ChatData.getInstance().getChatDataList().get(0).getSendType() == 1);
    }

    @Test
    public void downloadOfMissingMediaFails() throws Exception {
        LIVChatActivity chat = ChatSteps.begin();
        LIVChatImageMessage image = new LIVChatImageMessage();
        image.setMediaId("missing");
        LIVMessage message = new LIVMessage("1", false, image);
        AtomicReference<String> outcome = new AtomicReference<>();
        LIVMediaUitl.getMediaFile(message, new LIVMediaFileListener() {
            public void onDwonFileError(LIVMessage m, LIVError error) { outcome.set("error " + error.getContent()); }
            public void onDwonFileSucces(LIVMessage m) { outcome.set("success"); }
            public void onDwonFileProgress(LIVMessage m, int progress) { }
        }, chat);
        AppHarness.waitFor("the download to end", () -> outcome.get() != null);
        // The error content is the IO-error text even though the server simply had no such media
        // id.
        assertEquals("error 文件io异常", outcome.get());
        assertEquals(2, message.getSendType());
        // A failed download leaves the image's file path as an empty string, and the message gets
        // send type 2.
        assertEquals("", image.getFilePath());
    }
}
