/*
 * Shows a file message as a bubble with an icon chosen from the file's type, a shortened name, a
 * formatted size, a progress bar and a download state label. The chat adapter binds a message
 * through the setters and fileileViewClick. A tap then either starts a download through
 * LIVMediaUitl.getMediaFile or opens the file already on disk, depending on the message's send
 * type. Each download callback posts to a Handler that refreshes the whole adapter, so the bubble
 * is redrawn on the next bind rather than updated here directly. dwonMessage stores the adapter in
 * the field that Handler reads, and it does so before the download starts.
 */
package com.lornetec.live800lib.ui.view.bubbleLayout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVMediaFileListener;
import com.lornetec.live800lib.live800sdk.message.LIVMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVchatFileMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVMediaUitl;
import com.lornetec.live800lib.live800sdk.util.FileTypeUitl;
import com.lornetec.live800lib.ui.adapter.ChatAdapter;
import com.lornetec.live800lib.util.MResource;

/**
 * 文件类型消息气泡布局
 */

public class FileMessageLayout extends MessageLayout {

    /**
     * Download state codes passed to setfileResult, which compares them only for equality and
     * keeps the last one in livDownType; LIV_UNDOWNLOAD is also the starting state.
     */
    public static final int LIV_UNDOWNLOAD = 0x139;
    public static final int LIV_DOWNLOAD = 0x1dc;
    public static final int LIV_SUCCESS = 0x1a0;
    public static final int LIV_ERROR = 0x326;
    public ImageView imageView = null;
    private TextView fileNameTv = null;
    private TextView fileSizeTv = null;
    private TextView downloadStateTv = null;
    private ProgressBar progressView = null;
    private int livDownType = LIV_UNDOWNLOAD;
    private RelativeLayout liv_rl = null;
    /**
     * Held here as well as in the superclass; the constructor assigns it before initView, which
     * uses it for every resource-name lookup.
     */
    Context context = null;

    public FileMessageLayout(Context context) {
        super(context);
        // Must be set before initView, because its MResource.getIdByName calls read this field.
        this.context = context;
        initView();
    }

    /**
     * Plain holder for a measured width and height, filled by getParams.
     */
    public class Paramse {
        public void setWith(int with) {
            this.with = with;
        }

        public void setHight(int hight) {
            this.hight = hight;
        }

        public int getWith() {
            return with;
        }

        public int getHight() {
            return hight;
        }

        int with;
        int hight;
    }



    /**
     * Measures the whole bubble at its natural size and returns that width and height. Passing 0
     * for both specs means MeasureSpec UNSPECIFIED with size 0, so no limit applies. The result
     * reflects the name, size and icon set so far, so call it after the setters.
     */
    public Paramse getParams() {

        measure(0, 0);
        int with = getMeasuredWidth();
        int hight = getMeasuredHeight();

        Paramse paramse = new Paramse();
        paramse.setWith(with);
        paramse.setHight(hight);
        return paramse;
    }

