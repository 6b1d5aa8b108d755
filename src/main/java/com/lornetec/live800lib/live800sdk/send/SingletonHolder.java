/*
 * Holds the single MessageSender instance that getInstance returns, created once on class load.
 */
package com.lornetec.live800lib.live800sdk.send;

/**
 * 单例持有类
 */
class SingletonHolder {

    static final MessageSender instance = new MessageSender();
}
