package com.melnedex.yuclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.OrderInfo;

import java.util.List;

/**
 * 服务弹窗中的服务项目，getItem 返回项目文字
 */
public class ServiceListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<OrderInfo.ServerType> mList;

	public ServiceListAdapter(Context context, List<OrderInfo.ServerType> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position).item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_service_list, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.item_service_list_name);
		tvName.setText(getItem(position));
		return convertView;
	}
}
