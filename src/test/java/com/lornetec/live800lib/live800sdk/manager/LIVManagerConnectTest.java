package com.lornetec.live800lib.live800sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Looper;

import com.alnevex.scrm.AppHarness;
import com.google.gson.JsonParser;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.util.SharedPreferencesUtil;
import com.lornetec.live800lib.ui.avtivity.LIVChatActivity;
import com.lornetec.live800lib.ui.data.ChatData;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import stubs.server.ChatServer;

/** J2: connect when the chat opens, for each service status the server gives, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class LIVManagerConnectTest {
    private static final String ARGS = "[\"\",\"u1\",\"\",\"192\",\"app\"]";

    private static String token() {
        return LIVChaterData.getInstance().getLIVConnectResponse().getContent().getToken();
    }

    /** The operator sends one poll entry; returns its msgTime. */
    private static String send(String token, String entry) {
        return JsonParser.parseString(AppHarness.server.operatorSend(token, entry)).getAsJsonObject().get("msgTime").getAsString();
    }

    /** Whether the chat screen still shows its loading dialog. */
    private static boolean loading(Activity chat) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && ((ContextWrapper) d.getContext()).getBaseContext() == chat);
    }

    private static int begins(String token) {
        return AppHarness.server.received(token).toString().split("\"eventType\":\"begin\"", -1).length - 1;
    }

    @Test
    public void humanChatBeginsPollsAndResumes() throws Exception {
        AppHarness.reset("2");
        LIVChatActivity chat = AppHarness.openChat(ARGS);
        AppHarness.waitFor("the chat to begin", () -> LIVChaterData.getInstance().getServiceObject() == 0);
        assertFalse(loading(chat));
        String token = token(), msgId = LIVChaterData.getInstance().getMsgId();
        assertFalse(msgId.isEmpty());
        // a bad entry is dropped, an unknown one skipped; both move lastMsgTime on
        send(token, "{\"msgType\":\"text\"}");
        send(token, "{\"msgType\":\"text\",\"content\":\"first\"}");
        String last = send(token, "{\"msgType\":\"unknown\"}");
        AppHarness.waitFor("the last entry polled", () -> last.equals(LIVChaterData.getInstance().getLastMsgTime()));
        send(token, "{\"msgType\":\"text\",\"content\":\"second\"}");
        AppHarness.waitForLine(chat, "second");
        assertEquals(2, AppHarness.chatLines(chat).size());

        // a new process resumes the live chat the check poll finds, with its history
        AppHarness.reset("2");
        LIVChatActivity resumed = AppHarness.openChat(ARGS);
        AppHarness.waitForLine(resumed, "second");
        assertEquals(msgId, LIVChaterData.getInstance().getMsgId());
        assertEquals(1, begins(token));

        // the next finds it ended meanwhile and begins a new chat
        AppHarness.reset("2");
        send(token, "{\"msgType\":\"event\",\"eventType\":\"end\"}");
        AppHarness.openChat(ARGS);
        AppHarness.waitFor("a new chat", () -> begins(token) == 2
                && !LIVChaterData.getInstance().getMsgId().matches("|" + msgId));
    }

    @Test
    public void robotBegins() throws Exception {
        AppHarness.reset("3");
        LIVChatActivity chat = AppHarness.openChat(ARGS);
        AppHarness.waitFor("the robot to begin", () -> LIVChaterData.getInstance().getServiceObject() == 1);
        assertNotNull(LIVChaterData.getInstance().getUniqueKey());
        assertFalse(loading(chat));

        // the next connect runs again; of two at once only the first runs
        HostApp.Result again = new HostApp.Result(), twice = new HostApp.Result();
        LIVManager.getInstance().connect(ChatData.getInstance().getLIVuserInfo(), again, "", "192", "app");
        LIVManager.getInstance().connect(ChatData.getInstance().getLIVuserInfo(), twice, "", "192", "app");
        assertEquals("0", again.await());
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(twice.codes.isEmpty());
    }

    @Test
    public void noServiceErrorCodeAndNoServerEndInTheErrorLine() throws Exception {
        AppHarness.reset("0");
        LIVChatActivity chat = AppHarness.openChat(ARGS);
        AppHarness.waitForLine(chat, "连接失败,错误原因:客服不在线");
        assertFalse(loading(chat));

        AppHarness.reset("2");
        AppHarness.server.stop();
        AppHarness.waitForLine(AppHarness.openChat(ARGS), "连接失败,错误原因:网络请求失败");

        HttpServer http = own("{\"code\":\"20099\",\"msg\":\"系统维护\"}");
        try {
            AppHarness.waitForLine(AppHarness.openChat(ARGS), "连接失败,错误原因:系统维护");
        } finally {
            http.stop(0);
        }

        // a chat to resume whose check poll fails, and a new chat whose begin is refused: each shows its error,
        // and the next connect runs again
        for (String talkType : new String[]{"0", ""}) {
            http = own("{\"code\":\"0\",\"msg\":\"\",\"content\":{\"token\":\"T\",\"serviceStatus\":\"2\"}}");
            try {
                SharedPreferencesUtil.setTalkType(RuntimeEnvironment.getApplication(), talkType);
                String error = talkType.isEmpty() ? "人工客服不在线" : "网络请求失败";
                AppHarness.waitForLine(AppHarness.openChat(ARGS), "连接失败,错误原因:" + error);
                HostApp.Result again = new HostApp.Result();
                LIVManager.getInstance().connect(ChatData.getInstance().getLIVuserInfo(), again, "", "192", "app");
                assertEquals(talkType.isEmpty() ? "20037" : "19999", again.await());
            } finally {
                http.stop(0);
            }
        }
    }

    /**
     * A new process with a server of its own in place of the stand-in: this reply to connect, an HTTP error to polls,
     * a refused chat begin.
     */
    private static HttpServer own(String connectReply) throws Exception {
        AppHarness.reset("2");
        AppHarness.server.stop();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(ChatServer.SERVER).getPort()), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] b = (path.equals("/sdk/chat") ? "{\"code\":\"20037\",\"msg\":\"人工客服不在线\"}" : connectReply)
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(path.equals("/sdk/poll") ? 500 : 200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        return http;
    }
}
