package com.lornetec.live800lib.ui.avtivity;


import com.alnevex.scrm.AppHarness;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lornetec.live800lib.live800sdk.util.FileUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/** Shared steps of the media tests: a human chat opened from the app's start, views by name, image files. */
public final class Media {
    /** What the app posted last on the chat, as the server took it. */
    public static JsonObject lastReceived() {
        JsonArray received = AppHarness.server.received(ChatSteps.token());
        return received.get(received.size() - 1).getAsJsonObject();
    }

    /** A file under the app's storage root (FileUtils keeps the one of the first test in this JVM). */
    public static File sd(String relative) {
        return new File(new FileUtils().getSDPATH() + relative);
    }

    public static File png(File f, int w, int h) throws Exception {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }
}
