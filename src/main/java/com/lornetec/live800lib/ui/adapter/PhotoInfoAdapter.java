/*
 * Feeds a five-column photo picker grid. Each cell loads a local image through ImageLoader, with
 * memory and disk caching and a placeholder shown while loading. A check icon drawn over the cell
 * reflects the entity's getIsHave flag. Cell and icon sizes are recomputed on every bind from the
 * screen width: 1080 px / 5 gives 216 px squares. No ViewHolder is kept, so both image views are
 * looked up again on each bind.
 */
package com.lornetec.live800lib.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lornetec.live800lib.ui.entily.PhotoEntity;
import com.lornetec.live800lib.util.MResource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** 
 * 发送图片选择
 */
public class PhotoInfoAdapter extends BaseAdapter{
	
	/**
	 * Built once in the constructor and shared by every cell's image load.
	 */
	private DisplayImageOptions options=null;
	private ArrayList<PhotoEntity> list;
	/**
	 * Divisor for cell width; it should match the grid's column count.
	 */
	private int columnCount=5;
	
	Context context;

	public PhotoInfoAdapter(ArrayList<PhotoEntity> list,Context context){
		this.list = list;
		this.context=context;
		options =new DisplayImageOptions.Builder()
		.showImageOnLoading(MResource.getIdByName(context,"drawable", "liv_default_photo"))//.showImageOnLoading（int resId）在加载过程中显示的图片
		.cacheInMemory(true)//.cacheInMemory(true)加载到内存中
		.cacheOnDisk(true)//.cacheOnDisk(true)加载到磁盘中
		.bitmapConfig(Bitmap.Config.RGB_565)//设置解码图片模式   RGB_565：与ARGB_8888相比，每个像素点能节省2个字节。
		.build();
		
	}

	/**
	 * 功能:获取屏幕宽度
	 */
	private int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The entity's path is read up front and used for the tag; the load call below reads it
		// again from the list.
		String path=list.get(position).getPath();
		if(convertView==null){
			// Only the inflation is skipped on reuse; sizes and images are reapplied below for
			// each position.
			convertView=LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout", "liv_activity_photo_info_item"),null);
		}
		
		ImageView iv=(ImageView) convertView.findViewById(MResource.getIdByName(context,"id", "liv_iv"));
		ImageView checkIcon=(ImageView) convertView.findViewById(MResource.getIdByName(context,"id", "liv_pitch_on_iv"));
		// The check icon is sized to the full cell, the same as the image, so it overlays the
		// whole photo.
		ViewGroup.LayoutParams lp=checkIcon.getLayoutParams();
		lp.width=getScreenWidth(context)/columnCount;
		lp.height=getScreenWidth(context)/columnCount;
		checkIcon.setLayoutParams(lp);
		
		// Both icons are set explicitly so a recycled cell does not keep another photo's checked
		// state.
		if(! list.get(position).getIsHave()){
			checkIcon.setImageResource(MResource.getIdByName(context,"drawable", "liv_icon_nocheck"));
		}else{
			checkIcon.setImageResource(MResource.getIdByName(context,"drawable", "liv_icon_check"));
		}
		
		
		ViewGroup.LayoutParams lp2=iv.getLayoutParams();
		lp2.width=getScreenWidth(context)/columnCount;
		lp2.height=getScreenWidth(context)/columnCount;
		iv.setLayoutParams(lp2);
		
		// The path is kept on the view as a tag, readable later from the ImageView itself.
		iv.setTag(path);
		
		ImageLoader.getInstance().displayImage("file://" + list.get(position).getPath(),iv ,options);
		
		return convertView;
	}

}
