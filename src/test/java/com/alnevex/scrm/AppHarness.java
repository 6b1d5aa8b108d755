package com.alnevex.scrm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.manager.LIVManager;
import com.lornetec.live800lib.live800sdk.network.RequestManager;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiver;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiverService;
import com.lornetec.live800lib.live800sdk.send.MessageSender;
import com.lornetec.live800lib.live800sdk.util.FileUtils;
import com.lornetec.live800lib.ui.avtivity.LIVChatActivity;
import com.lornetec.live800lib.ui.data.ChatData;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.ChatServer;

/**
 * Plays the Android system's part under Robolectric for the start command and the tests: it runs the
 * services the app starts or binds, launches the activities it starts, and idles the main looper while
 * HTTP replies come in.
 */
public final class AppHarness {
    public static ChatServer server;
    public static MainActivity main;
    /** The page's plug-in call result, as Cordova's bridge encodes it for the page. */
    public static String pluginReply;
    private static final List<ServiceController<?>> services = new ArrayList<>();

    private AppHarness() {
    }

    /** A new process: the SDK's singletons back to their first state, the server up with the given status. */
    public static void reset(String serviceStatus) throws Exception {
        for (ServiceController<?> controller : services) {
            controller.destroy();
        }
        services.clear();
        Field handler = LIVManager.class.getDeclaredField("mainThreadHandler");
        handler.setAccessible(true);
        if (handler.get(LIVManager.getInstance()) != null) {
            // the ended process's connect time-out must not fire into the next one
            Method stopTimer = handler.getType().getMethod("stopTimer");
            stopTimer.setAccessible(true);
            stopTimer.invoke(handler.get(LIVManager.getInstance()));
        }
        Field queue = RequestManager.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        if (queue.get(RequestManager.getInstance()) != null) {
            // replies still on their way belong to the process that ends here
            ((RequestQueue) queue.get(RequestManager.getInstance())).cancelAll(request -> true);
        }
        for (Object single : new Object[]{LIVManager.getInstance(), LIVChaterData.getInstance(), ChatData.getInstance(),
                LIVReceiver.getInstance(), MessageSender.getInstance(), RequestManager.getInstance()}) {
            Constructor<?> constructor = single.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object fresh = constructor.newInstance();
            for (Field field : single.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(single, field.get(fresh));
                }
            }
        }
        Field sdPath = FileUtils.class.getDeclaredField("SDPATH");
        sdPath.setAccessible(true);
        sdPath.set(null, Environment.getExternalStorageDirectory() + "/");
        server = ChatServer.start();
        server.setServiceStatus(serviceStatus);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Starts the app at MainActivity, makes the page's call cordova.exec(ok, err, "Lv800Plugin", "open", args)
     * through Cordova's PluginManager, and runs what the plug-in starts; returns the chat screen.
     */
    public static LIVChatActivity openChat(String argsJson) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        CordovaWebView appView = (CordovaWebView) field.get(main);
        WebView page = (WebView) appView.getView();
        shadowOf(page).getWebViewClient().onPageStarted(page, page.getUrl(), null);
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        LIVReceiverService receiverService = run(Robolectric.buildService(LIVReceiverService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LIVReceiverService.class),
                receiverService.onBind(new Intent(app, LIVReceiverService.class)));

        Field queueField = appView.getClass().getDeclaredField("nativeToJsMessageQueue");
        queueField.setAccessible(true);
        NativeToJsMessageQueue queue = (NativeToJsMessageQueue) queueField.get(appView);
        queue.setBridgeMode(0);
        appView.getPluginManager().exec("Lv800Plugin", "open", "Lv800Plugin1", argsJson);
        pluginReply = queue.popAndEncode(false);

        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            run(Robolectric.buildService(serviceClass(started), started));
        }
        return launchNext(main, LIVChatActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
    }

    private static <T extends Service> T run(ServiceController<T> controller) {
        services.add(controller);
        return controller.create().get();
    }

    /** Launches the activity that {@code from} started last, as the system would. */
    public static <T extends Activity> T launchNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", but " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Idles the main looper until the condition holds; fails after the time-out. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the chat list to show a row containing the text. */
    public static void waitForLine(LIVChatActivity chat, String text) throws InterruptedException {
        waitFor("a chat line with " + text, () -> chatLines(chat).stream().anyMatch(line -> line.contains(text)));
    }

    /** The texts of the chat list's rows, one string a row, as the screen shows them. */
    public static List<String> chatLines(LIVChatActivity chat) {
        ListView list = chat.findViewById(chat.getResources().getIdentifier("liv_chat_lv", "id", chat.getPackageName()));
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder line = new StringBuilder();
            texts(list.getAdapter().getView(i, null, list), line);
            lines.add(line.toString().trim());
        }
        return lines;
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
