/*
 * A single process-wide registry that hands each incoming LIVMessage to every registered
 * LIVReceiverListener in the order the listeners were added. The instance is created lazily
 * through a holder class, and dispatch holds the list's lock while it iterates.
 */
package com.lornetec.live800lib.live800sdk.receiver;

import com.lornetec.live800lib.live800sdk.listener.LIVReceiverListener;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;

import java.util.ArrayList;

/**
 * 为了实现分发消息而存在
 */
public class LIVReceiver {
    /**
     * Duplicates are allowed. A listener added twice gets every message twice, and
     * removeReceiverListener drops only its first occurrence.
     */
    private ArrayList<LIVReceiverListener> list = new ArrayList<LIVReceiverListener>();

    public static LIVReceiver getInstance() {
        return live800Instance.INSTANCE;
    }

    LIVReceiver() {

    }

    /**
     * 添加消息接收监听器
     * @param listener
     */
    public void addReceiverListener(LIVReceiverListener listener) {
        list.add(listener);
    }

    /**
     * 清空消息接收监听器列表
     */
    public void cleanReceiverListener() {
        list.clear();
    }

    /**
     * 删除指定的消息接收监听器
     * @param listener
     */
    public void removeReceiverListener(LIVReceiverListener listener) {
        list.remove(listener);
    }

    /**
     * 将消息分发给所有消息接收监听器
     */
    public void setMessage(LIVMessage message) {
        // Listeners are called one after another inside the lock, in insertion order, on the
        // caller's thread.
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).onReceiver(message);
            }
        }
    }

    /**
     * The JVM initialises this holder class on the first getInstance call, which creates INSTANCE
     * exactly once.
     */
    private static class live800Instance {
        private static final LIVReceiver INSTANCE = new LIVReceiver();
    }
}
