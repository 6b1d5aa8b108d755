package com.lornetec.live800lib.ui.adapter;

import com.lornetec.live800lib.ui.view.bubble.AcceptBubbleView;

/**
 * Tag holder for received text rows; keeps the accept bubble across recycling.
 */
public class ChatAdapter$AcceptTextmessageViewHolder {
    public AcceptBubbleView view = null;
}
