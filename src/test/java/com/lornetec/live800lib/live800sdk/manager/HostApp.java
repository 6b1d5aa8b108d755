/*
 * Lets SDK tests act as a host app without the chat screen. init starts a fresh process, builds
 * and binds the poll service by hand, then calls LIVManager.init. connect and send start an SDK
 * call with a Result and block, idling the main looper until a callback lands. Result turns every
 * outcome callback into a code and await returns the first one, while Seen records received
 * messages. stop must run between tests so the previous poll service is destroyed.
 */
package com.lornetec.live800lib.live800sdk.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.alnevex.scrm.AppHarness;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.*;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiverService;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A host app calling LIVManager without the chat screen; the test plays the system's part for the bound poll service. */
public final class HostApp {
    private static ServiceController<LIVReceiverService> poller;

    /** A new process with the server at this status, then LIVManager.init with LIVReceiverService bound. */
    public static void init(String status) throws Exception {
        // The poller is built here rather than through AppHarness, so reset does not destroy it.
        // It has to go before the new process starts.
        stop();
        AppHarness.reset(status);
        Application app = RuntimeEnvironment.getApplication();
        // Only create() runs. Registering its onBind binder makes any bind of LIVReceiverService
        // on the application reach this instance.
        poller = Robolectric.buildService(LIVReceiverService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LIVReceiverService.class),
                poller.get().onBind(new Intent(app, LIVReceiverService.class)));
        // Called last, once the binder for the poll service is in place.
        LIVManager.getInstance().init(app);
    }

    public static void stop() {
        if (poller != null) poller.destroy();
        poller = null;
    }

    public static String connect() throws InterruptedException {
        return connect("u1");
    }

    /** Connects as the user and waits for the outcome; returns "0" or the error code. */
    public static String connect(String userId) throws InterruptedException {
        LIVUserInfo info = new LIVUserInfo();
        info.setUserId(userId);
        Result r = new Result();
        // The last argument "app" is what lastPosted later reads back as prplType.
        LIVManager.getInstance().connect(info, r, "", "192", "app");
        return r.await();
    }

    public static String send(LIVMessageContent content) throws InterruptedException {
        Result r = new Result();
        LIVManager.getInstance().sendMessage(new LIVMessage("0", true, content), r);
        return r.await();
    }

    /** The last body the client posted on the only session. */
    public static JsonObject lastPosted() {
        // Takes the newest session's token, so after several connects it reads the latest one. It
        // throws if there is no session or nothing has been posted yet.
        List<String> tokens = AppHarness.server.sessions();
        var all = AppHarness.server.received(tokens.get(tokens.size() - 1));
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** Every outcome callback of the SDK: "0" on success, else the LIVError's code. */
    public static class Result implements LIVConnecttListener, LIVSendMessageListener, LIVSendMediaMessageListener,
            LIVCloseChattingListener, LIVEvaluateListener, LIVToChatServiceListener, LIVMediaFileListener {
        /**
         * Copy-on-write lists let the test thread read while callbacks append.
         */
        public final List<String> codes = new CopyOnWriteArrayList<>();
        public volatile LIVMessage message;
        public volatile LIVError error;

        /**
         * Returns only the first code, even if more arrive later. If none arrives, waitFor fails
         * with an AssertionError after its time-out.
         */
        public String await() throws InterruptedException {
            AppHarness.waitFor("an SDK callback", () -> !codes.isEmpty());
            return codes.get(0);
        }

        /**
         * Reads the error's serialized field "code" through Gson as a string, so a code comes out
         * as, for example, "20004" whether stored as text or a number.
         */
        void error(LIVError e) { error = e; codes.add(new Gson().toJsonTree(e).getAsJsonObject().get("code").getAsString()); }
        public void onConnectError(LIVError e) { error(e); }
        public void onConnectSuccess() { codes.add("0"); }
        public void onSendMessageError(LIVMessage m, LIVError e) { message = m; error(e); }
        public void onSendMessageSucces(LIVMessage m) { message = m; codes.add("0"); }
        /**
         * Progress callbacks record nothing, so only final outcomes reach codes.
         */
        public void onSendMessageProgress(LIVMessage m, int p) { }
        public void onCloseChattingError(LIVError e) { error(e); }
        public void onCloseChattingSuccess() { codes.add("0"); }
        public void onEvaluateError(LIVError e) { error(e); }
        public void onEvaluateSuccess() { codes.add("0"); }
        public void onToChatServiceErorr(LIVError e) { error(e); }
        public void onToChatServiceSuccess() { codes.add("0"); }
        public void onDwonFileError(LIVMessage m, LIVError e) { message = m; error(e); }
        public void onDwonFileSucces(LIVMessage m) { message = m; codes.add("0"); }
        public void onDwonFileProgress(LIVMessage m, int p) { }
    }

    /** A receiver listener that keeps what it sees. */
    public static class Seen implements LIVReceiverListener {
        /**
         * Filled by the SDK's receiver callback while tests read it, hence copy-on-write.
         */
        public final List<LIVMessage> list = new CopyOnWriteArrayList<>();

        public void onReceiver(LIVMessage m) { list.add(m); }

        public LIVMessageContent content(int i) { return list.get(i).getMessageContent(); }
    }
}
