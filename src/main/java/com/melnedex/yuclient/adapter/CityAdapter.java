package com.melnedex.yuclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.FunctionDataInfo;

public class CityAdapter extends AdapterBase<FunctionDataInfo.City>{

	/**
	 * Index of the highlighted row. It starts at 0, so the first city is highlighted until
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
		ViewHondler hondler;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_list_popwind, null);
			hondler = new ViewHondler();
			hondler.tvName = (TextView) convertView.findViewById(R.id.item_popwind_name);
			convertView.setTag(hondler);
		}
		else {
			hondler = (ViewHondler) convertView.getTag();
		}
		// Both branches set the background, because a recycled row may still carry the highlight
		// from another position.
		if(po == position){
			hondler.tvName.setBackgroundResource(R.color.white);
		}
		else{	
			hondler.tvName.setBackgroundResource(R.color.gray_background);
		}
		hondler.tvName.setText(getItem(position).city);
		return convertView;
	}

	private static class ViewHondler{
		TextView tvName;
	}
}
