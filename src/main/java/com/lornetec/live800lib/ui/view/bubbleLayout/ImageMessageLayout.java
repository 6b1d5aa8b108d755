/*
 * Stacks a picture and a progress label in one FrameLayout. The label is added second, so it draws
 * over the picture, and it stays hidden until showProgress runs. setThumbnSize sizes the frame and
 * records the width that setBitmap then decodes toward.
 */
package com.lornetec.live800lib.ui.view.bubbleLayout;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 图片消息气泡布局: the picture, with the upload progress in percent laid over it.
 */
public class ImageMessageLayout extends MessageLayout {
    public FrameLayout fl = null;
    public ImageView imageView = null;
    private TextView progressTv = null;
    private int thumbnWidth = 0;

    public ImageMessageLayout(Context context) {
        super(context);
        initView();
    }

    @Override
    public void initView() {
        fl = new FrameLayout(context);
        imageView = new ImageView(context);
        fl.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressTv = new TextView(context);
        progressTv.setGravity(Gravity.CENTER);
        progressTv.setTextColor(Color.WHITE);
        progressTv.setBackgroundColor(Color.parseColor("#80000000"));
        progressTv.setVisibility(GONE);
        fl.addView(progressTv, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(fl, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setThumbnSize(int width, int hight) {
        // Kept for setBitmap's sample size, because sizing the frame alone would not shrink the
        // decoded bitmap.
        thumbnWidth = width;
        ViewGroup.LayoutParams params = fl.getLayoutParams();
        params.width = width;
        params.height = hight;
        fl.setLayoutParams(params);
    }

    public void setBitmap(String path) {
        // Decodes at roughly the thumbnail width, so a large downloaded picture is not loaded whole.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's size into outWidth, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // For example, a 2000 px wide file with a 300 px thumbnail gives 6, which the decoder
        // rounds down to 4. Values of 1 or less decode at full size, and Math.max keeps a zero
        // width from dividing by zero.
        options.inSampleSize = options.outWidth / Math.max(thumbnWidth, 1);
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    public void showProgress(int progress) {
        // Each call replaces the text, so 42 shows "42%". stopProgress hides the label again.
        progressTv.setText(progress + "%");
        progressTv.setVisibility(VISIBLE);
    }

    public void stopProgress() {
        progressTv.setVisibility(GONE);
    }
}
