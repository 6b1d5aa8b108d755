/*
 * Shows emoticon bitmaps in a grid of square cells. Each cell is one sixth of the screen width,
 * and the image inside it is half that. Cell and image sizes are set once, when a row view is
 * first inflated, and a ViewHolder is stored in its tag. Recycled views reuse that holder and only
 * have their bitmap swapped. Example: a 1080 px wide screen gives 180 px cells with 90 px images.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lornetec.live800lib.util.MResource;

import java.util.List;

/** 
 * 表情适配器
 */
public class EmotionAdapter extends BaseAdapter{

	private List<Bitmap> list = null;
	private Context context = null;
	private ViewHolder viewHolder = null;
	/**
	 * The divisor for cell width; it has to match the column count the grid uses.
	 */
	private int columnsNumber = 6;
	
	public EmotionAdapter(List<Bitmap> list,Context context){
		this.list = list;
		this.context = context;
	}
	
	private int getScreenWidth(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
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
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout", "liv_emtion_gridview_item"),null);
			
			//设置布局大小
			int size = getScreenWidth(context)/columnsNumber;
			viewHolder.rl = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context,"id", "liv_rl"));
			// The cast requires liv_rl's parent in the item layout to be a LinearLayout.
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) viewHolder.rl.getLayoutParams();        
			lp1.width = size; 
			lp1.height = size;
			viewHolder.rl.setLayoutParams(lp1);	
			
			//设置ImagView大小
			viewHolder.iv = (ImageView) convertView.findViewById(MResource.getIdByName(context,"id", "liv_iv"));
			// The cast requires liv_iv's parent in the item layout to be a RelativeLayout.
			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) viewHolder.iv.getLayoutParams();        
			lp2.width = size/2; 
			lp2.height = size/2;
			viewHolder.iv.setLayoutParams(lp2);
			
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Runs for new and recycled views alike, so a reused cell always shows this position's
		// bitmap.
		viewHolder.iv.setImageBitmap(list.get(position));
		
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout rl;
		ImageView iv;
	}
}
