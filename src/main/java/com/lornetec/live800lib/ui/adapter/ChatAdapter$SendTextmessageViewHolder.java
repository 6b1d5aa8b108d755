package com.lornetec.live800lib.ui.adapter;

import com.lornetec.live800lib.ui.view.bubble.SendBubbleView;

/**
 * Tag holder for sent text rows; keeps the send bubble across recycling.
 */
public class ChatAdapter$SendTextmessageViewHolder {
    public SendBubbleView view = null;
}
