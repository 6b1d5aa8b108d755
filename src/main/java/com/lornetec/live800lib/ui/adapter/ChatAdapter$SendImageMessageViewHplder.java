package com.lornetec.live800lib.ui.adapter;

import com.lornetec.live800lib.ui.view.bubble.SendImageBubbleView;

/**
 * Tag holder for sent image rows; keeps the send bubble across recycling.
 */
public class ChatAdapter$SendImageMessageViewHplder {
    public SendImageBubbleView view = null;
}
