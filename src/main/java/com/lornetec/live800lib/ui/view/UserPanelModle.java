/*
 * Wires the chat input panel: the send button, the text box, the toolbar icons and the sliding
 * panel below them, all through listeners set in the constructor. Each edit of the text box is
 * re-rendered through LIVEmotionManager.getShowContent so emoticon codes show as images, and the
 * isShoWContent flag keeps that re-render from looping. Voice messages are driven by VoiceTouch on
 * the panel's progress bar: a press asks for RECORD_AUDIO and starts a MediaRecord with a Timer,
 * and a release stops it and hands the file to callBack.onSendVoiceMessage. The timer thread posts
 * what 0 and what 1 messages to handler for label updates and the view reset. Gallery and camera
 * both start activities for result with LIV_CHAT_ACTIVITY, and camearPath keeps the camera's
 * target file path.
 */
package com.lornetec.live800lib.ui.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lornetec.live800lib.live800sdk.config.ActivityDirectoryName;
import com.lornetec.live800lib.mode.EmotionManager.LIVEmotionManager;
import com.lornetec.live800lib.mode.voice.MediaRecord;
import com.lornetec.live800lib.ui.avtivity.ShowPhotoActivity;
import com.lornetec.live800lib.ui.view.emotiongridview.EmotionGridView;
import com.lornetec.live800lib.ui.view.inputbox.InputBoxView;
import com.lornetec.live800lib.ui.view.toolbar.ToolbarView;
import com.lornetec.live800lib.ui.view.toolbarpanel.ToolbarpanelView;
import com.lornetec.live800lib.util.PermissionUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Builds no views of its own; it only attaches behaviour to the three views passed in, so all its
 * logic lives in the constructor and in VoiceTouch.
 */
public class UserPanelModle {
    /**
     * LIV_CHAT_ACTIVITY is the request code passed to startActivityForResult by both the photo
     * picker and the camera button.
     */
    static public final int LIV_CHAT_ACTIVITY = 1;
    static public final int SHOW_PHOTO_ACTIVITY = 2;

    /**
     * True when the next text change comes from this class's own setText rather than from the
     * user; the watcher and the emoticon click both depend on it.
     */
    boolean isShoWContent = false;
    Activity activity = null;
    /**
     * Set only after the camera file has been created, just before the camera intent starts, so it
     * names the file the camera is asked to write.
     */
    public String camearPath = null;
    /**
     * 聊天输入框view
     */
    public InputBoxView inputBoxView = null;
    /**
     * 发文本框下面的view表情 相册 照相
     */
    public ToolbarView toolbarView = null;
    /**
     * 点击表情 相册 照相的view
     */
    public ToolbarpanelView toolbarpanelView = null;
    /**
     * 回调函数
     */
    public UserPaneCallBack callBack = null;
    public MediaRecord record = null;
    /**
     * Within this class it is only ever reset to null, on ACTION_CANCEL.
     */
    public String filePath = null;

    /**
     * One Toast is reused so a new message replaces the one on screen instead of queueing behind
     * it.
     */
    private Toast mToast = null;

