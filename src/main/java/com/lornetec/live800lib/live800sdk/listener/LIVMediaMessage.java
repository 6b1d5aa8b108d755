package com.lornetec.live800lib.live800sdk.listener;

/**
 * Marks message contents whose media file is uploaded or downloaded.
 */
public interface LIVMediaMessage {
}
