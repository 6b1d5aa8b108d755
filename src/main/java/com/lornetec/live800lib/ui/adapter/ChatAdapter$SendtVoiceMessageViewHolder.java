package com.lornetec.live800lib.ui.adapter;

import com.lornetec.live800lib.ui.view.bubble.SendVoiceBubbliView;

/**
 * Tag holder for sent voice rows; keeps the voice bubble across recycling.
 */
public class ChatAdapter$SendtVoiceMessageViewHolder {
    public SendVoiceBubbliView view = null;
}
