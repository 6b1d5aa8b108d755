package com.lornetec.live800lib.ui.adapter;

import com.lornetec.live800lib.ui.view.bubble.SendImageBubbleView;

/**
 * Tag holder for sent location rows; reuses the image send bubble.
 */
public class ChatAdapter$SendLocoptionMessageViewHolder {
    public SendImageBubbleView view = null;
}
