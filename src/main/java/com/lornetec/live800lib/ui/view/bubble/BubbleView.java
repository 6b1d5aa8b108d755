/*
 * Base bubble that keeps the context and the content layout for subclasses, and can resize that
 * layout.
 */
package com.lornetec.live800lib.ui.view.bubble;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lornetec.live800lib.ui.view.bubbleLayout.MessageLayout;

/**
 * Base of the chat bubbles; subclasses inflate their frame and add the content layout themselves.
 */
public class BubbleView extends RelativeLayout {
    protected Context context;
    public MessageLayout layout;

    public BubbleView(Context context, MessageLayout layout) {
        super(context);
        this.context = context;
        this.layout = layout;
    }

    public void setBubbleLayoutParams(int contentWidth, int contentHeight) {
        // getLayoutParams returns null until the layout has been added to a parent or given
        // params. Call this only after the layout is attached.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = contentWidth;
        params.height = contentHeight;
        layout.setLayoutParams(params);
    }
}
