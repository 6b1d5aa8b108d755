/*
 * Shows a list of chat messages as rows in a ListView-style adapter. Each message gets one of nine
 * row types, chosen by its content class and by whether the local user sent it. getItemViewType
 * computes that type. getView then either builds a bubble view around a matching message layout or
 * reuses a recycled one through the holder kept in its tag, and finally calls initView to fill the
 * row. initView sets the avatar, then a time header (always on the first row, and later only when
 * more than a minute has passed since the previous message), then the content. The message list
 * given to the constructor is held by reference and read on every call, and the holder fields are
 * overwritten by each getView call rather than kept per row.
 */
package com.lornetec.live800lib.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatLocationMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatSystemMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVchatFileMessage;
import com.lornetec.live800lib.mode.EmotionManager.LIVEmotionManager;
import com.lornetec.live800lib.ui.view.bubble.AcceptBubbleView;
import com.lornetec.live800lib.ui.view.bubble.AcceptImageBubbleView;
import com.lornetec.live800lib.ui.view.bubble.AcceptVoiceBubbliView;
import com.lornetec.live800lib.ui.view.bubble.BubbleView;
import com.lornetec.live800lib.ui.view.bubble.SendBubbleView;
import com.lornetec.live800lib.ui.view.bubble.SendImageBubbleView;
import com.lornetec.live800lib.ui.view.bubble.SendVoiceBubbliView;
import com.lornetec.live800lib.ui.view.bubble.SystemBubbleView;
import com.lornetec.live800lib.ui.view.bubbleLayout.FileMessageLayout;
import com.lornetec.live800lib.ui.view.bubbleLayout.ImageMessageLayout;
import com.lornetec.live800lib.ui.view.bubbleLayout.LocoptionMessageLayout;
import com.lornetec.live800lib.ui.view.bubbleLayout.SystemMessageLayout;
import com.lornetec.live800lib.ui.view.bubbleLayout.TextMessageLayout;
import com.lornetec.live800lib.ui.view.bubbleLayout.VoiceMessageLayout;
import com.lornetec.live800lib.util.MResource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChatAdapter extends BaseAdapter {
    /**
     * The caller's list, kept by reference rather than copied; getCount, getItem, getItemViewType
     * and initView all read it directly, so changes the caller makes are seen on the next call.
     */
    private ArrayList<LIVMessage> list = null;
    private Context context = null;
    /**
     * Number of row types; it must stay in step with the constants below, which run from 0 to 8.
     */
    private final int VIEW_TYPE_SIZE = 9;
    /**
     * Row type values returned by getItemViewType and switched on in getView; each pairs one
     * bubble view class with one message layout class.
     */
    private final int LIV_CHAT_SYSTEM_MESSAGE = 0;
    private final int LIV_CHAT_TEXT_MESSAGE_ACCEPT = 1;
    private final int LIV_CHAT_TEXT_MESSAGE_SEND = 2;
    private final int LIV_CHAT_IMAGE_MESSAGE_SEND = 3;
    private final int LIV_CHAT_IMAGE_MESSAGE_ACCEPT = 4;
    private final int LIV_CHAT_LOCOPTION_MESSAGE_SEND = 5;
    private final int LIV_CHAT_VOICE_MESSAGE_ACCEPT = 6;
    private final int LIV_CHAT_VOICE_MESSAGE_SEND = 7;
    private final int LIV_CHAT_FILE_MESSAGE_ACCEPT = 8;
    /**
     * Each getView call reassigns one of these, so a field only refers to the holder of the row of
     * that type handled last; the holder for a given row lives in its view's tag.
     */
    private SendTextmessageViewHolder sendTextMessageViewHolder = null;
    private AcceptTextmessageViewHolder acceptTextmessageViewHolder = null;
    private SystemMessageViewHolder systemMessageViewHolder = null;
    private SendImageMessageViewHplder sendImageMessageViewHplder = null;
    private AcceptImageMessageViewHolder acceptImageMessageViewHolder = null;
    private SendLocoptionMessageViewHolder sendLocoptionMessageViewHolder = null;
    private AcceptVoiceMessageViewHolder acceptVoiceMessageViewHolder = null;
    private SendtVoiceMessageViewHolder sendVoiceMessageViewHolder = null;
    private AccptFileMessageViewHolder accptFileMessageViewHolder = null;

    /**
     * The context builds every bubble and layout and is used to look up the placeholder image
     * drawable.
     */
    public ChatAdapter(ArrayList<LIVMessage> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Fills one bubble in three steps: avatar, time header, content. Each content branch casts
     * view.layout without a check, so it relies on getView having built the view with the layout
     * class that matches the message content; position is used to find the previous list entry for
     * the time comparison.
     */
    private void initView(LIVMessage chatMessage, BubbleView view, int position) {
        LIVMessageContent message = chatMessage.getMessageContent();//得到消息实体

        // getTime() must be a decimal string of epoch milliseconds, for example "1500000000000". A
        // non-numeric value throws NumberFormatException here, so nothing below runs.
        String sendTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(chatMessage.getTime())));//消息时间
        //客服头像
        String serviceHeadPath = LIVChaterData.getInstance().getPhotoUrl();
        // A message with no photo URL gets the service avatar URL written into the message object
        // itself, so later renders of that message keep this value.
        if (chatMessage.getPhotoUrl() == null) {
            chatMessage.setPhotoUrl(serviceHeadPath);
        }
        // Only received bubbles take their avatar from the message; sent bubbles get the user's
        // avatar in the next block.
        if (view instanceof AcceptBubbleView) {
            ((AcceptBubbleView) view).setPhotoBitmap(chatMessage.getPhotoUrl());
        } else if (view instanceof AcceptImageBubbleView) {
            ((AcceptImageBubbleView) view).setPhotoBitmap(chatMessage.getPhotoUrl());
        } else if (view instanceof AcceptVoiceBubbliView) {
            ((AcceptVoiceBubbliView) view).setPhotoBitmap(chatMessage.getPhotoUrl());
        }
        //用户头像
        if (LIVChaterData.getInstance().getInfo() != null) {
            String userPhotoPath = LIVChaterData.getInstance().getInfo().getUserPhotoWebUrl();
            if (!TextUtils.isEmpty(userPhotoPath)) {
                if (view instanceof SendBubbleView) {
                    ((SendBubbleView) view).setPhotoBitmap(userPhotoPath);
                } else if (view instanceof SendImageBubbleView) {
                    ((SendImageBubbleView) view).setPhotoBitmap(userPhotoPath);
                } else if (view instanceof SendVoiceBubbliView) {
                    ((SendVoiceBubbliView) view).setPhotoBitmap(userPhotoPath);
                }
            }
        }

        //1.0设置时间
        if (position != 0) {
            // Times are compared in milliseconds. Example: previous 1500000000000 and current
            // 1500000090000 differ by 90000, which is above 60000, so the formatted time is shown.
            // A gap of exactly 60000, or a negative gap when entries are out of order, hides it.
            // The previous entry's time must also parse as a long.
            LIVMessage previousMessage = list.get(position - 1);//上一条
            long currentTime = Long.parseLong(chatMessage.getTime());
            long previousTime = Long.parseLong(previousMessage.getTime());
            // These chains cover every row type, because file rows are AcceptBubbleView instances
            // and location rows are SendImageBubbleView instances.
            if (currentTime - previousTime <= 60 * 1000) {
                //间隔时间不足一分钟，不显示时间
                if (view instanceof AcceptBubbleView) {
                    ((AcceptBubbleView) view).setTime(null);
                } else if (view instanceof SendBubbleView) {
                    ((SendBubbleView) view).setTime(null);
                } else if (view instanceof SystemBubbleView) {
                    ((SystemBubbleView) view).setTime(null);
                } else if (view instanceof SendImageBubbleView) {
                    ((SendImageBubbleView) view).setTime(null);
                } else if (view instanceof AcceptImageBubbleView) {
                    ((AcceptImageBubbleView) view).setTime(null);
                } else if (view instanceof SendVoiceBubbliView) {
                    ((SendVoiceBubbliView) view).setTime(null);
                } else if (view instanceof AcceptVoiceBubbliView) {
                    ((AcceptVoiceBubbliView) view).setTime(null);
                }
            } else {
                // Gap of more than a minute: the bubble shows sendTime as formatted above.
                if (view instanceof AcceptBubbleView) {
                    ((AcceptBubbleView) view).setTime(sendTime);
                } else if (view instanceof SendBubbleView) {
                    ((SendBubbleView) view).setTime(sendTime);
                } else if (view instanceof SystemBubbleView) {
                    ((SystemBubbleView) view).setTime(sendTime);
                } else if (view instanceof SendImageBubbleView) {
                    ((SendImageBubbleView) view).setTime(sendTime);
                } else if (view instanceof AcceptImageBubbleView) {
                    ((AcceptImageBubbleView) view).setTime(sendTime);
                } else if (view instanceof SendVoiceBubbliView) {
                    ((SendVoiceBubbliView) view).setTime(sendTime);
                } else if (view instanceof AcceptVoiceBubbliView) {
                    ((AcceptVoiceBubbliView) view).setTime(sendTime);
                }
            }
        } else {
            // The first row has no predecessor, so its time is always shown.
            if (view instanceof AcceptBubbleView) {
                ((AcceptBubbleView) view).setTime(sendTime);
            } else if (view instanceof SendBubbleView) {
                ((SendBubbleView) view).setTime(sendTime);
            } else if (view instanceof SystemBubbleView) {
                ((SystemBubbleView) view).setTime(sendTime);
            } else if (view instanceof SendImageBubbleView) {
                ((SendImageBubbleView) view).setTime(sendTime);
            } else if (view instanceof AcceptImageBubbleView) {
                ((AcceptImageBubbleView) view).setTime(sendTime);
            } else if (view instanceof SendVoiceBubbliView) {
                ((SendVoiceBubbliView) view).setTime(sendTime);
            } else if (view instanceof AcceptVoiceBubbliView) {
                ((AcceptVoiceBubbliView) view).setTime(sendTime);
            }
        }


        //2.0 设置内容
        if (message instanceof LIVChatSystemMessage) {
            // System rows are always built with a SystemMessageLayout in getView, and this cast
            // depends on that.
            String content = ((LIVChatSystemMessage) message).getContent();
            ((SystemMessageLayout) view.layout).setText(content);

        } else if (message instanceof LIVChatTextMessage) {
            String content = ((LIVChatTextMessage) message).getContent();
            // Sent text shows the send-state icon only when the send failed (SEND_TYPE_ERROR).
            // Every other send type hides it.
            if (chatMessage.isMeSend()) {
                int sendStateVisibility = View.INVISIBLE;
                if (chatMessage.getSendType() == LIVMessage.SEND_TYPE_ERROR) {
                    sendStateVisibility = View.VISIBLE;
                }

                ((SendBubbleView) view).setSendType(sendStateVisibility);
                ((SendBubbleView) view).setMessage(chatMessage);
            }
            // resultContent starts as the raw text. It is replaced only when the emotion manager
            // recognises the text as an emotion message, and in that case the converted
            // CharSequence is displayed.
            CharSequence resultContent = content;
            if (LIVEmotionManager.getInstance().isEmotionMessage(content)) {
                resultContent = LIVEmotionManager.getInstance().getShowContent(content);
                ((TextMessageLayout) view.layout).setText(resultContent);
            } else {
                ((TextMessageLayout) view.layout).setText(content);
            }
            // The size is measured from the raw content string, not from the converted
            // resultContent. The returned width and height are then applied to whichever text
            // bubble class this row uses.
            TextMessageLayout.Paramse paramse = ((TextMessageLayout) view.layout).getTextViewParamse(content);

            if (view instanceof SendBubbleView) {
                ((SendBubbleView) view).setBubbleLayoutParams(paramse.getWith(), paramse.getHight());
            } else if (view instanceof AcceptBubbleView) {
                ((AcceptBubbleView) view).setBubbleLayoutParams(paramse.getWith(), paramse.getHight());
            }

        } else if (message instanceof LIVChatImageMessage) {

            // The thumbnail size from the message sizes both the bubble and the image area.
            // Progress shows only when the send type is neither SEND_TYPE_SUCCES nor
            // SEND_TYPE_ERROR and progress is not -1.
            // Otherwise it is stopped explicitly, so a recycled row does not keep an old bar.
            String filePath = ((LIVChatImageMessage) message).getFilePath();
            // These values are passed unchanged to both the bubble and the layout, so a zero width
            // or height from the message reaches both as zero.
            int thumbnailWith = ((LIVChatImageMessage) message).getThumbnailWith();
            int thumbnailHight = ((LIVChatImageMessage) message).getThumbnailHight();
            //设置图片大小
            if (chatMessage.isMeSend()) {

                ((SendImageBubbleView) view).setBubbleLayoutParams(thumbnailWith, thumbnailHight);
            } else {
                ((AcceptImageBubbleView) view).setBubbleLayoutParams(thumbnailWith, thumbnailHight);
            }
            ((ImageMessageLayout) view.layout).setThumbnSize(thumbnailWith, thumbnailHight);
            // With a local path the image is loaded on a transparent background.
            // Without one, a placeholder drawable is shown on grey #F0F0F0.
            if (!TextUtils.isEmpty(filePath)) {
                ((ImageMessageLayout) view.layout).setBitmap(filePath);
                ((ImageMessageLayout) view.layout).fl.setBackgroundColor(Color.TRANSPARENT);
            } else {
                ((ImageMessageLayout) view.layout).imageView.setImageResource(MResource.getIdByName(context, "drawable", "liv_defaultimagethumbnai"));
                ((ImageMessageLayout) view.layout).fl.setBackgroundColor(Color.parseColor("#F0F0F0"));
            }
            //判断显示进度
            if (chatMessage.getSendType() != LIVMessage.SEND_TYPE_SUCCES && chatMessage.getSendType() != LIVMessage.SEND_TYPE_ERROR && chatMessage.getProgress() != -1) {
                ((ImageMessageLayout) view.layout).showProgress(chatMessage.getProgress());
            } else {
                ((ImageMessageLayout) view.layout).stopProgress();
            }

            // Same rule as text: the send-state icon shows only on a send error.
            if (chatMessage.isMeSend()) {
                int sendStateVisibility = View.INVISIBLE;
                if (chatMessage.getSendType() == LIVMessage.SEND_TYPE_ERROR) {
                    sendStateVisibility = View.VISIBLE;
                }
                ((SendImageBubbleView) view).setSendType(sendStateVisibility);
                ((SendImageBubbleView) view).setMessage(chatMessage);
            }

        } else if (message instanceof LIVChatLocationMessage) {
            //定位消息处理
            String filePath = ((LIVChatLocationMessage) message).getFilePath();
            //设置位置图片大小
            int thumbnailWith = 450;
            int thumbnailHight = 450;
            ((SendImageBubbleView) view).setBubbleLayoutParams(thumbnailWith, thumbnailHight);
            ((LocoptionMessageLayout) view.layout).setThumbnSize(thumbnailWith, thumbnailHight);
            // With an empty path no bitmap is set. Otherwise the location message is handed to the
            // layout along with the path.
            if (!TextUtils.isEmpty(filePath)) {
                ((LocoptionMessageLayout) view.layout).setBitmap(filePath, (LIVChatLocationMessage) message);
            }

            // Same rule: the send-state icon shows only on a send error.
            if (chatMessage.isMeSend()) {
                int sendStateVisibility = View.INVISIBLE;
                if (chatMessage.getSendType() == LIVMessage.SEND_TYPE_ERROR) {
                    sendStateVisibility = View.VISIBLE;
                }
                ((SendImageBubbleView) view).setSendType(sendStateVisibility);
                ((SendImageBubbleView) view).setMessage(chatMessage);
            }

        } else if (message instanceof LIVChatVoiceMessage) {
            // Both branches make the same call, passing the file path, duration, message, bubble
            // and this adapter; only the bubble class differs, and any other view skips it.
            if (view instanceof SendVoiceBubbliView) {
                ((VoiceMessageLayout) view.layout).setArguments(((LIVChatVoiceMessage) message).getFilePath(), ((LIVChatVoiceMessage) message).getDuration(), chatMessage, view, this);
            } else if (view instanceof AcceptVoiceBubbliView) {
                ((VoiceMessageLayout) view.layout).setArguments(((LIVChatVoiceMessage) message).getFilePath(), ((LIVChatVoiceMessage) message).getDuration(), chatMessage, view, this);
            }

            // Same rule: the send-state icon shows only on a send error.
            if (chatMessage.isMeSend()) {
                int sendStateVisibility = View.INVISIBLE;
                if (chatMessage.getSendType() == LIVMessage.SEND_TYPE_ERROR) {
                    sendStateVisibility = View.VISIBLE;
                }
                ((SendVoiceBubbliView) view).setSendType(sendStateVisibility);
                ((SendVoiceBubbliView) view).setMessage(chatMessage);
                // The duration is shown as a number followed by a double quote, for example 12
                // becomes 12".
                int duration = ((LIVChatVoiceMessage) message).getDuration();
                ((SendVoiceBubbliView) view).setVoiceTime(duration + "\"");
            } else {
                int duration = ((LIVChatVoiceMessage) message).getDuration();
                ((AcceptVoiceBubbliView) view).setVoiceTime(duration + "\"");
                ((AcceptVoiceBubbliView) view).setRead((LIVChatVoiceMessage) message);
            }
        } else if (message instanceof LIVchatFileMessage) {
            //只处理不是自己发送的消息
            if (!chatMessage.isMeSend()) {
                //文件名称
                String fileName = ((LIVchatFileMessage) message).getName();
                ((FileMessageLayout) view.layout).setFileName(fileName);
                //文件大小
                String fileSizeText = ((LIVchatFileMessage) message).getFileSize();
                // An empty size string skips setFileSize. A non-numeric one, for example "12 KB",
                // fails parseLong: the stack trace is printed and the size is left unset, while
                // the rest of the row is still filled.
                if (!TextUtils.isEmpty(fileSizeText)) {
                    try {
                        long size = Long.parseLong(fileSizeText);
                        ((FileMessageLayout) view.layout).setFileSize(size);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                ((FileMessageLayout) view.layout).seFileTypeBitmap(fileName);

                ((FileMessageLayout) view.layout).setProgressBar(chatMessage.getProgress());

                // Maps the send type to the value passed to setfileResult. Send type 3 and any
                // unlisted type fall back to the same value as SEND_TYPE_NULL.
                int result = 0;
                // The initial 0 never reaches setfileResult, because every branch, the default
                // included, assigns a value.
                switch (chatMessage.getSendType()) {
                    case LIVMessage.SEND_TYPE_NULL:
                        result = FileMessageLayout.LIV_UNDOWNLOAD;
                        break;
                    case LIVMessage.SEND_TYPE_SUCCES:
                        result = FileMessageLayout.LIV_SUCCESS;
                        break;
                    case LIVMessage.SEND_TYPE_ERROR:
                        result = FileMessageLayout.LIV_ERROR;
                        break;
                    case LIVMessage.SEND_TYPE_DOWNLOAD:
                        result = FileMessageLayout.LIV_DOWNLOAD;
                        break;
                    default:
                        result = FileMessageLayout.LIV_UNDOWNLOAD;
                        break;
                }
                ((FileMessageLayout) view.layout).setfileResult(result);

                // getParams is read only after the name, size, type icon, progress and result have
                // been set, and its width and height size the bubble. File rows are built as
                // AcceptBubbleView, so the second branch is the one taken.
                FileMessageLayout.Paramse paramse = ((FileMessageLayout) view.layout).getParams();

                if (view instanceof SendBubbleView) {
                    ((SendBubbleView) view).setBubbleLayoutParams(paramse.getWith(), paramse.getHight());
                } else if (view instanceof AcceptBubbleView) {
                    ((AcceptBubbleView) view).setBubbleLayoutParams(paramse.getWith(), paramse.getHight());
                }
                ((FileMessageLayout) view.layout).fileileViewClick(chatMessage, this);
            }
        } else {
            // Reached for content classes with no branch above; the row keeps only the avatar and
            // time set earlier.
            Log.e("TAG", "请对该类型的消息添加UI支持");
        }
    }

    @Override
    public int getCount() {
        // One row per list entry; a null list throws NullPointerException here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the stored message object itself.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it names a slot rather than a message and shifts when entries
        // are inserted or removed above it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycle pool per type, so every value from getItemViewType other than
        // IGNORE_ITEM_VIEW_TYPE must be below this count.
        return VIEW_TYPE_SIZE;
    }

    /**
     * Chooses by content class first and by sender second; getView calls this again for the same
     * position, so the type it switches on is always this result.
     */
    @Override
    public int getItemViewType(int position) {
        // Reads the list directly; a position outside the list throws.
        LIVMessage message = list.get(position);
        LIVMessageContent content = message.getMessageContent();
        // The type stays IGNORE_ITEM_VIEW_TYPE for unknown content, for location messages not sent
        // by the local user, and for file messages the local user sent.
        int type = Adapter.IGNORE_ITEM_VIEW_TYPE;
        if (content instanceof LIVChatTextMessage) {
            if (message.isMeSend()) {//自己发的消息
                type = LIV_CHAT_TEXT_MESSAGE_SEND;
            } else {//收到的消息
                type = LIV_CHAT_TEXT_MESSAGE_ACCEPT;
            }
        } else if (content instanceof LIVChatSystemMessage) {
            type = LIV_CHAT_SYSTEM_MESSAGE;
        } else if (content instanceof LIVChatImageMessage) {
            if (message.isMeSend()) {//自己发的消息
                type = LIV_CHAT_IMAGE_MESSAGE_SEND;
            } else {//收到的消息
                type = LIV_CHAT_IMAGE_MESSAGE_ACCEPT;
            }
        } else if (content instanceof LIVChatLocationMessage) {
            //位置消息定位
            if (message.isMeSend()) {
                // Received location messages keep IGNORE_ITEM_VIEW_TYPE.
                type = LIV_CHAT_LOCOPTION_MESSAGE_SEND;
            }

        } else if (content instanceof LIVChatVoiceMessage) {
            if (message.isMeSend()) {
                type = LIV_CHAT_VOICE_MESSAGE_SEND;
            } else {
                type = LIV_CHAT_VOICE_MESSAGE_ACCEPT;
            }

        } else if (content instanceof LIVchatFileMessage) {
            if (message.isMeSend()) {//发送的消息
                // IGNORE_ITEM_VIEW_TYPE is the negative Android constant that tells ListView not
                // to recycle the row; getView has no case for it.
                type = Adapter.IGNORE_ITEM_VIEW_TYPE;
            } else {//收到的消息
                type = LIV_CHAT_FILE_MESSAGE_ACCEPT;
            }
        } else {
            // Unknown content is logged and keeps IGNORE_ITEM_VIEW_TYPE.
            Log.e("Tag", "你有一种消息类型未处理,无法正确展示UI");
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LIVMessage info = list.get(position);
        // getView handles only the nine type constants; for any other value no case matches and
        // convertView is returned exactly as it was passed in.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            /***********************   系统消息   ******************************/
            case LIV_CHAT_SYSTEM_MESSAGE:
                // ListView only passes back a convertView that was created for the same view type,
                // so the tag can be cast to this case's holder class without a check.
                if (convertView == null) {
                    systemMessageViewHolder = new SystemMessageViewHolder();
                    SystemMessageLayout layout = new SystemMessageLayout(context);
                    systemMessageViewHolder.view = new SystemBubbleView(context, layout);
                    convertView = systemMessageViewHolder.view;
                    convertView.setTag(systemMessageViewHolder);
                } else {
                    systemMessageViewHolder = (SystemMessageViewHolder) convertView.getTag();
                }
                // initView runs for new and reused rows alike, so every row is refilled from its
                // current message.
                initView(info, systemMessageViewHolder.view, position);

                break;
            /***********************   客服接受消息   ******************************/
            case LIV_CHAT_TEXT_MESSAGE_ACCEPT:

                if (convertView == null) {
                    acceptTextmessageViewHolder = new AcceptTextmessageViewHolder();
                    TextMessageLayout textMessageLayout = new TextMessageLayout(context);
                    // isMeSend is always false in this branch. The colour is set only when the
                    // layout is first built, and a reused row of this type needs the same colour.
                    textMessageLayout.setTextColor(info.isMeSend());
                    acceptTextmessageViewHolder.view = new AcceptBubbleView(context, textMessageLayout);

                    convertView = acceptTextmessageViewHolder.view;
                    convertView.setTag(acceptTextmessageViewHolder);
                } else {
                    acceptTextmessageViewHolder = (AcceptTextmessageViewHolder) convertView.getTag();
                }

                initView(info, acceptTextmessageViewHolder.view, position);

                break;
            /***********************   发送文字消息   ******************************/
            case LIV_CHAT_TEXT_MESSAGE_SEND:

                if (convertView == null) {
                    sendTextMessageViewHolder = new SendTextmessageViewHolder();
                    TextMessageLayout textMessageLayout = new TextMessageLayout(context);
                    // isMeSend is always true here, the opposite of the received text case.
                    textMessageLayout.setTextColor(info.isMeSend());
                    // Sent bubbles receive the adapter itself at construction; received text
                    // bubbles do not.
                    sendTextMessageViewHolder.view = new SendBubbleView(context, textMessageLayout, this);

                    convertView = sendTextMessageViewHolder.view;
                    convertView.setTag(sendTextMessageViewHolder);
                } else {
                    sendTextMessageViewHolder = (SendTextmessageViewHolder) convertView.getTag();
                }
                initView(info, sendTextMessageViewHolder.view, position);

                break;
            /***********************   发送图片消息   ******************************/
            case LIV_CHAT_IMAGE_MESSAGE_SEND:
                if (convertView == null) {
                    sendImageMessageViewHplder = new SendImageMessageViewHplder();
                    ImageMessageLayout imageMessageLayout = new ImageMessageLayout(context);
                    // As with sent text, the sent image bubble is given the adapter.
                    sendImageMessageViewHplder.view = new SendImageBubbleView(context, imageMessageLayout, this);

                    convertView = sendImageMessageViewHplder.view;
                    convertView.setTag(sendImageMessageViewHplder);
                } else {
                    sendImageMessageViewHplder = (SendImageMessageViewHplder) convertView.getTag();
                }

                initView(info, sendImageMessageViewHplder.view, position);


                break;

            /***********************   客服接受图片的消息   ******************************/

            case LIV_CHAT_IMAGE_MESSAGE_ACCEPT:

                if (convertView == null) {
                    acceptImageMessageViewHolder = new AcceptImageMessageViewHolder();
                    ImageMessageLayout imageMessageLayout = new ImageMessageLayout(context);
                    acceptImageMessageViewHolder.view = new AcceptImageBubbleView(context, imageMessageLayout);

                    convertView = acceptImageMessageViewHolder.view;
                    convertView.setTag(acceptImageMessageViewHolder);
                } else {
                    acceptImageMessageViewHolder = (AcceptImageMessageViewHolder) convertView.getTag();
                }

                initView(info, acceptImageMessageViewHolder.view, position);


                break;

            /***********************   发送定位消息   ******************************/

            case LIV_CHAT_LOCOPTION_MESSAGE_SEND:

                if (convertView == null) {
                    sendLocoptionMessageViewHolder = new SendLocoptionMessageViewHolder();
                    LocoptionMessageLayout locoptionMessageLayout = new LocoptionMessageLayout(context);
                    // Location rows reuse SendImageBubbleView but wrap a LocoptionMessageLayout,
                    // which is the class initView's location branch casts to.
                    sendLocoptionMessageViewHolder.view = new SendImageBubbleView(context, locoptionMessageLayout, this);

                    convertView = sendLocoptionMessageViewHolder.view;
                    convertView.setTag(sendLocoptionMessageViewHolder);
                } else {
                    sendLocoptionMessageViewHolder = (SendLocoptionMessageViewHolder) convertView.getTag();
                }

                initView(info, sendLocoptionMessageViewHolder.view, position);


                break;

            /***********************   接受语音消息   ******************************/
            case LIV_CHAT_VOICE_MESSAGE_ACCEPT:

                if (convertView == null) {
                    acceptVoiceMessageViewHolder = new AcceptVoiceMessageViewHolder();
                    VoiceMessageLayout voiceMessageLayout = new VoiceMessageLayout(context);
                    acceptVoiceMessageViewHolder.view = new AcceptVoiceBubbliView(context, voiceMessageLayout);

                    convertView = acceptVoiceMessageViewHolder.view;
                    convertView.setTag(acceptVoiceMessageViewHolder);
                } else {
                    acceptVoiceMessageViewHolder = (AcceptVoiceMessageViewHolder) convertView.getTag();
                }

                initView(info, acceptVoiceMessageViewHolder.view, position);


                break;
            /***********************   发送语音消息   ******************************/
            case LIV_CHAT_VOICE_MESSAGE_SEND:

                if (convertView == null) {
                    sendVoiceMessageViewHolder = new SendtVoiceMessageViewHolder();
                    VoiceMessageLayout voiceMessageLayout = new VoiceMessageLayout(context);
                    sendVoiceMessageViewHolder.view = new SendVoiceBubbliView(context, voiceMessageLayout, this);

                    convertView = sendVoiceMessageViewHolder.view;
                    convertView.setTag(sendVoiceMessageViewHolder);
                } else {
                    sendVoiceMessageViewHolder = (SendtVoiceMessageViewHolder) convertView.getTag();
                }

                initView(info, sendVoiceMessageViewHolder.view, position);


                break;

            /***********************   接受文件消息   ******************************/
            case LIV_CHAT_FILE_MESSAGE_ACCEPT:

                if (convertView == null) {
                    accptFileMessageViewHolder = new AccptFileMessageViewHolder();
                    FileMessageLayout fileMessageLayout = new FileMessageLayout(context);
                    // File rows use AcceptBubbleView, the same class as received text, but with a
                    // FileMessageLayout. Their separate type keeps ListView from handing a text
                    // row's view, and its TextMessageLayout, to a file message.
                    accptFileMessageViewHolder.view = new AcceptBubbleView(context, fileMessageLayout);
                    convertView = accptFileMessageViewHolder.view;
                    convertView.setTag(accptFileMessageViewHolder);
                } else {
                    accptFileMessageViewHolder = (AccptFileMessageViewHolder) convertView.getTag();
                }
                initView(info, accptFileMessageViewHolder.view, position);

                break;
        }

        // Returns the bubble that was created or reused.
        return convertView;
    }

    /**
     * Each holder class carries the single bubble view stored in a row's tag.
     */
    public static class AcceptImageMessageViewHolder {
        public AcceptImageBubbleView view = null;
    }

    public static class AcceptTextmessageViewHolder {
        public AcceptBubbleView view = null;
    }

    public static class AcceptVoiceMessageViewHolder {
        public AcceptVoiceBubbliView view = null;
    }

    /**
     * Holds an AcceptBubbleView like the text holder. The file case casts tags to this class, so a
     * file row's tag must be an instance of it.
     */
    public static class AccptFileMessageViewHolder {
        public AcceptBubbleView view = null;
    }

    public static class SendImageMessageViewHplder {
        public SendImageBubbleView view = null;
    }

    /**
     * Holds a SendImageBubbleView like the sent image holder; only the location case creates and
     * reads it.
     */
    public static class SendLocoptionMessageViewHolder {
        public SendImageBubbleView view = null;
    }

    public static class SendTextmessageViewHolder {
        public SendBubbleView view = null;
    }

    public static class SendtVoiceMessageViewHolder {
        public SendVoiceBubbliView view = null;
    }

    public static class SystemMessageViewHolder {
        public SystemBubbleView view = null;
    }
}
