package com.lornetec.live800lib.ui.adapter;

import com.lornetec.live800lib.ui.view.bubble.AcceptImageBubbleView;

/**
 * Tag holder for received image rows; view is set once at creation.
 */
public class ChatAdapter$AcceptImageMessageViewHolder {
    public AcceptImageBubbleView view = null;
}
