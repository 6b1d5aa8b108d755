/*
 * Incoming voice-message bubble that inflates its layout and hosts the caller's MessageLayout in
 * the text container. It adds an unread marker, a duration label and a send-state icon to the
 * avatar and time-stamp handling. Callers drive each part separately: setRead reads the message's
 * read flag, setVoiceTime shows the duration, and setSendType passes a visibility constant
 * straight through. The constructor order, initView then setLayout, is required because tv_rl is
 * looked up in initView.
 */
package com.lornetec.live800lib.ui.view.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.util.DensityUtil;
import com.lornetec.live800lib.ui.view.bubbleLayout.MessageLayout;
import com.lornetec.live800lib.ui.view.roundrectimageview.RoundRectImageView;
import com.lornetec.live800lib.util.MResource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 语音净荷的气泡的显示
 */
public class AcceptVoiceBubbliView extends BubbleView {
	@SuppressWarnings("unused")
	private boolean isResending=false;
	private RelativeLayout reLativelayout=null;
	private RoundRectImageView imagePhotoView = null;
	private ImageView imageView=null;
	private TextView timeTv=null;
	private TextView system_time=null;
	private RelativeLayout system_time_rl=null;
	private RelativeLayout tv_rl=null;
	private RelativeLayout size_rl=null;
	private Button is_read=null;

	public AcceptVoiceBubbliView(Context context, MessageLayout messageLayout) {
		super(context, messageLayout);
		initView(context);
		setLayout(messageLayout);
	}

	private void initView(Context context) {
		View v = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","liv_item_chat_voice_balloon_he"), this, true);
		// is_read is the unread marker button that setRead toggles.
		is_read=(Button) v.findViewById(MResource.getIdByName(context,"id","liv_is_read"));
		reLativelayout=(RelativeLayout) v.findViewById(MResource.getIdByName(context,"id","liv_chat_show_say_rl"));
		imageView=(ImageView) v.findViewById(MResource.getIdByName(context,"id","liv_send_type"));
		imagePhotoView = (RoundRectImageView) v.findViewById(MResource.getIdByName(context,"id","liv_service_photo"));
		timeTv=(TextView) findViewById(MResource.getIdByName(context,"id","liv_time_tv"));
		system_time=(TextView) findViewById(MResource.getIdByName(context,"id","liv_system_time"));
		system_time_rl=(RelativeLayout) findViewById(MResource.getIdByName(context,"id","liv_system_time_rl"));
		tv_rl=(RelativeLayout) findViewById(MResource.getIdByName(context,"id","liv_tv_rl"));
		size_rl=(RelativeLayout) findViewById(MResource.getIdByName(context,"id","liv_size_rl"));
	}

	private void setLayout(MessageLayout messageLayout) {
		// The message content sits in tv_rl, while size_rl around it is what gets resized.
		tv_rl.addView(messageLayout);
	}

	/**
	 * Only the width is set here, and the height keeps the value from the layout. With 16dp
	 * padding per side at density 2, a 120px width gives 120 + 64 + 27 = 211.
	 */
	public void setBubbleLayoutParams(int contentWidth) {
		RelativeLayout.LayoutParams pameter = (RelativeLayout.LayoutParams) size_rl.getLayoutParams();
		pameter.width = contentWidth + DensityUtil.dip2px(context, 16) * 2+27;
		size_rl.setLayoutParams(pameter);
	}

	
	

	public void setPhotoBitmap(String url) {
		// The avatar is decoded as RGB_565 to save memory, and the default avatar is used on an
		// empty URL or a failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(MResource.getIdByName(context,"drawable", "liv_default_avatar1"))
		.showImageOnFail(MResource.getIdByName(context,"drawable", "liv_default_avatar1"))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		ImageLoader.getInstance().displayImage(url, imagePhotoView,options);
	}
	
	public void setRead(LIVChatVoiceMessage message){
		// The marker is visible only while the message is unread, so the bubble must be refreshed
		// after the read state changes.
		if (message.isRead()) {
			is_read.setVisibility(View.GONE);
		}else {
			is_read.setVisibility(View.VISIBLE);
		}
	}
	
	public void setSendType(int type) {
		// type goes straight to setVisibility, so it must be View.VISIBLE, View.INVISIBLE or
		// View.GONE.
		imageView.setVisibility(type);
	}
	
	public void setTime(String time){
		// Null hides the time row; any other value, including an empty string, shows it.
		if(time==null){
			system_time.setVisibility(View.GONE);
			system_time_rl.setVisibility(View.GONE);
		}else{
			system_time_rl.setVisibility(View.VISIBLE);
		system_time.setVisibility(View.VISIBLE);
		system_time.setText(time);}
	}
	
	public void setVoiceTime(String time){
		// The duration label is always made visible, and there is no path here that hides it
		// again.
		timeTv.setVisibility(View.VISIBLE);
		timeTv.setText(time);
		
	}
}
