/*
 * Builds the outgoing chat bubble for image and location messages. The constructor inflates the
 * image layout, finds its views and puts the given MessageLayout into the image container, and the
 * owner then fills the bubble through setMessage, setPhotoBitmap, setSendType, setTime and
 * setBubbleLayoutParams. A tap on the send-state icon resends the stored message through ChatData
 * and LIVManager, and isResending blocks another resend until a callback clears it. Location
 * content goes through sendMessage and image content goes through sendMediaMessage, whose progress
 * and error callbacks pass their work to the main thread.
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
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatLocationMessage;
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
 * 发送图片消息Layout
 */
public class SendImageBubbleView extends BubbleView {

    /**
     * 是否正在重新发送
     */
    boolean isResending = false;


    /**
     * 尺寸容器 liv_size_rl，setBubbleLayoutParams 调整它的宽高
     */
    private RelativeLayout reLativelayout = null;
    /**
     * 是否显示的图标
     */
    private ImageView imageView = null;

    /**
     * 显示层布局
     */
    private RelativeLayout showRl = null;

    /**
     * 图片部分布局
     */
    private RelativeLayout imageRl = null;

    /**
     * 时间
     */
    private TextView system_time = null;

    /**
     * 自定义的LIVMessage消息类
     */
    LIVMessage message = null;

    /**
     * 适配器
     */
    ChatAdapter adapter = null;

    /**
     * 时间布局
     */
    private RelativeLayout system_time_rl = null;

    /**
     * 用户头像
     */
    private RoundRectImageView userPhotoView = null;

    /**
     * 构造方法
     *
     * @param context
     */
    public SendImageBubbleView(Context context,MessageLayout layout,ChatAdapter chatAdapter) {
        // initView runs before the adapter is stored, which works because the click listener reads
        // adapter only when a tap is handled; setLayout must follow initView, since it needs
        // imageRl.
        super(context, layout);
        initView(context);
        adapter = chatAdapter;
        setLayout(layout);
    }

    /**
     * 初始化view
     */
    private void initView(Context context) {
        // With attachToRoot true, the returned view is this bubble, so view.findViewById and the
        // plain findViewById calls search the same tree; ids are resolved by name through
        // MResource.
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "liv_item_chat_balloon_image_me"), this,true);
        userPhotoView = (RoundRectImageView) view.findViewById(MResource.getIdByName(context,"id","liv_service_photo"));
        reLativelayout = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "liv_size_rl"));
        imageView = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "liv_send_type"));
        // The bubble background goes on showRl, the say area inside the sized container, and not
        // on reLativelayout.
        showRl = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "liv_chat_show_say_rl"));
        showRl.setBackgroundResource(LIVColor.getBubble(context));
        imageRl =(RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "liv_image_rl"));
        system_time = (TextView) findViewById(MResource.getIdByName(context, "id", "liv_system_time"));
        system_time_rl = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "liv_system_time_rl"));

        // The send-state icon is the resend button; the work is posted to a Handler created on the
        // main thread, so it runs after the click event has returned.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A new resend starts only while no earlier one is still marked as in
                        // progress. The flag is set at once, so a second tap already queued finds it.
                        if (isResending == false) {
                            isResending = true;
                            // The same message object is taken out of the shared ChatData list and
                            // added back through addLIVMessage, so it appears once, wherever
                            // addLIVMessage places it, before the adapter redraws the list.
                            ChatData.getInstance().getChatDataList().remove(message);
                            ChatData.getInstance().addLIVMessage(message);
                            adapter.notifyDataSetChanged();
                            // Location content is sent as an ordinary message, and image content
                            // goes through sendMediaMessage with progress reports; any other
                            // content type starts no send here.
                            if (message.getMessageContent() instanceof LIVChatLocationMessage) {
                                LIVManager.getInstance().sendMessage(message, new LIVSendMessageListener() {
                                    @Override
                                    public void onSendMessageSucces(LIVMessage message) {
                                        adapter.notifyDataSetChanged();
                                        // The reset is posted to a Handler for the thread running
                                        // this callback, so it takes effect after the callback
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
                                        // A failed location send refreshes the list and clears the
                                        // flag the same way as a success, so a later tap can try
                                        // again.
                                        adapter.notifyDataSetChanged();
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                isResending = false;
                                            }
                                        });
                                    }
                                });
                            } else if (message.getMessageContent() instanceof LIVChatImageMessage) {
                                LIVManager.getInstance().sendMediaMessage(message, new LIVSendMediaMessageListener() {
                                    @Override
                                    public void onSendMessageProgress(LIVMessage message, int progress) {
                                        // Every upload progress report refreshes the whole list.
                                        // Reports come on the upload's thread, so the refresh goes
                                        // to the main thread.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSendMessageSucces(LIVMessage message) {
                                        // Success refreshes directly and posts the reset to a
                                        // Handler on the callback's own thread, while the progress
                                        // and error paths target the main looper explicitly.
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
                                        // An upload error comes on the upload's thread, so the
                                        // refresh and the reset go to the main thread.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Both steps run in one main-thread task, so the
                                                // list is redrawn before the cleared flag lets
                                                // another tap start a resend.
                                                adapter.notifyDataSetChanged();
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
        // The message's content view is placed in the image container inside the bubble.
        imageRl.addView(layout);
    }

    /**
     * 设置整个bubble气泡的布局宽、高
     *
     * @param contentWidth
     * @param contentHeight
     */
    public void setBubbleLayoutParams(int contentWidth, int contentHeight) {
        // The code adds a 2 dp border on each side plus 28 px to the width, and 2 dp on each side
        // to the height. With content 200 x 100 and dip2px(2) giving 4, the width is 200 + 8 + 28
        // = 236 and the height is 100 + 8 = 108.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) reLativelayout.getLayoutParams();
        /**
         * 设置宽
         */
        layoutParams.width = contentWidth + DensityUtil.dip2px(context, 2) * 2 + 28;
        /**
         * 设置高
         */
        layoutParams.height = contentHeight + DensityUtil.dip2px(context, 2) * 2;
        reLativelayout.setLayoutParams(layoutParams);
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
        // RGB_565 stores two bytes per pixel without alpha. An empty URI or a failed load falls
        // back to the default avatar, and results are cached in memory and on disk.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(MResource.getIdByName(context, "drawable", "liv_default_avatar"))
                .showImageOnFail(MResource.getIdByName(context, "drawable", "liv_default_avatar"))
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(photoURL, userPhotoView, displayImageOptions);
    }

    /**
     * 设置是否显示的图片
     *
     * @param visibilityInt
     */
    public void setSendType(int visibilityInt) {
        // Takes a View visibility constant; while the icon is hidden it receives no taps, so no
        // resend can start.
        imageView.setVisibility(visibilityInt);
    }

    /**
     * 设置时间
     *
     * @param times
     */
    public void setTime(String times) {
        // A null time hides both the time row and its label; any other value shows them and sets
        // the text.
        if (times == null) {
            system_time_rl.setVisibility(GONE);
            system_time.setVisibility(GONE);
        } else {
            system_time_rl.setVisibility(VISIBLE);
            system_time.setVisibility(VISIBLE);
            system_time.setText(times);
        }
    }

}
