/*
 * Pushes operator entries into the poll reply through AppHarness.server.operatorSend, then checks
 * what the chat screen, the stored chat data and the downloads show. The helpers build a row view
 * fresh from the list adapter and look up view ids by resource name. binder uses reflection to
 * reach LIVManager's private serviceListener, which gives the tests the polling LIVReceiverService
 * so they can stop it or feed it replies directly. The covered cases are shown and downloaded
 * media, an operator end that opens evaluation, a JSON error to a download, a malformed poll
 * reply, and poll code 20043.
 */
package com.lornetec.live800lib.live800sdk.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alnevex.scrm.AppHarness;
import com.lornetec.live800lib.live800sdk.config.ActivityDirectoryName;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVMediaFileListener;
import com.lornetec.live800lib.live800sdk.manager.LIVManager;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVchatFileMessage;
import com.lornetec.live800lib.live800sdk.util.SharedPreferencesUtil;
import com.lornetec.live800lib.ui.avtivity.ChatSteps;
import com.lornetec.live800lib.ui.avtivity.EvaluateActivity;
import com.lornetec.live800lib.ui.avtivity.LIVChatActivity;
import com.lornetec.live800lib.ui.data.ChatData;
import com.lornetec.live800lib.ui.view.bubble.BubbleView;
import com.lornetec.live800lib.ui.view.bubbleLayout.ImageMessageLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/** J5: what the operator sends reaches the chat screen through the poll; the rules the receiving rests on. */
@RunWith(RobolectricTestRunner.class)
public class OperatorMessagesTest {
    private static final String AVATAR = ActivityDirectoryName.SERVER + "/avatar/operator.png?v=2";

    /**
     * Asserts that the server accepted the entry, that is, its reply contains code "0".
     */
    private static void operator(String entry) {
        assertTrue(AppHarness.server.operatorSend(ChatSteps.token(), entry).contains("\"code\":\"0\""));
    }

    private static BubbleView row(LIVChatActivity chat, int position) {
        ListView list = ChatSteps.view(chat, "liv_chat_lv");
        return (BubbleView) list.getAdapter().getView(position, null, list);
    }

    private static <T extends View> T find(View view, String name) {
        return view.findViewById(view.getResources().getIdentifier(name, "id", view.getContext().getPackageName()));
    }

    @Test
    public void operatorMessagesShowDownloadAndOpen() throws Exception {
        LIVChatActivity chat = ChatSteps.begin();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // ImageIO encodes a real 12 by 8 PNG, so the decoded thumbnail bitmap's width can be
        // checked against it.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(12, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] voice = "ID3 voice".getBytes();
        String image = AppHarness.server.putMedia(png.toByteArray());
        String audio = AppHarness.server.putMedia(voice);
        String doc = AppHarness.server.putMedia(new byte[3000]);
        // The operatorInfo event adds no list entry; it sets msgId and the photo used by later
        // rows. So six sends give five entries.
        operator("{\"msgType\":\"event\",\"eventType\":\"operatorInfo\",\"msgId\":\"M2\",\"operatorPhoto\":\"" + AVATAR + "\"}");
        operator("{\"msgType\":\"text\",\"content\":\"您好\"}");
        operator("{\"msgType\":\"system\",\"content\":\"客服小王为您服务\"}");
        operator("{\"msgType\":\"image\",\"mediaId\":\"" + image + "\",\"width\":\"1200\",\"height\":\"800\"}");
        operator("{\"msgType\":\"voice\",\"mediaId\":\"" + audio + "\",\"duration\":\"3\"}");
        operator("{\"msgType\":\"file\",\"fileId\":\"" + doc + "\",\"name\":\"quotation2024.pdf\",\"fileSize\":\"3000\"}");
        List<LIVMessage> messages = ChatData.getInstance().getChatDataList();
        // Only the image (index 2) and the voice (index 3) download on arrival; the file at index
        // 4 waits for a tap.
        AppHarness.waitFor("the image and voice downloads", () -> messages.size() == 5
                && messages.get(2).getSendType() == 1 && messages.get(3).getSendType() == 1);

        List<String> lines = AppHarness.chatLines(chat);
        assertTrue(lines.get(0), lines.get(0).endsWith(" 您好"));
        // The image row has empty text and the voice row shows its duration with a quote mark. The
        // file name keeps three characters at each end of its base name, and 3000 bytes / 1024 =
        // 2.93 is shown as 2.9 KB, followed by the download prompt.
        assertEquals(List.of("客服小王为您服务", "", "3\"", "quo...024.pdf 2.9 KB 点击下载"), lines.subList(1, 5));
        assertEquals("M2", LIVChaterData.getInstance().getMsgId());
        assertEquals(AVATAR, messages.get(0).getPhotoUrl());
        ImageMessageLayout thumbnail = (ImageMessageLayout) row(chat, 2).layout;
        assertEquals(12, ((BitmapDrawable) thumbnail.imageView.getDrawable()).getBitmap().getWidth());
        // The frame is sized from the declared 1200 by 800, a quarter of each side, and not from
        // the 12 by 8 bitmap.
        assertEquals(300, thumbnail.fl.getLayoutParams().width);
        assertEquals(200, thumbnail.fl.getLayoutParams().height);
        assertArrayEquals(voice, Files.readAllBytes(new File(((LIVChatVoiceMessage) messages.get(3).getMessageContent()).getFilePath()).toPath()));
        BubbleView file = row(chat, 4);
        int pdfIcon = chat.getResources().getIdentifier("liv_doc_type_pdf", "drawable", chat.getPackageName());
        // The .pdf file row takes the liv_doc_type_pdf drawable as the background of its text
        // view.
        assertEquals(pdfIcon, shadowOf(find(file, "liv_chat_show_say").getBackground()).getCreatedFromResId());

        // The first tap on an undownloaded file starts its download.
        file.layout.performClick();
        AppHarness.waitFor("the file download", () -> messages.get(4).getSendType() == 1);
        // The row is rebuilt so the progress bar and text reflect the finished download.
        file = row(chat, 4);
        assertTrue(AppHarness.chatLines(chat).get(4).endsWith("已经下载"));
        assertEquals(100, ((ProgressBar) find(file, "progress")).getProgress());
        String path = ((LIVchatFileMessage) messages.get(4).getMessageContent()).getFilePath();
        assertEquals(3000, new File(path).length());
        // Once the file is downloaded, a tap opens it with ACTION_VIEW, a file URI and the pdf
        // MIME type instead of downloading again.
        file.layout.performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(new File(path)), open.getData());
        assertEquals("application/pdf", open.getType());

