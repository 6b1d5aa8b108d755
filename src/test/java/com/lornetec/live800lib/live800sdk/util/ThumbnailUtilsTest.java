package com.lornetec.live800lib.live800sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lornetec.live800lib.ui.avtivity.Media;
import com.lornetec.live800lib.ui.entily.ThumbnailInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** Thumbnail sizing: the picture is halved until it fits the bounds; a missing picture or a file that is none gives none. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the files for real, so a file that is no picture decodes to nothing
public class ThumbnailUtilsTest {
    private static String size(int width, int height) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File picture = Media.png(new File(context.getCacheDir(), width + "x" + height + ".png"), width, height);
        ThumbnailInfo info = ThumbnailUtils.getThumbnailInfo(picture.getPath(), 300, 400, context);
        assertTrue(new File(info.getThumbnailFilePath()).length() > 0);
        return info.getWith() + "x" + info.getHight();
    }

    @Test
    public void halvesUntilBothSidesFit() throws Exception {
        assertEquals("250x150", size(1000, 600));
        assertEquals("75x250", size(300, 1000));
        assertEquals("300x400", size(600, 800));
        assertEquals("200x100", size(200, 100));
        assertNull(ThumbnailUtils.getThumbnailInfo("/nowhere/missing.png", 300, 400, RuntimeEnvironment.getApplication()));
        // a picture named without a dot still gets one; a file that is no picture gets none
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        assertEquals(200, ThumbnailUtils.getThumbnailInfo(Media.png(new File(cache, "shot"), 200, 100).getPath(), 300, 400,
                RuntimeEnvironment.getApplication()).getWith());
        File text = new File(cache, "note.png");
        Files.write(text.toPath(), "not a picture".getBytes());
        assertNull(ThumbnailUtils.getThumbnailInfo(text.getPath(), 300, 400, RuntimeEnvironment.getApplication()));
    }
}
