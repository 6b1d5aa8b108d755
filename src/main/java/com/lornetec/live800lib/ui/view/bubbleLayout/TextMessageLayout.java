/*
 * Shows a chat text message in an inflated text view, coloring it by sender and letting callers
 * measure the text before layout. setText fills the view, setTextColor picks the sent or received
 * color, and getTextViewParamse returns the wrapped size in a Paramse.
 */
package com.lornetec.live800lib.ui.view.bubbleLayout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lornetec.live800lib.live800sdk.util.DensityUtil;
import com.lornetec.live800lib.util.MResource;

/**
 * 文本消息气泡布局
 */

public class TextMessageLayout extends MessageLayout {
    public TextView textView = null;

    public TextMessageLayout(Context context) {
        super(context);
        initView();
    }

    public class Paramse {
        public void setWith(int with) {
            this.with = with;
        }

        public void setHight(int hight) {
            this.hight = hight;
        }

        public int getWith() {
            return with;
        }

        public int getHight() {
            return hight;
        }

        int with;
        int hight;
    }



    /**
     * The color resource is resolved through ContextCompat.getColor, so the color's value, not its
     * resource id, reaches setTextColor.
     */
    public void setTextColor(boolean isMeSend) {
        int id = 0;
        if (isMeSend) {
            id = MResource.getIdByName(context, "color", "liv_chating_send_text_color");
        } else {
            id = MResource.getIdByName(context, "color", "liv_chating_accept_text_color");
        }
        textView.setTextColor(ContextCompat.getColor(context, id));

    }

    /**
     * Caps the width at the screen width minus two 64dp and two 16dp margins, then measures with
     * UNSPECIFIED specs so the text wraps only at that cap. Example: if dip2px gives 192 for 64
     * and 48 for 16 on a 1080-pixel screen, the cap is 1080 - 384 - 96 = 600 pixels. It measures
     * the text already in the view, so call setText first.
     */
    public Paramse getTextViewParamse(String message) {
        int screenWidth = DensityUtil.getScreenWidth(context);
        textView.setMaxWidth(screenWidth - DensityUtil.dip2px(context, 64) * 2 - DensityUtil.dip2px(context, 16) * 2);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthSpec, heightSpec);

        int Hight = textView.getMeasuredHeight();
        int With = textView.getMeasuredWidth();
        Paramse paramse = new Paramse();
        paramse.setWith(With);
        paramse.setHight(Hight);
        return paramse;
    }

    @Override
    public void initView() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(MResource.getIdByName(context, "layout", "liv_text_message_item"), this, true);
        textView = (TextView) view.findViewById(MResource.getIdByName(context, "id", "liv_chat_show_say"));
    }

    public void setText(CharSequence message) {
        textView.setText(message);
    }

}
