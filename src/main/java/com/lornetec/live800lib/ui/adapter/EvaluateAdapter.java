/*
 * Lists evaluation options, each row showing its text and a checked or unchecked background chosen
 * from the entity's isIsclick flag. A ViewHolder stored in the row's tag saves repeated view
 * lookups when rows are recycled. Every bind reads the flag again and resets the divider, so the
 * list always reflects the current entity state.
 */
package com.lornetec.live800lib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetec.live800lib.ui.entily.EvaluateEntily;
import com.lornetec.live800lib.util.MResource;

import java.util.ArrayList;

/** 
 * 评价界面的适配器
 */
public class EvaluateAdapter extends BaseAdapter{

	private ArrayList<EvaluateEntily> list = null;
	private Context context = null;
	private ViewHolder viewHolder = null;
	
	public EvaluateAdapter(ArrayList<EvaluateEntily> list,Context context) {
		this.list = list;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Inflated without a parent, so root layout parameters from the item XML are not
			// applied by the inflater.
			convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout", "liv_adapter_evaluate_item"),null);
			viewHolder.iv = (ImageView) convertView.findViewById(MResource.getIdByName(context,"id", "liv_iv"));
			viewHolder.tv = (TextView) convertView.findViewById(MResource.getIdByName(context,"id", "liv_tv"));
			// The divider is a plain View; only its visibility is changed below.
			viewHolder.divider = convertView.findViewById(MResource.getIdByName(context,"id", "liv_view1"));
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Text and selection state both come from this one entity, per bind.
		EvaluateEntily entily = list.get(position);
		viewHolder.tv.setText(entily.getContent());
		
		// The divider shows only under the last row. Both branches are needed because rows
		// are recycled.
		if(position == (list.size() - 1)){
			viewHolder.divider.setVisibility(View.VISIBLE);
		}else{
			viewHolder.divider.setVisibility(View.GONE);
		}

		// Both drawables are set explicitly so a recycled row never keeps the previous row's
		// state; for example, a row whose flag is true gets liv_selected.
		int resId = !entily.isIsclick() ? MResource.getIdByName(context,"drawable", "liv_unchecked") : MResource.getIdByName(context,"drawable", "liv_selected");
		viewHolder.iv.setBackgroundResource(resId);
		
		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		TextView tv;
		View divider;
	}
}
