/*
 * Builds the chat row for a voice message the user sent: it inflates its own layout into itself,
 * hosts the given MessageLayout inside an inner container, and offers setters for the avatar, the
 * send-status indicator, the voice length and an optional time header. The row keeps the
 * ChatAdapter passed in and the LIVMessage given to setMessage. Tapping the status indicator
 * resends that message: it takes the message out of ChatData, adds it back, refreshes the adapter
 * and calls sendMessage or sendMediaMessage by content type. isResending blocks overlapping
 * resends until a success or error callback clears it.
 */
package com.lornetec.live800lib.ui.view.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMediaMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.manager.LIVManager;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.util.DensityUtil;
import com.lornetec.live800lib.ui.adapter.ChatAdapter;
import com.lornetec.live800lib.ui.data.ChatData;
import com.lornetec.live800lib.ui.view.bubbleLayout.MessageLayout;
import com.lornetec.live800lib.ui.view.color.LIVColor;
import com.lornetec.live800lib.ui.view.roundrectimageview.RoundRectImageView;
import com.lornetec.live800lib.util.MResource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 发送的语音气泡
 */
public class SendVoiceBubbliView extends BubbleView {
    /**
     * Set when a resend starts and cleared only in the success or error callbacks, each time
     * through a posted runnable; while it is true, taps on the indicator do nothing.
     */
    boolean isResending = false;
    private RelativeLayout reLativelayout = null;
    private ImageView imageView = null; //发生状态红色感叹号
    private TextView timeTv = null; //语音时间
    private TextView system_time = null; //time时间
    private RelativeLayout system_time_rl = null; //system_time_rl外层

    /**
     * The message a tap resends; the resend reads it with no null check, so setMessage must be
     * called before the indicator can be tapped.
     */
    LIVMessage message = null;
    ChatAdapter adapter = null;

    private RelativeLayout tv_rl = null;
    private RelativeLayout size_rl = null;
    private RoundRectImageView userPhotoView = null;


