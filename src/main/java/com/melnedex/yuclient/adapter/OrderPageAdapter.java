/*
 * Shows a list of orders, one row per OrderInfo. Each row shows money, guest count, order number,
 * date, room name and shop user, all read from the item's nested order record. The first row gets
 * one background colour and every later row gets another.
 */
package com.melnedex.yuclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.OrderInfo;

import java.util.List;

@SuppressLint({ "ResourceAsColor", "InflateParams" })
public class OrderPageAdapter extends BaseAdapter {
	private Context mContext = null;
	// The list is given at construction and stored by reference. It must not be null, since
	// getCount calls size on it. Entries added later show after notifyDataSetChanged.
	private List<OrderInfo> mList = null;
	private LayoutInflater mLayoutInflater = null;

	public OrderPageAdapter(Context context, List<OrderInfo> list) {
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public OrderInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Row views are created only when there is no recycled view, and their holder is kept
			// in the tag for reuse.
			convertView = mLayoutInflater.inflate(R.layout.main_order_page_listview_item, null);
			viewHolder.tvRoomName = (TextView) convertView.findViewById(R.id.order_page_tvRoomName);
			viewHolder.tvUserNum = (TextView) convertView.findViewById(R.id.order_page_userNum);
			viewHolder.tvOrderNo = (TextView) convertView.findViewById(R.id.order_page_orderno);
			viewHolder.tvShopUser = (TextView) convertView.findViewById(R.id.order_page_shopUser);
			viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.order_page_tvMoney);
			viewHolder.tvPreDate = (TextView) convertView.findViewById(R.id.order_page_preDate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every text is read from orderInfo.order, so an item whose order field is null makes this
		// bind throw.
		OrderInfo orderInfo = getItem(position);
		viewHolder.tvMoney.setText(orderInfo.order.money);
		viewHolder.tvUserNum.setText(orderInfo.order.user_num);
		viewHolder.tvOrderNo.setText(orderInfo.order.orderno);
		viewHolder.tvPreDate.setText(orderInfo.order.pre_date);
		viewHolder.tvRoomName.setText(orderInfo.order.room_name);
		viewHolder.tvShopUser.setText(orderInfo.order.shopuser);
		// Only position 0 gets the able colour. For example, with three orders the first row uses
		// order_item_able_bg and the second and third use order_item_unable_bg. Both branches set
		// the colour, so recycled rows do not keep an old background.
		if (position == 0) {
			convertView.setBackgroundResource(R.color.order_item_able_bg);
		} else {
			convertView.setBackgroundResource(R.color.order_item_unable_bg);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tvRoomName, tvUserNum, tvOrderNo, tvShopUser, tvMoney, tvPreDate;
	}
}
