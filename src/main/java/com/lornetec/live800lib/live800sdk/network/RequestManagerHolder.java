/*
 * Holds the single RequestManager, created when this class first loads.
 */
package com.lornetec.live800lib.live800sdk.network;

class RequestManagerHolder {
    static final RequestManager instance = new RequestManager();
}
