/*
 * Feeds a fixed list of ready-made page views to a ViewPager, using each view object as its own
 * page key.
 */
package com.lornetec.live800lib.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages the emoticon grids, one view per page.
 */
public class EmotionPagerAdapter extends PagerAdapter {

	private List<View> list = null;

	public EmotionPagerAdapter(List<View> list, Context context) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A page view must have no parent when it is added, or the container throws. destroyItem
		// removes the view, which keeps that true when a page returns.
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
