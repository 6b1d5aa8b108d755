package com.lornetec.live800lib.ui.adapter;

import com.lornetec.live800lib.ui.view.bubble.AcceptVoiceBubbliView;

/**
 * Tag holder for received voice rows; view is set once at creation.
 */
public class ChatAdapter$AcceptVoiceMessageViewHolder {
    public AcceptVoiceBubbliView view = null;
}