    /**
     * @param context context
     * @param layout  layout
     * @param adapter adapter
     */
    public SendVoiceBubbliView(Context context, MessageLayout layout, ChatAdapter adapter) {
        // initView must run before setLayout, because setLayout adds the MessageLayout to tv_rl,
        // which initView looks up.
        super(context, layout);
        this.adapter = adapter;
        initView(context);
        setLayout(layout);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With attachToRoot true the inflated children are added to this view and inflate returns
        // this view, so view.findViewById and the plain findViewById calls below search the same
        // tree.
        View view = layoutInflater.inflate(MResource.getIdByName(context, "layout", "liv_item_chat_voice_balloon_me"), this, true);

        userPhotoView = (RoundRectImageView) view.findViewById(MResource.getIdByName(context, "id", "liv_service_photo"));
        reLativelayout = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "liv_chat_show_say_rl"));
        reLativelayout.setBackgroundResource(LIVColor.getBubble(context));
        imageView = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "liv_send_type"));
        timeTv = (TextView) findViewById(MResource.getIdByName(context, "id", "liv_time_tv"));

        system_time = (TextView) findViewById(MResource.getIdByName(context, "id", "liv_system_time"));
        system_time_rl = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "liv_system_time_rl"));
        tv_rl = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "liv_tv_rl"));
        size_rl = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "liv_size_rl"));

        /**
         * 如果当消息时发送失败状态，则在点击的时候进行重新发送
         */
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClick runs on the main thread, so new Handler() binds to the main looper and
                // the resend runs there after the click returns, not inside it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isResending) {
                            // The flag is set at once, so a second tap already queued finds it.
                            isResending = true;
                            //删除原来的消息，重新发消息
                            ChatData.getInstance().getChatDataList().remove(message);
                            ChatData.getInstance().addLIVMessage(message);
                            adapter.notifyDataSetChanged();
                            // Only text and voice content are resent: text goes through
                            // sendMessage, and voice goes through sendMediaMessage, whose listener
                            // also reports upload progress.
                            if (message.getMessageContent() instanceof LIVChatTextMessage) {
                                LIVManager.getInstance().sendMessage(message, new LIVSendMessageListener() {
                                    // On a text send error the list is redrawn to show the new
                                    // state, and the flag is reset through a runnable posted on
                                    // the looper of the thread that delivers the callback.
                                    public void onSendMessageError(LIVMessage msg, LIVError error) {
                                        adapter.notifyDataSetChanged();
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                isResending = false;
                                            }
                                        });
                                    }

                                    public void onSendMessageSucces(LIVMessage msg) {
                                        adapter.notifyDataSetChanged();
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                isResending = false;
                                            }
                                        });
                                    }
                                });
                            } else if (message.getMessageContent() instanceof LIVChatVoiceMessage) {
                                LIVManager.getInstance().sendMediaMessage(message, new LIVSendMediaMessageListener() {
                                    @Override
                                    public void onSendMessageError(LIVMessage message, LIVError error) {
                                        // An upload error comes on the upload's thread, so the
                                        // refresh and the reset go to the main thread.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                                isResending = false;
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSendMessageProgress(LIVMessage message, int step) {
                                        // Progress only refreshes the list, through the main thread,
                                        // as it comes on the upload's thread. isResending stays true
                                        // until success or error.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSendMessageSucces(LIVMessage message) {
                                        // Unlike the error and progress callbacks, success
                                        // refreshes the list directly and posts the reset with new
                                        // Handler(), on the looper of the thread that delivers it.
                                        adapter.notifyDataSetChanged();
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                isResending = false;
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    private void setLayout(MessageLayout layout) {
        // Called once from the constructor; the MessageLayout becomes a child of tv_rl inside the
        // inflated bubble.
        tv_rl.addView(layout);
    }

    /**
     * 设置宽度
     *
     * @param width 宽度
     */
    public void setBubbleLayoutParams(int width) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) size_rl.getLayoutParams();
        // Width is the content width plus two 16 dp margins converted to pixels plus a fixed 27;
        // for example, if dip2px gives 32 for 16 dp and width is 100, params.width is 64 + 100 +
        // 27 = 191.
        params.width = DensityUtil.dip2px(context, 16.0F) * 2 + width + 27;
        size_rl.setLayoutParams(params);
    }

    /**
     * @param message message
     */
    public void setMessage(LIVMessage message) {
        // Stores the reference only, so a later call changes which message the next tap resends.
        this.message = message;
    }

    /**
     * 设置头像的图片
     *
     * @param imgPath 头像地址
     */
    public void setPhotoBitmap(String imgPath) {
        DisplayImageOptions options;
        // RGB_565 stores two bytes per pixel instead of four, and the avatar is cached in memory
        // and on disk; a null or empty path and a failed load both show liv_default_avatar.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(MResource.getIdByName(context, "drawable", "liv_default_avatar"))
                .showImageOnFail(MResource.getIdByName(context, "drawable", "liv_default_avatar"))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoader.getInstance().displayImage(imgPath, userPhotoView, options);
    }

    /**
     * @param sendType  sendType
     */
    public void setSendType(int sendType) {
        // sendType is passed straight to setVisibility, so callers pass View.VISIBLE,
        // View.INVISIBLE or View.GONE to show or hide the tappable resend indicator.
        imageView.setVisibility(sendType);
    }

    /**
     * @param time time
     */
    public void setTime(String time) {
        // A null time hides both the label and its container so the header takes no space; any
        // non-null string, even empty, shows the header with that text.
        if (time == null) {
            system_time.setVisibility(View.GONE);
            system_time_rl.setVisibility(View.GONE);
        } else {
            system_time_rl.setVisibility(View.VISIBLE);
            system_time.setVisibility(View.VISIBLE);
            system_time.setText(time);
        }
    }

    /**
     * 设置语音的秒数
     *
     * @param timeStr timeStr
     */
    public void setVoiceTime(String timeStr) {
        // Makes the duration label visible every time; nothing in this class hides it again.
        timeTv.setVisibility(View.VISIBLE);
        timeTv.setText(timeStr);
    }
}
