/*
 * Lists city names from FunctionDataInfo.City items, drawing the row at the selected index on a
 * white background and every other row on gray; setPosition moves the highlight and redraws the
 * list.
 */
package com.melnedex.yuclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.FunctionDataInfo;

public class CityAdapter extends AdapterBase<FunctionDataInfo.City>{

	/**
	 * Index of the highlighted row; it starts at 0, so the first city is highlighted until
	 * setPosition is called.
	 */
	private int po;
	
	public CityAdapter(Context context) {
		super(context);
	}

	public void setPosition(int po){
		this.po = po;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_list_popwind, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.item_popwind_name);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(po == position){
			holder.tvName.setBackgroundResource(R.color.white);
		}
		else{	
			holder.tvName.setBackgroundResource(R.color.gray_background);
		}
		holder.tvName.setText(getItem(position).city);
		return convertView;
	}

	private static class ViewHolder{
		TextView tvName;
	}
}
