package com.lornetec.live800lib.ui.view.bubbleLayout;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Base of the bubble contents; each subclass calls initView() itself after this constructor.
 */
public abstract class MessageLayout extends RelativeLayout {
    protected Context context;

    public MessageLayout(Context context) {
        super(context);
        this.context = context;
    }

    public abstract void initView();
}