    /**
     * toolbarpanelView.page and viewList must already be filled when this runs, since the emoticon
     * loop reads them once here and never again.
     */
    public UserPanelModle(final InputBoxView inputBoxView, final ToolbarView toolbarView, final ToolbarpanelView toolbarpanelView, final Activity activity, final UserPaneCallBack callBack) {
        this.inputBoxView = inputBoxView;
        this.toolbarView = toolbarView;
        this.callBack = callBack;
        this.toolbarpanelView = toolbarpanelView;
        this.activity = activity;
        //点击发送按钮   输入为空或超过1000字   不能发送  否则发送信息
        inputBoxView.sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String val = inputBoxView.inputBox.getText().toString();
                if (!TextUtils.isEmpty(val)) {
                    // Empty input is ignored silently. Text over 1000 characters only shows a
                    // toast, and the box is cleared right after the text is handed to
                    // callBack.onClickSend.
                    if(val.length() <= 1000){
                        callBack.onClickSend(val);
                        inputBoxView.inputBox.setText("");
                    }else{
                        showToast("消息内容过长");
                    }
                }
            }
        });
        // 点击表情按钮   显示表情面板
        toolbarView.emotion_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 让表 情显示
                toolbarpanelView.showView(ToolbarpanelView.EMOTION_TYPE);
            }
        });
        //输入框改变时把表情文本转换为表情显示，isShoWContent 防止 setText 再次触发转换
        inputBoxView.inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // While the flag is set, the change comes from our own setText, so the cursor
                // position from the user's edit is kept. Typing "ab" at position 3 stores 5.
                if (!isShoWContent) {
                    focusIndex = start + count;
                }

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A user edit takes the else branch: it sets the flag and calls setText, which
                // fires the watcher again; that second pass takes this branch, clears the flag and
                // restores the cursor. Without the flag each setText would trigger another one
                // without end.
                if (isShoWContent) {
                    isShoWContent = false;
                    inputBoxView.inputBox.setSelection(focusIndex);
                } else {
                    isShoWContent = true;
                    SpannableString spanString = LIVEmotionManager.getInstance().getShowContent(inputBoxView.inputBox.getText().toString());
                    inputBoxView.inputBox.setText(spanString);
                }
            }
        });

        // Each emoticon page gets its own listener, and the captured page index turns a grid
        // position into an index in the full emoticon list.
        for (int i = 0; i < toolbarpanelView.page; i++) {
            final int page = i;
            EmotionGridView emotionPager = (EmotionGridView) toolbarpanelView.viewList
                    .get(i);
            emotionPager.gridView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int postion, long id) {
                            // getSelectionStart returns -1 when there is no cursor, so the clamp
                            // inserts at the start of the text in that case.
                            int index = Math.max(
                                    inputBoxView.inputBox.getSelectionStart(), 0);
                            // Get the emoticon sample
                            LIVEmotionManager.Emoticon emoticon = LIVEmotionManager.getInstance().getEmoticonList()
                                    .get(page * 18 + postion);
                            String content = emoticon.getName();
                            // Insert the emoticon code at the cursor
                            StringBuilder sb = new StringBuilder(inputBoxView.inputBox
                                    .getText());
                            // A name "smile" becomes "[smile]", and the cursor is later moved 7
                            // characters past the insert point.
                            content = "[" + content + "]";
                            sb.insert(index, content);
                            // With the flag set, onTextChanged leaves focusIndex unchanged and
                            // afterTextChanged only clears the flag and reapplies the old
                            // focusIndex; the setSelection call below then sets the real cursor
                            // position.
                            isShoWContent = true;
                            // Update the TextView
                            SpannableString spanString = LIVEmotionManager.getInstance().getShowContent(sb.toString());
                            inputBoxView.inputBox.setText(spanString);
                            inputBoxView.inputBox.setSelection(index
                                    + content.length());
                        }
                    });

        }
        /**
         * 点击相册按钮  弹出相册
         */
        toolbarView.library_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast requires the toolbar to be hosted in an Activity.
                Context context = toolbarView.getContext();
                Intent intent = new Intent(context, ShowPhotoActivity.class);
                ((Activity)context).startActivityForResult(intent, LIV_CHAT_ACTIVITY);
            }
        });
        //       点击拍照
        toolbarView.camera_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The folder is the external storage root plus the name from
                // ActivityDirectoryName; mkdir creates only that last level.
                String picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ActivityDirectoryName.getDirectoryName(activity);
                String pictureName = UUID.randomUUID().toString() + ".png";
                File pictureDir = new File(picturePath);

                if (!pictureDir.exists()) {
                    pictureDir.mkdir();
                }
                // The file is created first so it exists as the camera's output target. If
                // creation throws, camearPath keeps its old value and the camera does not open; if
                // the file already exists nothing happens at all.
                File photoFile = new File(picturePath + pictureName);
                if (!photoFile.exists()) {
                    try {
                        photoFile.createNewFile();
                        camearPath = picturePath + pictureName;
                        Context context = toolbarView.camera_iv.getContext();
                        openCamera((Activity) context, LIV_CHAT_ACTIVITY, photoFile);
                    } catch (Exception e) {
                        Log.e("Tag", "创建拍照路径时io异常");
                    }
                }
            }
        });

        toolbarView.voice_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toolbarpanelView.showView(ToolbarpanelView.VOICE_TYPE);
            }
        });
        toolbarView.more_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toolbarpanelView.showView(ToolbarpanelView.MORE_TYPE);
            }
        });
        toolbarpanelView.locationIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                callBack.onClicklocation();

            }
        });

        // Returning false lets the EditText still handle the touch for focus and cursor placement
        // after the panel switches to edit mode.
        inputBoxView.inputBox.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toolbarpanelView.showView(ToolbarpanelView.EDIT_TYPE);

                return false;
            }
        });

        toolbarpanelView.progressbar.setOnTouchListener(new VoiceTouch());
    }

    /**
     * The camera writes the photo into photoFile through EXTRA_OUTPUT, and the result returns to
     * the given activity under requestCode.
     */
    final void openCamera(Activity activity, int requestCode, File photoFile) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * Cursor position after the last user edit, reapplied once the text is re-rendered with
     * emoticons.
     */
    int focusIndex;
    /**
     * handler消息
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {//计时

                setTime();
            } else if (msg.what == 1) {//录音结束，恢复界面
                voiceInitView();
            }

        }
    };
    /**
     * voiceTimeLong is elapsed milliseconds and voidceTimeInt is whole seconds. isIdle is true
     * while no recording runs. isLongVoice is true once the 60 second limit ended the recording.
     */
    Long voiceTimeLong = 0L;
    int voidceTimeInt = 0;
    Timer timer = null;
    boolean isIdle = true;
    boolean isLongVoice = false;

    class VoiceTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            switch (event.getAction()) {
                // The permission check reports back through the listener, and only onSucces starts
                // recording, passing the press event so its Y position can anchor the
                // slide-to-cancel distance.
                case MotionEvent.ACTION_DOWN://触碰
                    PermissionUtil.setPermissonListener(activity, Manifest.permission.RECORD_AUDIO, 1, new PermissionUtil.onPermissonListener() {
                        @Override
                        public void onError() {
                            Toast.makeText(activity, "请检查权限", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSucces() {
                            startRecording(event, v);
                        }
                    });
                    break;


                case MotionEvent.ACTION_UP:

                    // The view reset is posted on every release, including after the 60 second
                    // limit already ended the recording.
                    handler.sendMessage(handler.obtainMessage(1));
                    // When isLongVoice is set, the timer branch has already stopped, reset and
                    // sent the recording, so the release only resets the view.
                    if (!isLongVoice) {//如果没有录音超过1分钟
                        // record is null if no recording has been started yet, for example when
                        // permission was refused.
                        if (record == null) {
                            return true;
                        }
                        boolean stopped = record.stopRecord();
                        toolbarpanelView.progressbar.stop();
                        timer.cancel();
                        // The message is sent only if stopping succeeded and the finger was not in
                        // the cancel zone; voidceTimeInt reaches 1 after 63 ticks, about 1008 ms.
                        if (stopped && !toolbarpanelView.progressbar.isCancel) {
                            if (voidceTimeInt >= 1) {
                                callBack.onSendVoiceMessage(record.getFilePath(), voidceTimeInt);
                                isIdle = true;

                            } else {
                                showToast("录音时间过短");
                                // Here isIdle is reset through a later pass of the message queue
                                // rather than at once.
                                new Handler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        isIdle = true;

                                    }
                                });
                            }

                        } else {
                            isIdle = true;
                        }


                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveY = event.getY();
                    // Y grows downwards, so a positive difference means the finger moved up. With
                    // downY 600, moving to 350 (250 up) enters cancel, moving back to 560 (40 up)
                    // leaves it, and between 50 and 200 the previous state is kept.
                    if (toolbarpanelView.downY - moveY > 200) {
                        toolbarpanelView.content_tv.setText("松开手指 ，取消发送");
                        toolbarpanelView.progressbar.setCancel(true);
                    }
                    if (toolbarpanelView.downY - moveY < 50) {
                        toolbarpanelView.content_tv.setText("手指上滑 ，取消发送");
                        toolbarpanelView.progressbar.setCancel(false);
                    }

                    break;
                // A cancelled gesture stops the timer and the recorder without sending anything.
                case MotionEvent.ACTION_CANCEL:
                    Log.d("TAG", "权限影响录音录音");
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (record != null) {
                        record.stopRecord();
                    }
                    filePath = null;
                    isIdle = true;
                    break;

            }
            return true;
        }

        public void startRecording(MotionEvent downEvent, View v) {
            // isIdle is false while a recording runs, so a second press cannot start another one.
            if (isIdle) {
                try {

                    // If start throws, the method returns before any timer exists, with record
                    // null and isIdle still true, so the next press can try again.
                    record = new MediaRecord();
                    record.startRecording(activity);
                    isLongVoice = false;
                    isIdle = false;
                    toolbarpanelView.time_tv.setText("00:00");
                    toolbarpanelView.content_tv.setText("手指上滑 ，取消发送");
                    toolbarpanelView.progressbar.setCancel(false);
                    toolbarpanelView.content_tv.setVisibility(View.VISIBLE);
                    voiceTimeLong = 0L;
                    voidceTimeInt = 0;
                    // Reference point for the slide-to-cancel distances in ACTION_MOVE.
                    toolbarpanelView.downY = downEvent.getY();
                } catch (Exception e) {
                    Log.d("TAG", "onSucces: 未获取到相关权限，被异常捕获到！");
                    e.printStackTrace();
                    record = null;
                    Toast.makeText(v.getContext(), "请开启录音权限", Toast.LENGTH_SHORT).show();
                    return;
                }

                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {

                        // Elapsed time counts ticks of 16 ms rather than clock time, so the limit
                        // falls at 60000 / 16 = 3750 ticks.
                        if (voiceTimeLong < 60 * 1000) {//录音没有超过1分钟
                            if (!isIdle) {
                                voiceTimeLong += 16;
                                toolbarpanelView.progressbar.showProgress();
                                int time = (int) (voiceTimeLong / 1000);

                                // Message 0 is posted only when the whole-second count goes up, so
                                // the label changes once a second rather than every tick.
                                if (time > voidceTimeInt) {
                                    voidceTimeInt = time;
                                    handler.sendMessage(handler.obtainMessage(0));
                                }
                            }
                        }
                        // 如果超过1分钟就结束录音并发送该录音
                        else {
                            // isLongVoice lets the later finger release skip stopping and sending
                            // a second time.
                            isLongVoice = true;
                            isIdle = true;
                            timer.cancel();
                            handler.sendMessage(handler.obtainMessage(1));
                            toolbarpanelView.progressbar.stop();
                            if (record.stopRecord()) {
                                callBack.onSendVoiceMessage(record.getFilePath(), voidceTimeInt);
                            }
                        }
                    }
                };
                // A daemon timer thread runs the ticks, so the time label and the view reset go
                // through the handler. The ring calls and the 60 s onSendVoiceMessage run on the
                // timer thread.
                timer = new Timer(true);
                timer.schedule(tt, 16, 16);
                Log.d("TAG", "开始更新动画！");
            }
        }

    }

    /** 更新录音时长显示*/
    final void setTime() {

        // Pads single digits: 7 shows as "00:07" and 42 as "00:42".
        if (voidceTimeInt < 10) {
            toolbarpanelView.time_tv.setText("00:0" + voidceTimeInt);
        } else {
            toolbarpanelView.time_tv.setText("00:" + voidceTimeInt);
        }
    }

    final void showToast(String text) {

        // Toast.makeText is called only the first time; later calls change the text and duration
        // of the same Toast.
        if (mToast == null) {
            // 显示指定内容的Toast
            mToast = Toast.makeText(activity, text,
                    Toast.LENGTH_SHORT);
        } else {
            // 设置指定显示内容
            mToast.setText(text);
            // 设置显示文本的时长
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 消息回调
     */
    public interface UserPaneCallBack {
        /** 发送text消息回调 */
        void onClickSend(String message);
        /** 发送音频消息回调 */
        void onSendVoiceMessage(String filePath, int length);

        /**点击地址回调*/
        void onClicklocation();
    }

    final void voiceInitView() {
        // A fresh Handler binds to the calling thread's looper; here it is only called from
        // handler, so the reset runs on that same thread after the current message.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                toolbarpanelView.time_tv.setText("按住说话");
                toolbarpanelView.content_tv.setVisibility(View.GONE);
            }
        });
    }


}
