/*
 * Plays a voice message and animates its speaker icon while it plays. setArguments binds a
 * message, sizes the bubble from its length and installs a tap handler that starts or stops
 * MediaPlay. MediaPlay then calls onMp3Start and onMp3Stop, which set the content's play flag and
 * start or stop the animation. The animation uses a Timer that ticks every 500 ms and a Handler
 * that swaps the icon frame on its own thread. The play flag lives in the message content, so a
 * rebound view resumes the animation while that content is still playing.
 */
package com.lornetec.live800lib.ui.view.bubbleLayout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.mode.voice.MediaPlay;
import com.lornetec.live800lib.ui.adapter.ChatAdapter;
import com.lornetec.live800lib.ui.data.ChatData;
import com.lornetec.live800lib.ui.view.bubble.AcceptVoiceBubbliView;
import com.lornetec.live800lib.ui.view.bubble.BubbleView;
import com.lornetec.live800lib.ui.view.bubble.SendVoiceBubbliView;
import com.lornetec.live800lib.util.MResource;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音类型消息气泡
 */

public class VoiceMessageLayout extends MessageLayout implements MediaPlay
        .mp3Listener {
    /**
     * Only one timer and task run at a time, because playAudioAnimation calls stopTimer before
     * creating new ones.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Frame counter shared by all ticks and kept across plays. Starting at 1, the first tick shows
     * frame f3, then f1, f2, f3 and so on.
     */
    int index = 1;
    AudioAnimationHandler audioAnimationHandler = null;
    private ImageView iv = null;
    private LinearLayout ll = null;
    private String url = "";
    /**
     * Stays -1 until setArguments runs. setArguments raises values below 1 to 1 but keeps values
     * above 60 unchanged.
     */
    int voicelength = -1;
    private View right_view = null;
    private View lift_view = null;
    LIVMessage message = null;
    LIVChatVoiceMessage messageContent = null;
    private ChatAdapter adapter = null;

    public VoiceMessageLayout(Context context) {
        super(context);
        initView();
        // MediaPlay gets the SDK's stored context and this layout as its listener, so its start
        // and stop callbacks land on onMp3Start and onMp3Stop.
        mediaPlay = new MediaPlay(LIVChaterData.getInstance().getContext(), this);
    }

    MediaPlay mediaPlay = null;

    /**
     * Resets any running animation, then builds a new AudioAnimationHandler for imageView. That
     * Handler binds to the looper of the thread calling this method, so the timer thread never
     * touches the view directly.
     */
    private void playAudioAnimation(ImageView imageView, boolean isMeSend) {

        stopTimer();
        mTimer = new Timer();
        if (audioAnimationHandler != null) {
            Message msg = new Message();
            msg.what = 3;
            audioAnimationHandler.sendMessage(msg);
        }
        audioAnimationHandler = new AudioAnimationHandler(imageView, isMeSend);
        mTimerTask = new TimerTask() {
            public boolean hasPlayed = false;

            @Override
            public void run() {
                // Ticks advance the frame only while the content's play flag is set; once it is
                // cleared, the task idles until stopTimer cancels it.
                if (messageContent.isPlay()) {
                    hasPlayed = true;
                    index++;
                    index = index % 3;

                    Message msg = new Message();
                    msg.what = index;
                    audioAnimationHandler.sendMessage(msg);
                }
            }
        };

        //Timer每500毫秒执行一次
        mTimer.schedule(mTimerTask, 0, 500);
    }

    /**
     * Sends frame code 3 to reset the icon to its resting frame, then cancels and clears the timer
     * and task. Each step is skipped when its object is null, so it can be called when nothing is
     * running.
     */
    private void stopTimer() {
        if (audioAnimationHandler != null) {
            Message msg = new Message();
            msg.what = 3;
            audioAnimationHandler.sendMessage(msg);
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void initView() {

        LayoutInflater mInflater = LayoutInflater.from(context);
        int layout = MResource.getIdByName(context, "layout", "liv_voice_message_item");
        View view = mInflater.inflate(layout, this, true);
        int id = MResource.getIdByName(context, "id", "liv_right_view");
        right_view = view.findViewById(id);
        id = MResource.getIdByName(context, "id", "liv_lift_view");
        lift_view = view.findViewById(id);
        id = MResource.getIdByName(context, "id", "liv_iv");
        iv = (ImageView) view.findViewById(id);
        id = MResource.getIdByName(context, "id", "liv_ll");
        ll = (LinearLayout) view.findViewById(id);

    }

    @Override
    public void onMp3Start() {
        // The flag is set before the animation starts because the timer task checks it on every
        // tick.
        messageContent.setPlay(true);
        playAudioAnimation(iv, message.isMeSend());
    }

    @Override
    public void onMp3Stop() {
        stopTimer();
        messageContent.setPlay(false);
    }

    /**
     * bubbleView must be a SendVoiceBubbliView for messages sent by this user and an
     * AcceptVoiceBubbliView otherwise, because it is cast by that rule.
     */
    public void setArguments(final String url, int voicelength, final LIVMessage message, BubbleView
            bubbleView, final ChatAdapter chatAdapter) {
        this.url = url;
        this.voicelength = voicelength;
        this.message = message;
        this.adapter = chatAdapter;
        messageContent = (LIVChatVoiceMessage) this.message.getMessageContent();

        if (this.message.isMeSend()) {
            iv.setBackgroundResource(MResource.getIdByName(context, "drawable",
                    "liv_chat_voice_playing_me_f3"));
        } else {
            iv.setBackgroundResource(MResource.getIdByName(context, "drawable",
                    "liv_chatto_voice_playing_he_f3"));
        }


        // Bubble width grows linearly with length, clamped to 1 to 60. Example: with 1080 width
        // pixels the full width is 360, so a length of 30 gives 360 * 30 / 60 = 180 pixels, 90
        // gives 360 and 0 gives 6.
        float voiceBitmpaLength = 0;
        if (voicelength > 60) {
            voiceBitmpaLength = 60;
        } else if (voicelength < 1) {
            voiceBitmpaLength = 1;
            this.voicelength = 1;
        } else {
            voiceBitmpaLength = voicelength;
        }

        int width = ChatData.getInstance().getWidthPixels() / 3;
        // Sent messages size and show the left spacer and hide the right one; received messages do
        // the reverse.
        if (this.message.isMeSend()) {

            right_view.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    lift_view
                    .getLayoutParams();
            layoutParams.width = (int) (width * voiceBitmpaLength / 60);
            lift_view.setLayoutParams(layoutParams);
            lift_view.setVisibility(View.VISIBLE);
            ((SendVoiceBubbliView) bubbleView).setBubbleLayoutParams((int) (width *
                    voiceBitmpaLength / 60));

        } else {
            lift_view.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) right_view
                    .getLayoutParams();
            layoutParams.width = (int) (width * voiceBitmpaLength / 60);
            right_view.setLayoutParams(layoutParams);
            right_view.setVisibility(View.VISIBLE);
            ((AcceptVoiceBubbliView) bubbleView).setBubbleLayoutParams((int) (width *
                    voiceBitmpaLength / 60));
        }

        // A recycled layout follows the bound message's play flag. If playing, it restarts the
        // animation; otherwise it stops any timer left from a previous message and shows the
        // resting frame.
        if (messageContent.isPlay()) {
            playAudioAnimation(iv, this.message.isMeSend());
        } else {
            stopTimer();
            iv.setBackgroundResource(
                    this.message.isMeSend() ? MResource.getIdByName(context, "drawable",
                            "liv_chat_voice_playing_me_f3")
                            : MResource.getIdByName(context, "drawable",
                            "liv_chatto_voice_playing_he_f3"));


        }

        bubbleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while MediaPlay is playing stops it. Otherwise it starts url and marks an
                // unread message read, refreshing the adapter only when that flag changed.
                if (!TextUtils.isEmpty(url) && VoiceMessageLayout.this.voicelength >= 0 && VoiceMessageLayout.this.message != null && chatAdapter != null) {
                    if (!mediaPlay.isPlaying()) {
                        mediaPlay.startMp3(url);
                        LIVChatVoiceMessage contents = (LIVChatVoiceMessage) message
                                .getMessageContent();
                        if (!contents.isRead()) {
                            contents.setRead(true);
                            chatAdapter.notifyDataSetChanged();
                        }

                    } else {
                        mediaPlay.stopMp3();
                    }
                }
            }
        });
    }


    /**
     * Maps frame codes 0, 1 and 2 to icon frames f1, f2 and f3 for the sender's side; code 3 and
     * any other code show the resting frame f3.
     */
    class AudioAnimationHandler extends Handler {
        ImageView imageView;
        private boolean isMeSend = false;

        public AudioAnimationHandler(ImageView imageView, boolean isMeSend) {
            super();
            this.imageView = imageView;
            this.isMeSend = isMeSend;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    imageView.setBackgroundResource(isMeSend ? MResource.getIdByName(context,
                            "drawable", "liv_chat_voice_playing_me_f1") :
                            MResource.getIdByName(context, "drawable",
                                    "liv_chatto_voice_playing_he_f1"));
                    break;
                case 1:
                    imageView.setBackgroundResource(isMeSend ? MResource.getIdByName(context,
                            "drawable", "liv_chat_voice_playing_me_f2") :
                            MResource.getIdByName(context, "drawable",
                                    "liv_chatto_voice_playing_he_f2"));
                    break;
                case 2:
                    imageView.setBackgroundResource(isMeSend ? MResource.getIdByName(context,
                            "drawable", "liv_chat_voice_playing_me_f3") :
                            MResource.getIdByName(context, "drawable",
                                    "liv_chatto_voice_playing_he_f3"));
                    break;
                case 3:
                default:
                    imageView.setBackgroundResource(isMeSend ? MResource.getIdByName(context,
                            "drawable", "liv_chat_voice_playing_me_f3") :
                            MResource.getIdByName(context, "drawable",
                                    "liv_chatto_voice_playing_he_f3"));
                    break;
            }
        }
    }


}
