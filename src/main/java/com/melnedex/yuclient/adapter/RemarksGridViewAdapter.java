/*
 * Shows each string of a list as one label in a grid cell, reusing a recycled cell view when the
 * grid offers one.
 */
package com.melnedex.yuclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnedex.yuclient.R;

import java.util.List;

/**
 * 菜品备注弹窗中的备注标签
 */
public class RemarksGridViewAdapter extends AdapterBase<String> {

	public RemarksGridViewAdapter(Context context, List<String> list) {
		super(context);
		addDatas(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell skips this inflate and only gets new text below.
			convertView = inflater.inflate(R.layout.item_remarks_grid, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.item_service_name);
		tvName.setText(getItem(position));
		return convertView;
	}
}