        // A user line is sent first because, as pollCode20043EndsChat shows, an end without one
        // opens no evaluation.
        ChatSteps.say(chat, "收到");
        operator("{\"msgType\":\"event\",\"eventType\":\"end\",\"reason\":\"客服结束对话\"}");
        AppHarness.waitFor("the evaluation screen", () -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent evaluation = shadowOf(chat).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), evaluation.getComponent().getClassName());
        // An operator-ended chat opens evaluation with type 202, whereas a user close from the
        // back key uses 200.
        assertEquals(202, evaluation.getIntExtra("type", 0));
        assertTrue(ShadowToast.showedToast("对话已结束,请评价"));
        assertEquals(-1, LIVChaterData.getInstance().getServiceObject());
    }

    @Test
    public void jsonErrorReplyEndsDownloadInError() throws Exception {
        LIVChatActivity chat = ChatSteps.begin();
        // The server holds no media under "gone" and answers the download with a JSON error body.
        LIVchatFileMessage missing = new LIVchatFileMessage();
        missing.setMediaId("gone");
        missing.setName("gone.txt");
        LIVMessage message = new LIVMessage(ChatData.getInstance().getTime(), false, missing);
        // A one-slot array lets the anonymous listener hand the error back to the test thread.
        LIVError[] error = new LIVError[1];
        LIVMediaUitl.getMediaFile(message, new LIVMediaFileListener() {
            public void onDwonFileSucces(LIVMessage m) {
            }

            public void onDwonFileError(LIVMessage m, LIVError e) {
                error[0] = e;
            }

            public void onDwonFileProgress(LIVMessage m, int progress) {
            }
        }, chat);
        // The wait also ends on a send-type change, so a failure that fires no callback still
        // stops it.
        AppHarness.waitFor("the download to end", () -> error[0] != null || message.getSendType() != 0);
        assertEquals("文件io异常", error[0].getContent());
        assertEquals(2, message.getSendType());
        assertEquals("", missing.getFilePath());
        File saved = new File(Environment.getExternalStorageDirectory(), ActivityDirectoryName.getDownloadDir(chat));
        // No partial file is left behind; the download directory is absent or empty.
        assertTrue(saved.list() == null || saved.list().length == 0);
    }

    private static LIVReceiverService.ServiceBinder binder() throws Exception {
        Field binder = LIVManager.class.getDeclaredField("serviceListener");
        binder.setAccessible(true);
        return (LIVReceiverService.ServiceBinder) binder.get(LIVManager.getInstance());
    }

    @Test
    public void malformedPollReplyKeepsPolling() throws Exception {
        LIVChatActivity chat = ChatSteps.begin();
        // After the timer stops, the idle, sleep, idle sequence lets a poll already in flight come
        // back before the test feeds its own reply.
        binder().stopTimerTask();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle(); // the poll on its way comes back while polling is stopped
        LIVReceiverService poller = binder().service;
        // The run flag is set back on by hand before a reply that has a code but no messages is
        // fed in. The operator line that arrives later shows polling carried on.
        poller.isOpenRun = true;
        poller.onResponse("{\"code\":\"0\"}");
        operator("{\"msgType\":\"text\",\"content\":\"还在吗\"}");
        AppHarness.waitForLine(chat, "还在吗");
    }

    @Test
    public void pollCode20043EndsChat() throws Exception {
        LIVChatActivity chat = ChatSteps.begin();
        LIVReceiverService poller = binder().service;
        // A poll reply with code 20043 is fed straight to the service, with no server round trip.
        poller.onResponse("{\"code\":\"20043\",\"msg\":\"对话已结束\"}");
        AppHarness.waitFor("the chat to end", () -> LIVChaterData.getInstance().getServiceObject() == -1);
        assertFalse(poller.isOpenRun);
        assertEquals("-1", SharedPreferencesUtil.getTalkType(chat));
        // No user line was sent, so ending through 20043 starts no evaluation screen.
        assertNull("no evaluation without a user line", shadowOf(chat).getNextStartedActivity());
    }
}
