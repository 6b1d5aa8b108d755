package com.lornetec.live800lib.ui.view.bubbleLayout;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetec.live800lib.live800sdk.message.chat.LIVChatLocationMessage;
import com.lornetec.live800lib.live800sdk.util.DensityUtil;

/**
 * 位置消息气泡布局: the map picture with the place's label along its bottom edge.
 */
public class LocoptionMessageLayout extends MessageLayout {
    private FrameLayout fl = null;
    private ImageView imageView = null;
    private TextView labelTv = null;

    public LocoptionMessageLayout(Context context) {
        super(context);
        initView();
    }

    @Override
    public void initView() {
        fl = new FrameLayout(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        fl.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        labelTv = new TextView(context);
        labelTv.setTextColor(Color.WHITE);
        labelTv.setBackgroundColor(Color.parseColor("#80000000"));
        labelTv.setSingleLine(true);
        labelTv.setEllipsize(TextUtils.TruncateAt.END);
        int padding = DensityUtil.dip2px(context, 4);
        labelTv.setPadding(padding, padding, padding, padding);
        fl.addView(labelTv, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addView(fl, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setThumbnSize(int width, int hight) {
        ViewGroup.LayoutParams params = fl.getLayoutParams();
        params.width = width;
        params.height = hight;
        fl.setLayoutParams(params);
    }

    public void setBitmap(String path, LIVChatLocationMessage message) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        labelTv.setText(message.getLabel());
    }
}
