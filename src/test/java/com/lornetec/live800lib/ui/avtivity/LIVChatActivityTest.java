/*
 * Covers the camera, location and voice paths, from a begun chat to the harness server's log.
 * ChatSteps opens the chat and finds views, and Media writes image files and reads the last
 * message the server got. The camera test plays the camera itself by writing a PNG at the captured
 * intent's output Uri. The location test first expects a failure with no fix and then supplies a
 * GPS fix through the shadow LocationManager, which the location stub reads. The voice test sends
 * after the operator ended the chat and destroys the screen at once.
 */
package com.lornetec.live800lib.ui.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.alnevex.scrm.AppHarness;
import com.lornetec.live800lib.live800sdk.config.ActivityDirectoryName;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatLocationMessage;
import com.lornetec.live800lib.ui.data.ChatData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** J7 camera and J9 location, from the chat screen's buttons to the message on the server. */
@RunWith(RobolectricTestRunner.class)
public class LIVChatActivityTest {
    @Test
    public void cameraShotIsSentAsImage() throws Exception {
        LIVChatActivity chat = ChatSteps.begin();
        ChatSteps.view(chat, "liv_camera_iv").performClick();
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes nothing under Robolectric, so the test creates the 1000 by 800 picture
        // at the Uri's path before handing back the result.
        Media.png(new File(output.getPath()), 1000, 800);
        // The result intent is null, as a camera given EXTRA_OUTPUT commonly returns, so the
        // activity has to use the output path it chose itself.
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, null);

        AppHarness.waitFor("the image sent", () -> ChatData.getInstance().getChatDataList().size() == 1
                && ChatData.getInstance().getChatDataList().get(0).getSendType() == 1);
        LIVChatImageMessage image = (LIVChatImageMessage) ChatData.getInstance().getChatDataList().get(0).getMessageContent();
        // The thumbnail keeps the picture's shape under integer division: a 250 by 200 thumbnail
        // gives 1000/250 = 4 and 800/200 = 4.
        assertEquals(1000 / image.getThumbnailWith(), 800 / image.getThumbnailHight());
        assertTrue(new File(image.getFilePath()).isFile());
        assertEquals("image", Media.lastReceived().get("msgType").getAsString());
        // The server's mediaId must equal the one kept on the local message.
        assertEquals(image.getMediaId(), Media.lastReceived().get("mediaId").getAsString());
    }

    @Test
    public void locationFixIsSentWithItsMap() throws Exception {
        LIVChatActivity chat = ChatSteps.begin();
        ChatSteps.view(chat, "liv_more_iv").performClick();
        ChatSteps.view(chat, "liv_location_iv").performClick();
        // Whether the stub fails at once with no enabled provider or after its 15 s wait, idling
        // 15 s lets the failure toast show before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("定位失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ChatData.getInstance().getChatDataList().size());

        LocationManager manager = (LocationManager) chat.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        // The stub tries GPS only when the app's option enables GPS, so this fix counts only if
        // the app asks for GPS.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ChatSteps.view(chat, "liv_location_iv").performClick();
        AppHarness.waitFor("the location sent", () -> ChatData.getInstance().getChatDataList().size() == 1
                && ChatData.getInstance().getChatDataList().get(0).getSendType() == 1);
        LIVChatLocationMessage location = (LIVChatLocationMessage) ChatData.getInstance().getChatDataList().get(0).getMessageContent();
        // X holds the longitude and Y the latitude, and the map URL's center also lists longitude
        // first.
        assertEquals(121.5, location.getLocationX(), 0);
        assertEquals(31.2, location.getLocationY(), 0);
        assertTrue(location.getLocationUrl().startsWith(ActivityDirectoryName.MAP_URL + "?width=1024&height=1024&center=121.5,31.2&"));
        // Bytes 1 to 3 of a PNG file spell "PNG", so the map saved under liv_download must be a
        // PNG.
        assertEquals("PNG", new String(Files.readAllBytes(Media.sd("liv_download/" + new File(location.getFilePath()).getName()).toPath()), 1, 3));
        assertEquals("location", Media.lastReceived().get("msgType").getAsString());
        assertEquals(location.getLocationUrl(), Media.lastReceived().get("locationUrl").getAsString());
        // Waits until no thread's stack is inside onDwonFileSucces, so the download's work does
        // not run on into the next test.
        AppHarness.waitFor("the download's thread to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> Arrays.toString(thread.getStackTrace()).contains("onDwonFileSucces")));
    }

    /** The user leaves while a voice waits for the chat to reconnect: the reconnect ends and the voice is sent. */
    @Test
    public void voiceAfterTheChatEndedReconnectsThoughTheScreenCloses() throws Exception {
        LIVChatActivity chat = ChatSteps.begin();
        // The operator's end event closes the chat; the service object then becomes -1.
        AppHarness.server.operatorSend(ChatSteps.token(), "{\"msgType\":\"event\",\"eventType\":\"end\"}");
        AppHarness.waitFor("the chat to end", () -> LIVChaterData.getInstance().getServiceObject() == -1);
        // The file only needs AMR's header line, since nothing in this test plays it.
        File voice = Media.sd("liv_record/v.amr");
        voice.getParentFile().mkdirs();
        Files.write(voice.toPath(), "#!AMR\nvoice".getBytes());
        // Called directly with a path and a duration of 2, skipping the voice panel; with the chat
        // ended, the send has to reconnect first.
        chat.onSendVoiceMessage(voice.getPath(), 2);
        // Destroying the screen straight after must not stop the pending reconnect, so the voice
        // still reaches the server.
        chat.onDestroy();
        AppHarness.waitFor("the voice sent", () -> ChatData.getInstance().getChatDataList().get(0).getSendType() == 1);
        assertEquals("voice", Media.lastReceived().get("msgType").getAsString());
    }
}
