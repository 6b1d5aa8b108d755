/*
 * Builds the outgoing chat bubble for text and voice messages. The constructor inflates the layout
 * into this view, finds its child views and places the given MessageLayout inside the content
 * container. The owner then fills the bubble through setMessage, setPhotoBitmap, setSendType,
 * setTime, setVoiceTime and setBubbleLayoutParams. Tapping the send-state icon resends the stored
 * message: it is taken out of ChatData, added back and passed to LIVManager, while isResending
 * blocks another resend until a success or error callback clears it. setMessage must run before a
 * tap, because the click handler reads the stored message when it runs.
 */
package com.lornetec.live800lib.ui.view.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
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
 * 发送消息Layout
 */

public class SendBubbleView extends BubbleView {

    /**
     * 是否正在重新发送
     */
    boolean isResending = false;

    /**
     * 整个bubble 气泡
     */
    private RelativeLayout reLativelayout = null;
    /**
     * 是否显示的图标
     */
    private ImageView imageView = null;

    /**
     * 发的语音时间
     */
    private TextView timeTv = null;

    /**
     * 时间
     */
    private TextView system_time = null;

    /**
     * 时间布局
     */
    private RelativeLayout system_time_rl = null;

    /**
     * 自定义的LIVMessage消息类
     */
    LIVMessage message = null;

    /**
     * 适配器
     */
    ChatAdapter adapter = null;

    /**
     * 内容布局
     */
    private RelativeLayout tv_rl = null;

    /**
     * 气泡大小布局
     */
    private RelativeLayout size_rl = null;

    /**
     * 用户头像
     */
    private RoundRectImageView PhotoImageView = null;


