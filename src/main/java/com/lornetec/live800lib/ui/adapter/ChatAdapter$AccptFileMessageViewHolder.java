package com.lornetec.live800lib.ui.adapter;

import com.lornetec.live800lib.ui.view.bubble.AcceptBubbleView;

/**
 * Tag holder for received file rows; shares AcceptBubbleView with text rows.
 */
public class ChatAdapter$AccptFileMessageViewHolder {
    public AcceptBubbleView view = null;
}
