/*
 * Exercises the voice panel's hold-to-record button with synthetic touch events on the main
 * looper: denied microphone permission, a release too soon, a slide up that cancels, a normal
 * send, and a recording held until the 60 second cap sends it. No microphone records, so speak
 * writes AMR content into the recorder's files before each release. The sent voice bubble is then
 * played on a ShadowMediaPlayer that fails on calls made in a wrong state, with a short loss of
 * audio focus in between.
 */
package com.lornetec.live800lib.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevex.scrm.AppHarness;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.mode.voice.MediaPlay;
import com.lornetec.live800lib.ui.avtivity.LIVChatActivity;
import com.lornetec.live800lib.ui.avtivity.ChatSteps;
import com.lornetec.live800lib.ui.avtivity.Media;
import com.lornetec.live800lib.ui.data.ChatData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** J8: the voice panel's record button (permission, short, slide-up cancel, send, 60 s cap) and playing a bubble. */
@RunWith(RobolectricTestRunner.class)
public class UserPanelModleTest {
    /**
     * Target of touch; set from liv_progressbar once the voice panel is open.
     */
    private View button;

    private void touch(int action, float y) {
        // Each event is at x 10 and the given y; idling the main looper afterwards runs the work
        // already due, such as toasts, before the next step.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The microphone's part: the recorder's files get AMR content. */
    private static void speak() throws Exception {
        // listFiles gives null when liv_record does not exist, so a recording must have started
        // before speak is called.
        for (File f : Media.sd("liv_record").listFiles()) {
            Files.write(f.toPath(), "#!AMR\nvoice".getBytes());
        }
    }

    @Test
    public void holdToRecordSendsVoiceAndTapPlaysIt() throws Exception {
        LIVChatActivity chat = ChatSteps.begin();
        Application app = RuntimeEnvironment.getApplication();
        List<?> messages = ChatData.getInstance().getChatDataList();
        ChatSteps.view(chat, "liv_voice_iv").performClick();
        button = ChatSteps.view(chat, "liv_progressbar");
        TextView time = ChatSteps.view(chat, "liv_time_tv");
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        touch(MotionEvent.ACTION_DOWN, 500);
        touch(MotionEvent.ACTION_UP, 500);
        assertEquals("请检查权限", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        touch(MotionEvent.ACTION_DOWN, 500);
        touch(MotionEvent.ACTION_UP, 500);
        assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
        touch(MotionEvent.ACTION_DOWN, 500);
        // Holding until the timer reads 00:01 makes the recording long enough to count.
        AppHarness.waitFor("a second recorded", () -> time.getText().toString().equals("00:01"));
        // Moving up 250 pixels from 500 is the cancel gesture, so the release at that height sends
        // nothing.
        touch(MotionEvent.ACTION_MOVE, 250);
        touch(MotionEvent.ACTION_UP, 250);
        assertEquals(0, messages.size());

        touch(MotionEvent.ACTION_DOWN, 500);
        AppHarness.waitFor("a second recorded", () -> time.getText().toString().equals("00:01"));
        speak();
        touch(MotionEvent.ACTION_UP, 500);
        AppHarness.waitFor("the voice sent", () -> messages.size() == 1 && ChatData.getInstance().getChatDataList().get(0).getSendType() == 1);
        assertEquals("voice", Media.lastReceived().get("msgType").getAsString());
        // The one second held shows up as a duration of 1 on the server.
        assertEquals(1, Media.lastReceived().get("duration").getAsInt());
        assertEquals("amr", Media.lastReceived().get("format").getAsString());

        LIVChatVoiceMessage voice = (LIVChatVoiceMessage) ChatData.getInstance().getChatDataList().get(0).getMessageContent();
        // Gives the file a length of 1000 ms; without registered media info the shadow player
        // refuses the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getFilePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // a call out of order throws, as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        ListView list = ChatSteps.view(chat, "liv_chat_lv");
        list.getAdapter().getView(0, null, list).performClick();
        // A tap both starts playing and marks the voice as read.
        assertTrue(voice.isPlay() && voice.isRead());
        // another app takes the sound for a while; playing goes on when it gives it back
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(((MediaPlay) focus).isPlaying());
        // After the 1000 ms length the playback completes and the play flag clears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(voice.isPlay());

        View.OnTouchListener listener = shadowOf(button).getOnTouchListener();
        // The touch listener is an inner class of the panel, and its outer-instance field this$0
        // gives the test the panel whose recorded time it moves.
        Field outer = listener.getClass().getDeclaredField("this$0");
        outer.setAccessible(true);
        UserPanelModle panel = (UserPanelModle) outer.get(listener);
        touch(MotionEvent.ACTION_DOWN, 500);
        speak();
        AppHarness.waitFor("the 60 s cap to send", () -> {
            // 59984 ms is 16 ms short of 60 s, so the cap comes within moments instead of a real
            // minute; the value is raised only while below it, so the panel's own counting still
            // moves on.
            if (panel.voiceTimeLong < 59984L) {
                panel.voiceTimeLong = 59984L;
            }
            return messages.size() == 2;
        });
        // The cap has already sent the voice, so this release must not send another; the size
        // stays 2.
        touch(MotionEvent.ACTION_UP, 500);
        AppHarness.waitFor("the capped voice sent", () -> ChatData.getInstance().getChatDataList().get(1).getSendType() == 1);
        assertEquals(2, messages.size());
        // The capped recording reports a duration of 60.
        assertEquals(60, Media.lastReceived().get("duration").getAsInt());
    }
}
