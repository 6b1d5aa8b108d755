/*
 * Runs as a service that, when created, registers a receiver with LIVManager and turns each
 * incoming chat message into a broadcast for the chat screens. Text, system and file messages are
 * stored in ChatData and announced with SHOW_MESSAGE at once; image and voice messages are stored
 * first and announced again on each download progress, success or error callback. End and evaluate
 * messages are not stored and produce CLOSE_CHAT or EVALUATE_CHAT. Every broadcast goes through
 * sendBroadcastMessage, which uses the shared action name and the context held by LIVChaterData.
 */
package com.lornetec.live800lib.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVMediaFileListener;
import com.lornetec.live800lib.live800sdk.listener.LIVReceiverListener;
import com.lornetec.live800lib.live800sdk.manager.LIVManager;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEndMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEvaluateMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatSystemMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVchatFileMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVMediaUitl;
import com.lornetec.live800lib.ui.data.ChatData;

/**
 * 聊天界面构造和数据相关的Service
 */
public class ChatService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives binding clients no interface; the service's only work is the
        // listener it installs in onCreate.
        return null;
    }

    /**
     * 只被调用一次，在service第一次被创建后
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("TAG","用户服务启动成功！！！！！！");
        /**
         * 在该监听器中处理会话消息，以及评价和关闭的信息显示
         */
        LIVManager.getInstance().setRecevierListener(new LIVReceiverListener() {

            @Override//在此处理会话的各种信息
            public void onReceiver(LIVMessage message) {
                LIVMessageContent messageContent = message.getMessageContent();
                // Message types matched by none of the branches are dropped: they are neither
                // stored nor broadcast.
                if (messageContent instanceof LIVChatTextMessage || messageContent instanceof LIVChatSystemMessage || messageContent instanceof LIVchatFileMessage) {
                    ChatData.getInstance().addLIVMessage(message);
                    sendBroadcastMessage(ChatData.SHOW_MESSAGE);
                } else if (messageContent instanceof LIVChatImageMessage || messageContent instanceof LIVChatVoiceMessage) {
                    //将消息放进聊天数据列表中
                    ChatData.getInstance().addLIVMessage(message);

                    //自动下载媒体文件
                    LIVMediaUitl.getMediaFile(message, new LIVMediaFileListener() {
                        @Override
                        public void onDwonFileSucces(LIVMessage message) {
                            sendBroadcastMessage(ChatData.SHOW_MESSAGE);
                        }

                        @Override
                        public void onDwonFileError(LIVMessage message, LIVError error) {
                            // A failed download still triggers a refresh, so the stored message is
                            // shown even when its file could not be fetched.
                            sendBroadcastMessage(ChatData.SHOW_MESSAGE);
                        }

                        @Override
                        public void onDwonFileProgress(LIVMessage message, int curProgress) {
                            // One SHOW_MESSAGE goes out per progress callback, so receivers may
                            // refresh many times during a single download.
                            sendBroadcastMessage(ChatData.SHOW_MESSAGE);
                        }
                    }, LIVChaterData.getInstance().getContext());
                } else if (messageContent instanceof LIVChatEndMessage) {
                    // The end message itself is not added to the chat list; only the close command
                    // is sent.
                    sendBroadcastMessage(ChatData.CLOSE_CHAT);

                } else if(messageContent instanceof LIVChatEvaluateMessage){
                    sendBroadcastMessage(ChatData.EVALUATE_CHAT);
                }
            }
        });
    }

    /**
     * 发送Activity广播的方法，指示Activity显示消息、关闭聊天或显示评价
     */
    final void sendBroadcastMessage(String type) {
        Intent intent = new Intent();
        // The action string starts with a space, so a receiver must register exactly that string,
        // space included, to get these intents.
        intent.setAction(ChatData.LIVCHATACTIVITY_BROADCASTRECEIVER_NAME);
        // The command travels under the extra key "type"; receivers read that key to tell the
        // three commands apart.
        intent.putExtra("type", type);
        //通过SDK保存的Context发送广播
        LIVChaterData.getInstance().getContext().sendBroadcast(intent);
    }
}
