/*
 * Shows an order's dishes as rows of title, quantity, price and an optional remark, reading
 * straight from the list handed to the constructor. Row views are recycled through a ViewHolder
 * tag, so each bind resets every field it may have changed on an earlier row.
 */
package com.melnedex.yuclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.OrderInfo;

import java.util.List;

public class ConsumeMenuAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderInfo.Cai> listData;

	public ConsumeMenuAdapter(Context context, List<OrderInfo.Cai> listData) {
		this.mContext = context;
		// The list reference is stored, not copied, so changes the caller makes to it show after
		// notifyDataSetChanged.
		this.listData = listData;
	}

	@Override
	public int getCount() {
        return listData.size();
	}

	@Override
	public OrderInfo.Cai getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_consume_menu, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_consume_menu_name);
			holder.tvNum = (TextView) convertView
					.findViewById(R.id.item_consume_menu_num);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.item_consume_menu_price);
			holder.tvRemark = (TextView) convertView
					.findViewById(R.id.item_consume_menu_remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderInfo.Cai cai = getItem(position);
		holder.tvName.setText(cai.title);
		// Quantity and price get text prefixes, so a cainum of 2 and a price of 18 show as "x2"
		// and "￥18".
		holder.tvNum.setText("x" + cai.cainum);
		holder.tvPrice.setText("￥" + cai.price);
		if (!TextUtils.isEmpty(cai.remark)) {
			holder.tvRemark.setText(cai.remark);
			holder.tvRemark.setVisibility(View.VISIBLE);
		} else {
			// Hiding is needed when the remark is null or empty, because a recycled view could
			// still show the previous row's remark.
			holder.tvRemark.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tvName;
		TextView tvNum;
		TextView tvPrice;
		TextView tvRemark;
	}
}
