/*
 * Custom action bar that inflates its own layout into itself, paints the root with the theme
 * colour from LIVColor, and exposes the back image, title and user text views as public fields for
 * callers to fill in. Tapping the back area calls the BackListener given to setListener, or
 * finishes the hosting Activity when none is set.
 */
package com.lornetec.live800lib.ui.view.actionbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetec.live800lib.ui.view.color.LIVColor;
import com.lornetec.live800lib.util.MResource;

public class ActionbarView extends RelativeLayout {
	private RelativeLayout root = null;
	public ImageView backBtn = null;
	public TextView titleTv = null;
	public TextView userBtn = null;
	BackListener listener = null;
	private Context context = null;

	private RelativeLayout liv_back_rl = null;

	public ActionbarView(Context context) {
		super(context);
		this.context = context;
		initView(context);
		
	}

	private void initView(final Context context) {
		// With attachToRoot set to true, inflate returns this view, so lookups on v and on this
		// find the same children.
		View v = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","liv_view_actionbar"), this, true);
		liv_back_rl = (RelativeLayout) findViewById(MResource.getIdByName(context,"id","liv_back_rl"));
		root = (RelativeLayout) findViewById(MResource.getIdByName(context,"id","liv_root"));
		root.setBackgroundColor(Color.parseColor(LIVColor.getThemeColor(context)));
		backBtn = (ImageView) v.findViewById(MResource.getIdByName(context,"id","liv_back_btn"));
		liv_back_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setListener can be called after
				// construction; with no listener the context must be an Activity or the cast below
				// fails.
				if(listener != null){
					listener.onBack();
				}else{
					((Activity) context).finish();
				}
			}
		});
		
		titleTv = (TextView) v.findViewById(MResource.getIdByName(context,"id","liv_title_tv"));
		userBtn = (TextView) v.findViewById(MResource.getIdByName(context,"id","liv_user_btn"));
	}

	public void setListener(BackListener listener) {
		this.listener = listener;
	}

	public interface BackListener {
		void onBack();
	}

}
