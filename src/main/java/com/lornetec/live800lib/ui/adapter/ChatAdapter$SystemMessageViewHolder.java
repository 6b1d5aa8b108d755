package com.lornetec.live800lib.ui.adapter;

import com.lornetec.live800lib.ui.view.bubble.SystemBubbleView;

/**
 * Tag holder for system message rows; view is set once at creation.
 */
public class ChatAdapter$SystemMessageViewHolder {
    public SystemBubbleView view = null;
}
