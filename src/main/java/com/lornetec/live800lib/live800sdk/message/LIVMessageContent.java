package com.lornetec.live800lib.live800sdk.message;

/**
 * Base of every message content carried by a LIVMessage.
 */
public abstract class LIVMessageContent {
}
