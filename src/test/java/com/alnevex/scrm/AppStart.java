/*
 * Drives one full run of the chat screen from the command line. It resets the SDK and server,
 * opens the chat through the page's plug-in call, and waits until the connect has settled. For a
 * human chat it has the operator send a greeting and waits for that line. It then renders the
 * window's decor view into an ARGB bitmap saved as PNG, and prints the session token, service
 * object and list rows.
 */
package com.alnevex.scrm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.ui.avtivity.LIVChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command (not part of the default test run): runs the app under Robolectric against
 * the chat server stand-in, writes target/chat-screen.png and prints the chat list.
 * System properties: start.args (the page's five arguments, comma-separated), start.status (service status).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHarness.reset(System.getProperty("start.status", "2"));
        String args = System.getProperty("start.args");
        // A limit of -1 keeps empty fields, so "a,,b" becomes ["a","","b"] with each field quoted
        // as a JSON string. Without the property the page passes [].
        String json = args == null ? "[]" : "[\"" + String.join("\",\"", args.split(",", -1)) + "\"]";
        System.out.println("page call: cordova.exec(ok, err, \"Lv800Plugin\", \"open\", " + json + ")");
        LIVChatActivity chat = AppHarness.openChat(json);
        System.out.println("plug-in reply to the page: " + AppHarness.pluginReply);
        // The service object stays -1 until the connect ends. A non-empty list also counts as an
        // end, since a failed connect shows an error line instead.
        AppHarness.waitFor("the connect to end", () -> LIVChaterData.getInstance().getServiceObject() != -1
                || !AppHarness.chatLines(chat).isEmpty());
        // Null when no connect response was stored, as after a refused connect.
        String token = LIVChaterData.getInstance().getLIVConnectResponse() == null ? null
                : LIVChaterData.getInstance().getLIVConnectResponse().getContent().getToken();
        // 0 is the service object a human chat sets, while a robot chat sets 1. Only a human chat
        // has an operator to greet.
        if (LIVChaterData.getInstance().getServiceObject() == 0) {
            System.out.println("operator: " + AppHarness.server.operatorSend(token,
                    "{\"msgType\":\"text\",\"content\":\"您好，请问有什么可以帮您？\"}"));
            AppHarness.waitForLine(chat, "请问有什么可以帮您");
        }
        View screen = chat.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/chat-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("session " + token + ", service object " + LIVChaterData.getInstance().getServiceObject()
                + "; screen written to target/chat-screen.png; chat list:");
        for (String line : AppHarness.chatLines(chat)) {
            System.out.println("  " + line);
        }
    }
}
