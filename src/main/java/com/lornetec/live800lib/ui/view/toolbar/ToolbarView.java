/*
 * Inflates the chat toolbar layout into this LinearLayout and exposes its five icon ImageViews as
 * public fields so the owner can attach click handling. Layout and view ids are resolved by name
 * at runtime through MResource.
 */
package com.lornetec.live800lib.ui.view.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornetec.live800lib.util.MResource;

public class ToolbarView extends LinearLayout {

	public ImageView voice_iv = null;
	public ImageView camera_iv = null;
	public ImageView library_iv = null;
	public ImageView emotion_iv = null;
	public ImageView more_iv = null;

	public ToolbarView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Because attachToRoot is true, the returned view is this layout, so the lookups below
		// search the inflated children.
		View view = LayoutInflater.from(context)
				.inflate(MResource.getIdByName(context, "layout", "liv_view_toolbar"), this, true);
		camera_iv = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "liv_camera_iv"));
		voice_iv = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "liv_voice_iv"));
		library_iv = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "liv_library_iv"));
		emotion_iv = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "liv_emotion_iv"));
		more_iv = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "liv_more_iv"));
	}

}
