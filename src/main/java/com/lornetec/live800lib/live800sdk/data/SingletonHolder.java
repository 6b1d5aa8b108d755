/*
 * Creates the single LIVChaterData once, when this class is first initialized by the INSTANCE read
 * in getInstance().
 */
package com.lornetec.live800lib.live800sdk.data;

class SingletonHolder {
    final static LIVChaterData INSTANCE = new LIVChaterData();

    private SingletonHolder(){

    }
}