    @Override
    public void initView() {

        LayoutInflater mInflater = LayoutInflater.from(super.context);
        // Views are found by resource name through MResource, and the layout is attached to this
        // view (attachToRoot true), so the returned view is this layout itself.
        int layout = MResource.getIdByName(context, "layout", "liv_file_message_item");
        View view = mInflater.inflate(layout, this, true);
        imageView = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "liv_chat_show_say"));
        fileNameTv = (TextView) view.findViewById(MResource.getIdByName(context, "id", "liv_file_name_tv"));
        fileSizeTv = (TextView) view.findViewById(MResource.getIdByName(context, "id", "liv_file_size_tv"));
        downloadStateTv = (TextView) view.findViewById(MResource.getIdByName(context, "id", "liv_file_type_tv"));
        progressView = (ProgressBar) view.findViewById(MResource.getIdByName(context, "id", "progress"));
        liv_rl = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "liv_rl"));
    }

    /**
     * Chooses the icon from the type FileTypeUitl.getType reports for path. A type that matches
     * none of the cases keeps the unknown-document drawable set before the switch. The icon goes
     * on the background, not the image source.
     */
    public void seFileTypeBitmap(String path) {
        int type = FileTypeUitl.getType(path);
        int id = MResource.getIdByName(context, "drawable", "liv_doc_type_unknown");
        switch (type) {
            case FileTypeUitl.LIV_TYPE_PDF:
                id = MResource.getIdByName(context, "drawable", "liv_doc_type_pdf");
                break;

            case FileTypeUitl.LIV_TYPE_WORD:
                id = MResource.getIdByName(context, "drawable", "liv_doc_type_word");
                break;

            case FileTypeUitl.LIV_TYPE_TXT:
                id = MResource.getIdByName(context, "drawable", "liv_doc_type_txt");
                break;

            case FileTypeUitl.LIV_TYPE_EXCEL:
                id = MResource.getIdByName(context, "drawable", "liv_doc_type_excel");
                break;

            case FileTypeUitl.LIV_TYPE_PPT:
                id = MResource.getIdByName(context, "drawable", "liv_doc_type_ppt");
                break;

            case FileTypeUitl.LIV_TYPE_ZIP:
                id = MResource.getIdByName(context, "drawable", "liv_doc_type_zip");
                break;
            case FileTypeUitl.LIV_TYPE_UNKNOWN:
                id = MResource.getIdByName(context, "drawable", "liv_doc_type_unknown");
                break;
        }
        imageView.setBackgroundResource(id);
    }


    /**
     * fileName must be non-null. Names longer than 6 characters without the extension keep the
     * first 3 characters, "...", and the 3 characters just before the extension, then the
     * extension. Example: a 20-character name with a 4-character extension gives baseLength = 16
     * and keeps characters 0–2 and 13–15.
     */
    public void setFileName(String fileName) {
        String extension = FileTypeUitl.getExtension(fileName);

        if (fileName.length() - extension.length() > 6) {
            int baseLength = fileName.length() - extension.length();
            fileName = fileName.substring(0, 3) + "..." + fileName.substring(baseLength - 3, baseLength) + extension;
        }
        fileNameTv.setText(fileName);
    }

    public void setFileSize(long fileSize) {
        String size = FileTypeUitl.convertFileSize(fileSize);
        fileSizeTv.setText(size);
    }

    public void setProgressBar(int progress) {
        progressView.setProgress(progress);
    }

    /**
     * Stores type and shows its label; a value matching none of the four constants leaves the
     * label empty.
     */
    public void setfileResult(int type) {
        livDownType = type;
        String text = "";
        switch (livDownType) {
            case LIV_UNDOWNLOAD:
                text = "点击下载";
                break;
            case LIV_DOWNLOAD:
                text = "正在下载";
                break;
            case LIV_SUCCESS:
                text = "已经下载";
                break;
            case LIV_ERROR:
                text = "重新下载";
                break;
        }
        downloadStateTv.setText(text);
    }


    /**
     * Starts fetching the message's media through LIVMediaUitl with the context stored in
     * LIVChaterData. chatAdapter is assigned first because the Handler dereferences it on every
     * callback.
     */
    final void dwonMessage(final LIVMessage message, final ChatAdapter adapter) {
        chatAdapter = adapter;

        LIVMediaUitl.getMediaFile(message, new LIVMediaFileListener() {
            @Override
            public void onDwonFileProgress(LIVMessage message, int progress) {
                // Progress, success and error all post the same empty message, and the progress
                // value and error are not passed along. The Handler runs the adapter refresh on
                // its own thread, whichever thread the listener is called on.
                handler.sendMessage(handler.obtainMessage());
            }

            @Override
            public void onDwonFileSucces(LIVMessage message) {
                handler.sendMessage(handler.obtainMessage());
            }

            @Override
            public void onDwonFileError(LIVMessage message, LIVError error) {
                handler.sendMessage(handler.obtainMessage());
            }

        }, LIVChaterData.getInstance().getContext());
    }

    ChatAdapter chatAdapter;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this layout; notifyDataSetChanged runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            chatAdapter.notifyDataSetChanged();
        }
    };



    /**
     * Replaces any earlier click listener on this bubble, so the adapter can call it again on each
     * bind with the current message.
     */
    public void fileileViewClick(final LIVMessage message, final ChatAdapter adapter) {
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SEND_TYPE_NULL and SEND_TYPE_ERROR start a download, SEND_TYPE_SUCCES opens the
                // downloaded file
                switch (message.getSendType()) {
                    case LIVMessage.SEND_TYPE_NULL:
                        // SEND_TYPE_DOWNLOAD matches no case in this switch, so later taps are
                        // ignored until the send type changes again. It is set before the download
                        // starts, which may end first and set its own send type.
                        message.setSendType(LIVMessage.SEND_TYPE_DOWNLOAD);
                        dwonMessage(message, adapter);
                        return;

                    // Expects the content to be an LIVchatFileMessage whose file path points to
                    // the downloaded file; openFile receives this layout's context.
                    case LIVMessage.SEND_TYPE_SUCCES:
                        LIVchatFileMessage chatFileMessage =
                                (LIVchatFileMessage) message.getMessageContent();
                        FileTypeUitl.openFile(chatFileMessage.getFilePath(), context);
                        return;

                    // A failed download is retried the same way as a first tap.
                    case LIVMessage.SEND_TYPE_ERROR:
                        message.setSendType(LIVMessage.SEND_TYPE_DOWNLOAD);
                        dwonMessage(message, adapter);
                        return;
                }

            }
        });
    }

}
