/*
 * Displays a system notice as text inside an inflated layout; setText works only after the
 * constructor's initView call has found the text view.
 */
package com.lornetec.live800lib.ui.view.bubbleLayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lornetec.live800lib.util.MResource;

/**
 * 系统消息气泡布局
 */

public class SystemMessageLayout extends MessageLayout {
    private TextView textView = null;

    public SystemMessageLayout(Context context) {
        super(context);
        initView();
    }

    @Override
    public void initView() {
        // Uses the superclass's context both to inflate the layout and to look up resources by
        // name.
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(MResource.getIdByName(context, "layout", "liv_system_message_item"), this, true);
        textView = (TextView) view.findViewById(MResource.getIdByName(context, "id", "liv_chat_system_say"));
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
