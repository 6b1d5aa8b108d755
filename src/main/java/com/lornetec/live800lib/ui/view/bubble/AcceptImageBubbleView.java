/*
 * Incoming image bubble that inflates its own layout and puts the caller's MessageLayout into the
 * image container. It offers sizing, avatar loading and time-stamp display in the same way as the
 * text bubble, but with a thinner frame. initView must run before setLayout, since imageRl is null
 * until the lookup is done.
 */
package com.lornetec.live800lib.ui.view.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetec.live800lib.live800sdk.util.DensityUtil;
import com.lornetec.live800lib.ui.view.bubbleLayout.MessageLayout;
import com.lornetec.live800lib.ui.view.roundrectimageview.RoundRectImageView;
import com.lornetec.live800lib.util.MResource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AcceptImageBubbleView extends BubbleView {

	private RelativeLayout reLativelayout=null;
	private ImageView imageView=null;
	private RelativeLayout showRl=null;
	private RelativeLayout imageRl=null;
	private TextView system_time=null;
	private RelativeLayout system_time_rl=null;
	private RoundRectImageView imagePhotoView = null;
	public AcceptImageBubbleView(Context context, MessageLayout messageLayout) {
		super(context, messageLayout);
		initView(context);
		setLayout(messageLayout);
	}
	
	private void initView(Context context) {
		View v = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","liv_item_chat_balloon_image_he"), this, true);
		// Despite its name, reLativelayout is the size container that setBubbleLayoutParams
		// resizes.
		reLativelayout=(RelativeLayout) v.findViewById(MResource.getIdByName(context,"id","liv_size_rl"));
		imageView=(ImageView) v.findViewById(MResource.getIdByName(context,"id","liv_send_type"));
		showRl=(RelativeLayout) v.findViewById(MResource.getIdByName(context,"id","liv_chat_show_say_rl"));
		imageRl=(RelativeLayout) v.findViewById(MResource.getIdByName(context,"id","liv_image_rl"));
		system_time=(TextView) findViewById(MResource.getIdByName(context,"id","liv_system_time"));
		system_time_rl=(RelativeLayout) findViewById(MResource.getIdByName(context,"id","liv_system_time_rl"));
		imagePhotoView = (RoundRectImageView) findViewById(MResource.getIdByName(context,"id","liv_service_photo"));
	}
	
	private void setLayout(MessageLayout messageLayout) {
		// The image content is hosted in imageRl, not in the outer show container.
		imageRl.addView(messageLayout);
	}
	
	@Override
	public void setBubbleLayoutParams(int contentWidth, int contentHeight) {
		RelativeLayout.LayoutParams pameter = (RelativeLayout.LayoutParams) reLativelayout.getLayoutParams();
		// Only a 2dp border on each side plus 28 pixels is added, so the image fills nearly the
		// whole bubble. At density 2, dip2px(2) is 4, so a 300px image gives 300 + 8 + 28 = 336.
		pameter.width = contentWidth + 2 *DensityUtil.dip2px(context, 2) +28;
		// Height adds 2dp top and bottom. At density 2, a 200px image gives 200 + 8 = 208.
		pameter.height = contentHeight + 2*DensityUtil.dip2px(context, 2) ;
		reLativelayout.setLayoutParams(pameter);
	}
	
	public void setPhotoBitmap(String url) {
		// The avatar is decoded as RGB_565 and cached in memory and on disk, with the default
		// avatar shown for an empty URL or a failed load.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(MResource.getIdByName(context,"drawable", "liv_default_avatar1"))
		.showImageOnFail(MResource.getIdByName(context,"drawable", "liv_default_avatar1"))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		ImageLoader.getInstance().displayImage(url, imagePhotoView,options);
	}
	
	public void setTime(String time){
		// Null hides the time row; any non-null value shows it and sets its text.
		if(time==null){
			system_time.setVisibility(View.GONE);
			system_time_rl.setVisibility(View.GONE);
		}else{
			system_time_rl.setVisibility(View.VISIBLE);
		system_time.setVisibility(View.VISIBLE);
		system_time.setText(time);}
	}
}
