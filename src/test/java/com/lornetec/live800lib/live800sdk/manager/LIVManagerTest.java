/*
 * Exercises LIVManager as a host app would, with HostApp preparing each process and the local chat
 * server answering. Each test connects, drives the manager's public calls, and checks both the
 * listener codes and the JSON bodies the server received. operator pushes an entry through the
 * server and waits until lastMsgTime equals that entry's msgTime. It then idles so callbacks
 * posted afterwards have run before any assertion. tearDown destroys the poll service so the next
 * test's init starts clean.
 */
package com.lornetec.live800lib.live800sdk.manager;

import static com.lornetec.live800lib.live800sdk.manager.HostApp.lastPosted;
import static com.lornetec.live800lib.live800sdk.manager.HostApp.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alnevex.scrm.AppHarness;
import com.google.gson.JsonObject;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.manager.HostApp.Result;
import com.lornetec.live800lib.live800sdk.manager.HostApp.Seen;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEndMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVchatFileMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVMediaUitl;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.ui.avtivity.LIVChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LIVManagerTest {
    /**
     * Taken once per test. reset copies fresh field values into the same singleton instead of
     * replacing it, so this reference stays valid across HostApp.init.
     */
    private final LIVManager sdk = LIVManager.getInstance();

    @After
    public void tearDown() {
        HostApp.stop();
    }

    private static String token() {
        return LIVChaterData.getInstance().getLIVConnectResponse().getContent().getToken();
    }

    /** Has the operator send an entry and waits until the poll has handed it on. */
    private static void operator(String entry) throws InterruptedException {
        // The server answers an operator send with JSON whose msgTime marks the entry. The poll
        // stores that same value as lastMsgTime once it has fetched the entry.
        String time = com.google.gson.JsonParser.parseString(AppHarness.server.operatorSend(token(), entry))
                .getAsJsonObject().get("msgTime").getAsString();
        AppHarness.waitFor("the poll to fetch " + entry, () -> time.equals(LIVChaterData.getInstance().getLastMsgTime()));
        // Runs main-thread work posted after lastMsgTime was set, such as listener calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Like HostApp.send, but through sendMediaMessage, which uploads the file before posting.
     */
    private static String sendMedia(LIVMessageContent content) throws InterruptedException {
        Result r = new Result();
        LIVManager.getInstance().sendMediaMessage(new LIVMessage("0", true, content), r);
        return r.await();
    }

    /** J12: a host app's calls from init: the chat screen's intent, connect, send, listeners, evaluate, close. */
    @Test
    public void hostAppChatsFromInit() throws Exception {
        HostApp.init("2");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LIVUserInfo info = new LIVUserInfo();
        info.setUserId("u1");
        // startService only starts the chat screen. Its intent carries userInfo as JSON plus
        // operatorId and skillId, and the four-argument form leaves prplType empty, giving the
        // joined string "{\"userId\":\"u1\"}7/33/".
        sdk.startService(host, info, "7", "33");
        Intent screen = shadowOf(host).getNextStartedActivity();
        assertEquals(LIVChatActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("{\"userId\":\"u1\"}7/33/", screen.getStringExtra("userInfo") + screen.getStringExtra("operatorId")
                + "/" + screen.getStringExtra("skillId") + "/" + screen.getStringExtra("prplType"));
        sdk.startService(host, info, "7", "33", "web");
        assertEquals("web", shadowOf(host).getNextStartedActivity().getStringExtra("prplType"));

        assertEquals("0", HostApp.connect());
        assertEquals("app", lastPosted().get("prplType").getAsString());
        Seen kept = new Seen(), removed = new Seen();
        sdk.setRecevierListener(kept);
        // Two listeners are registered and one removed, so only kept should see the next entry.
        sdk.setRecevierListener(removed);
        sdk.removeReceiverListener(removed);
        operator("{\"msgType\":\"text\",\"content\":\"您好\"}");
        assertEquals("您好", ((LIVChatTextMessage) kept.content(0)).getContent());
        assertTrue(removed.list.isEmpty());
        // After cleaning no listener is left, so kept stays at one message after the second entry.
        sdk.cleanReceiverListener();
        operator("{\"msgType\":\"text\",\"content\":\"还在吗\"}");
        assertEquals(1, kept.list.size());

        assertEquals("0", send(new LIVChatTextMessage("在的")));
        assertEquals("在的", lastPosted().get("content").getAsString());
        assertEquals("7 5 6", sdk.getEvaluate().size() + " " + sdk.getEvaluate().get(0).getValue() + " "
                + sdk.getEvaluate().get(5).getValue());
        Result evaluated = new Result();
        sdk.evaluate("5", "很好", evaluated);
        assertEquals("0", evaluated.await());
        JsonObject evaluate = lastPosted();
        // The evaluate body carries the current chat's msgId, the chosen value and the text.
        assertEquals(LIVChaterData.getInstance().getMsgId() + " 5 很好", evaluate.get("msgId").getAsString() + " "
                + evaluate.get("value").getAsString() + " " + evaluate.get("content").getAsString());
        Result closed = new Result();
        sdk.closeChatting(closed);
        assertEquals("0", closed.await());
        // closeChatting succeeds by posting an end event on the session.
        assertEquals("end", lastPosted().get("eventType").getAsString());

        // a new process connects without a user id while u1's data is saved
        HostApp.init("2");
        // reset rebuilds only the SDK singletons and leaves SharedPreferences alone, so the saved
        // u1 data is still there when connecting without a user id.
        assertEquals("0", HostApp.connect(null));
    }

    /** The manager's own broadcast: chat end hands an end message on; one without a type is skipped. */
    @Test
    public void chatEndBroadcastEndsTheChat() throws Exception {
        HostApp.init("2");
        assertEquals("0", HostApp.connect());
        Seen seen = new Seen();
        sdk.setRecevierListener(seen);
        // The first broadcast has no type extra and must hand nothing on. The second carries the
        // chat-end type and text.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.live800sdk.manager"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.live800sdk.manager")
                .putExtra("type", LIVManager.CHAT_END_BROADCASTRECEIVER).putExtra("msg", "客服结束对话"));
        AppHarness.waitFor("the end message", () -> seen.list.stream().anyMatch(m -> m.getMessageContent() instanceof LIVChatEndMessage));
        // Ending puts the service object back to -1, the value it has before a connect.
        assertEquals(-1, LIVChaterData.getInstance().getServiceObject());
    }

    /** J12: sendMediaMessage uploads an image and a voice and sends their media ids; getMediaFile saves a received image. */
    @Test
    public void mediaIsSentAndReceivedImageDownloaded() throws Exception {
        HostApp.init("2");
        assertEquals("0", HostApp.connect());
        // ISO-8859-1 turns each char into one byte, so the file begins with the four bytes of the
        // PNG signature followed by filler text.
        byte[] bytes = "\u0089PNG-image-bytes".getBytes("ISO-8859-1");
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        Files.write(image.toPath(), bytes);
        LIVChatImageMessage sentImage = new LIVChatImageMessage(image.getPath());
        // The upload fills in the content's mediaId, which the following image post carries.
        assertEquals("0", sendMedia(sentImage));
        assertEquals("image " + sentImage.getMediaId(), lastPosted().get("msgType").getAsString() + " "
                + lastPosted().get("mediaId").getAsString());
        // The same bytes go up as a voice of duration 3. The post names that duration and the
        // format amr.
        assertEquals("0", sendMedia(new LIVChatVoiceMessage(image.getPath(), 3)));
        JsonObject voice = lastPosted();
        assertEquals("voice 3 amr", voice.get("msgType").getAsString() + " " + voice.get("duration").getAsInt() + " "
                + voice.get("format").getAsString());
        // a file is uploaded, but no chat request carries files: the listener hears that
        LIVchatFileMessage file = new LIVchatFileMessage();
        file.setFilePath(image.getPath());
        assertEquals("19995", sendMedia(file));

        Seen seen = new Seen();
        sdk.setRecevierListener(seen);
        // The bytes are stored on the server first. The mediaId it returns goes into the
        // operator's image entry, with width and height as strings.
        operator("{\"msgType\":\"image\",\"mediaId\":\"" + AppHarness.server.putMedia(bytes) + "\",\"width\":\"80\",\"height\":\"60\"}");
        Result download = new Result();
        // Downloads the received image and hands back the message, whose content then points at
        // the saved file. Those bytes must equal the uploaded ones.
        LIVMediaUitl.getMediaFile(seen.list.get(0), download, RuntimeEnvironment.getApplication());
        assertEquals("0", download.await());
        String path = ((LIVChatImageMessage) download.message.getMessageContent()).getFilePath();
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
    }

    /** Calls refused before init, before connect, with unknown content or out of place; server codes reach the listener. */
    @Test
    public void refusedCallsAndServerErrorsReachTheListener() throws Exception {
        // Only reset, no init, so every call is refused. send, sendMedia and close get 19995,
        // while evaluate with no chat id gets 19992.
        AppHarness.reset("2");
        Result closeNone = new Result(), evaluateNoId = new Result();
        sdk.closeChatting(closeNone);
        sdk.evaluate("5", "", evaluateNoId);
        assertEquals("19995 19995 19995 19992", send(new LIVChatTextMessage("a")) + " "
                + sendMedia(new LIVChatImageMessage("/x.png")) + " " + closeNone.await() + " " + evaluateNoId.await());

        HostApp.init("2");
        // After init but before connect, send is still refused with 19995.
        assertEquals("19995", send(new LIVChatTextMessage("a")));
        assertEquals("0", HostApp.connect());
        // Each path refuses the other's content type: an image on send, text on sendMedia.
        assertEquals("19995 19995", send(new LIVChatImageMessage("/x.png")) + " " + sendMedia(new LIVChatTextMessage("a")));
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.amr");
        // A zero-length voice file fails the upload with 20004, and the error text reaches the
        // listener.
        empty.createNewFile();
        Result emptyUpload = new Result();
        sdk.sendMediaMessage(new LIVMessage("0", true, new LIVChatVoiceMessage(empty.getPath(), 1)), emptyUpload);
        assertEquals("20004", emptyUpload.await());
        assertEquals("文件为空", emptyUpload.error.getContent());
        Result toChat = new Result();
        // Refused with 19995 in this chat, which began with status 2.
        sdk.robotServiceToChatService(toChat);
        assertEquals("19995", toChat.await());

        Result closed = new Result();
        sdk.closeChatting(closed);
        // Once close has succeeded, a send gets the server's 20043. An evaluate value of 9 gets
        // 20006.
        assertEquals("0 20043", closed.await() + " " + send(new LIVChatTextMessage("a")));
        Result badValue = new Result();
        sdk.evaluate("9", "", badValue);
        assertEquals("20006", badValue.await());
    }
}
