package com.lornetec.live800lib.live800sdk.listener;

/**
 * Common parent of the SDK callback interfaces.
 */
public interface LIVListener {
}
