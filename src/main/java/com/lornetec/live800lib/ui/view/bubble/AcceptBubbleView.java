/*
 * Inflates the incoming chat bubble layout and places the caller's MessageLayout inside its text
 * container. Callers then size the bubble, load the agent avatar and show or hide the time-stamp
 * row. The constructor must run initView before setLayout, because setLayout adds to tv_rl, which
 * only initView looks up. The inherited context field from BubbleView feeds the density and
 * resource lookups.
 */
package com.lornetec.live800lib.ui.view.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetec.live800lib.live800sdk.util.DensityUtil;
import com.lornetec.live800lib.ui.view.bubbleLayout.MessageLayout;
import com.lornetec.live800lib.ui.view.roundrectimageview.RoundRectImageView;
import com.lornetec.live800lib.util.MResource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 客服发的文本净荷
 */
public class AcceptBubbleView extends BubbleView {
	private RoundRectImageView imageView = null;
	private RelativeLayout relativeLayout = null;
	private TextView timeTv=null;
	private TextView system_time=null;
	private RelativeLayout system_time_rl=null;
	private RelativeLayout size_rl=null;
	private RelativeLayout tv_rl=null;
	public AcceptBubbleView(Context context, MessageLayout messageLayout) {
		super(context, messageLayout);
		initView(context);
		setLayout(messageLayout);
	}

	private void initView(Context context) {
		/**
		 * 使得布局资源来自于另个module
		 * 详情参见 {@link com.lornetec.live800lib.util.MResource}
		 */
		View v = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","liv_item_chat_balloon_he"), this, true);
		relativeLayout = (RelativeLayout) v.findViewById(MResource.getIdByName(context,"id","liv_chat_show_say_rl"));
		timeTv=(TextView) findViewById(MResource.getIdByName(context,"id","liv_time_tv"));
		system_time=(TextView) findViewById(MResource.getIdByName(context,"id","liv_system_time"));
		system_time_rl=(RelativeLayout) findViewById(MResource.getIdByName(context,"id","liv_system_time_rl"));
		imageView = (RoundRectImageView) findViewById(MResource.getIdByName(context,"id","liv_service_photo"));
		size_rl=(RelativeLayout) findViewById(MResource.getIdByName(context,"id","liv_size_rl"));
		tv_rl=(RelativeLayout) findViewById(MResource.getIdByName(context,"id","liv_tv_rl"));

	}

	private void setLayout(MessageLayout messageLayout) {
		// The message content becomes a child of tv_rl, so it moves and clips with the bubble.
		tv_rl.addView(messageLayout);
	}

	@Override
	public void setBubbleLayoutParams(int contentWidth, int contentHeight) {
		RelativeLayout.LayoutParams pameter = (RelativeLayout.LayoutParams) size_rl.getLayoutParams();
		// Width adds 16dp of padding on each side plus a fixed 27 pixels. At density 2, dip2px(16)
		// is 32, so a 200px content width gives 200 + 64 + 27 = 291.
		pameter.width = contentWidth + DensityUtil.dip2px(context, 16) * 2 + 27;
		// Height adds 8dp above and below. At density 2, a 40px content height gives 40 + 32 = 72.
		pameter.height = contentHeight + DensityUtil.dip2px(context, 8) * 2;
		size_rl.setLayoutParams(pameter);
	}

	public void setPhotoBitmap(String url) {
		// RGB_565 drops alpha to use half the memory of ARGB_8888, and the default avatar shows
		// for an empty URL or a failed load. ImageLoader must already be initialised elsewhere, or
		// displayImage throws.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(MResource.getIdByName(context,"drawable", "liv_default_avatar1"))
		.showImageOnFail(MResource.getIdByName(context,"drawable", "liv_default_avatar1"))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		ImageLoader.getInstance().displayImage(url, imageView,options);
	}

	public void setTime(String time){
		// Only null hides the row; any other string, even empty, shows both the container and the
		// text.
		if(time==null){
			system_time.setVisibility(View.GONE);
			system_time_rl.setVisibility(View.GONE);
		}else{
			system_time_rl.setVisibility(View.VISIBLE);
		system_time.setVisibility(View.VISIBLE);
		system_time.setText(time);}
	}
}
