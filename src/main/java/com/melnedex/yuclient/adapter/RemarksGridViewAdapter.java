package com.melnedex.yuclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnedex.yuclient.R;

import java.util.List;

/**
 * 菜品备注弹窗中的备注标签
 */
public class RemarksGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> mList;

	public RemarksGridViewAdapter(Context context, List<String> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_remarks_grid, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.item_service_name);
		tvName.setText(getItem(position));
		return convertView;
	}
}
