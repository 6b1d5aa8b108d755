/*
 * Shows a centred system message row: the constructor inflates liv_item_chat_system into this
 * view, finds the content container and the time header, and then places the given MessageLayout
 * inside that container. setTime shows or hides the time header above the message.
 */
package com.lornetec.live800lib.ui.view.bubble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetec.live800lib.ui.view.bubbleLayout.MessageLayout;
import com.lornetec.live800lib.util.MResource;

/**
 * 中间的系统消息
 */

public class SystemBubbleView extends BubbleView {
    private RelativeLayout systemRl = null;

    private TextView system_time = null; //time时间
    private RelativeLayout system_time_rl = null;

    /**
     * @param context context
     * @param layout  layout
     */
    public SystemBubbleView(Context context, MessageLayout layout) {
        super(context, layout);
        initView();
        setLayout(layout);
    }

    /**
     * 初始化view
     */
    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(MResource.getIdByName(context, "layout", "liv_item_chat_system"), this, true);
        systemRl = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "liv_chat_system_rl"));
        system_time = (TextView) findViewById(MResource.getIdByName(context, "id", "liv_system_time"));
        system_time_rl = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "liv_system_time_rl"));
    }

    /**
     * 设置外面Layout
     */
    private void setLayout(MessageLayout layout) {
        // Runs once from the constructor, after initView has found systemRl.
        systemRl.addView(layout);
    }

    /**
     * 设置时间
     *
     * @param time time
     */
    public void setTime(String time) {
        // Null hides both the header container and its label; any other string, even empty, shows
        // both and sets the text.
        if (time == null) {
            system_time_rl.setVisibility(View.GONE);
            system_time.setVisibility(View.GONE);
        } else {
            system_time_rl.setVisibility(View.VISIBLE);
            system_time.setVisibility(View.VISIBLE);
            system_time.setText(time);
        }
    }
}