    /**
     * 构造方法
     *
     * @param context
     */
    public SendBubbleView(Context context, MessageLayout layout,ChatAdapter chatAdapter) {
        super(context, layout);
        adapter = chatAdapter;
        // initView must run before setLayout, because setLayout adds the content into tv_rl, and
        // initView is what looks tv_rl up.
        initView(context);
        setLayout(layout);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        // With attachToRoot true, the returned view is this bubble itself, so view.findViewById
        // and the plain findViewById calls below search the same tree; every resource id is
        // resolved by name through MResource at run time.
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "liv_item_chat_balloon_me"), SendBubbleView.this,true);
        PhotoImageView = (RoundRectImageView) view.findViewById(MResource.getIdByName(context,"id","liv_service_photo"));
        reLativelayout = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "liv_chat_show_say_rl"));
        // The background resource is chosen by LIVColor for this context rather than fixed in the
        // layout file.
        reLativelayout.setBackgroundResource(LIVColor.getBubble(context));
        imageView = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "liv_send_type"));
        timeTv = (TextView) findViewById(MResource.getIdByName(context, "id", "liv_time_tv"));
        system_time = (TextView) findViewById(MResource.getIdByName(context, "id", "liv_system_time"));
        system_time_rl = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "liv_system_time_rl"));
        tv_rl = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "liv_tv_rl"));
        size_rl = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "liv_size_rl"));

        // The send-state icon doubles as the resend button; the work is posted to a Handler
        // created on the main thread, so it runs after the click event has returned.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // At most one resend runs per bubble at a time; the flag goes back to
                        // false only inside the send callbacks below.
                        if (isResending == false) {
                            // The flag is set at once, so a second tap already queued finds it.
                            isResending = true;
                            // The same message object is removed from the shared chat list and
                            // added back through addLIVMessage, so it appears once, wherever
                            // addLIVMessage places it, before the adapter redraws the list.
                            ChatData.getInstance().getChatDataList().remove(message);
                            ChatData.getInstance().addLIVMessage(message);
                            adapter.notifyDataSetChanged();
                            // The content type picks the send path: text goes through sendMessage,
                            // and voice goes through sendMediaMessage, which also reports
                            // progress; any other content type starts no send here.
                            if (message.getMessageContent() instanceof LIVChatTextMessage) {
                                LIVManager.getInstance().sendMessage(message, new LIVSendMessageListener() {
                                    @Override
                                    public void onSendMessageSucces(LIVMessage message) {
                                        adapter.notifyDataSetChanged();
                                        // The reset is posted to a Handler for the thread that
                                        // runs this callback, so it happens after the callback
                                        // returns and after the refresh above.
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                isResending = false;
                                            }
                                        });

                                    }

                                    @Override
                                    public void onSendMessageError(LIVMessage message, LIVError error) {
                                        // A failed send refreshes the list and clears the flag the
                                        // same way as a success, so a later tap can start another
                                        // resend.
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
                                    public void onSendMessageProgress(LIVMessage message, int progress) {
                                        // Each progress report redraws the whole list; the flag
                                        // stays set until success or error.
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onSendMessageSucces(LIVMessage message) {
                                        adapter.notifyDataSetChanged();
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                isResending = false;
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSendMessageError(LIVMessage message, LIVError error) {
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

    /**
     * 设置内容布局
     *
     * @param layout
     */
    private void setLayout(MessageLayout layout) {
        // The message body view goes into the content container, which sits inside the sized
        // bubble area.
        tv_rl.addView(layout);
    }

    /**
     * 设置气泡的宽、高
     *
     * @param contentWidth
     * @param contentHeight
     */
    public void setBubbleLayoutParams(int contentWidth, int contentHeight) {
        // Padding is added around the content size: 16 dp on each side plus 27 px for the width,
        // and 8 dp above and below for the height. With content 200 x 100 and dip2px giving 32 for
        // 16 dp and 16 for 8 dp, the width is 200 + 64 + 27 = 291 and the height is 100 + 32 =
        // 132.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) size_rl.getLayoutParams();
        layoutParams.width = contentWidth + DensityUtil.dip2px(context, 16) * 2 + 27;
        layoutParams.height = contentHeight + DensityUtil.dip2px(context, 8) * 2;
        size_rl.setLayoutParams(layoutParams);
    }

    /**
     * 设置LIVMessage消息类
     */
    public void setMessage(LIVMessage message) {
        // Kept for the resend click, which reads the field only when a tap is handled, so the
        // message set last is the one resent.
        this.message = message;
    }


    /**
     * 设置用户头像
     * @param photoURL
     */
    public void setPhotoBitmap(String photoURL){
        // RGB_565 uses two bytes per pixel and has no alpha. An empty URI or a failed load shows
        // the default avatar, and loaded images are cached in memory and on disk for later
        // bubbles.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(MResource.getIdByName(context, "drawable", "liv_default_avatar"))
                .showImageOnFail(MResource.getIdByName(context, "drawable", "liv_default_avatar"))
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(photoURL, PhotoImageView, displayImageOptions);
    }

    /**
     * 设置是否显示
     *
     * @param visibilityInt
     */
    public void setSendType(int visibilityInt) {
        // Takes a View visibility constant such as VISIBLE or GONE; a hidden icon receives no
        // taps, so it cannot start a resend.
        imageView.setVisibility(visibilityInt);
    }

    /**
     * 设置时间
     *
     * @param times
     */
    public void setTime(String times) {
        // A null time hides both the row and its label; any other value shows both and sets the
        // text.
        if (times == null) {
            system_time.setVisibility(GONE);
            system_time_rl.setVisibility(GONE);
        } else {
            system_time_rl.setVisibility(VISIBLE);
            system_time.setVisibility(VISIBLE);
            system_time.setText(times);
        }
    }

    /**
     * 设置语音时间
     *
     * @param voice_time
     */
    public void setVoiceTime(String voice_time) {
        // The label is made visible with the given duration text; this method never hides it.
        timeTv.setVisibility(VISIBLE);
        timeTv.setText(voice_time);
    }

}
