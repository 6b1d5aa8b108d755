/*
 * Builds a location bubble on top of the image bubble. It crops the inherited picture to fill its
 * box and lays a single-line white label across the bottom edge, on a half-transparent black
 * strip. initView must have added the label before the two-argument setBitmap runs, because that
 * method loads the picture through the inherited setBitmap and then writes the message's label
 * text.
 */
package com.lornetec.live800lib.ui.view.bubbleLayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetec.live800lib.live800sdk.message.chat.LIVChatLocationMessage;
import com.lornetec.live800lib.live800sdk.util.DensityUtil;

/**
 * 位置消息气泡布局: the map picture with the place's label along its bottom edge.
 */
public class LocoptionMessageLayout extends ImageMessageLayout {
    // No initializer: the super constructor's initView call sets it before this class's initializers would run.
    private TextView labelTv;

    public LocoptionMessageLayout(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        labelTv = new TextView(context);
        labelTv.setTextColor(Color.WHITE);
        labelTv.setBackgroundColor(Color.parseColor("#80000000"));
        labelTv.setSingleLine(true);
        labelTv.setEllipsize(TextUtils.TruncateAt.END);
        int padding = DensityUtil.dip2px(context, 4);
        labelTv.setPadding(padding, padding, padding, padding);
        // The label is the last child added to fl, so it draws over the children added before it.
        // Full width, wrapped height and Gravity.BOTTOM pin it to the frame's lower edge.
        fl.addView(labelTv, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setBitmap(String path, LIVChatLocationMessage message) {
        setBitmap(path);
        labelTv.setText(message.getLabel());
    }
}
