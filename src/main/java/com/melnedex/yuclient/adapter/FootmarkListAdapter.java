/*
 * Binds FootMarkResp.FootMark records to the item_more_order row layout, showing shop, dish names,
 * amount, date and status; getItem and the inflater come from AdapterBase.
 */
package com.melnedex.yuclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.FootMarkResp;

public class FootmarkListAdapter extends AdapterBase<FootMarkResp.FootMark>{

	public FootmarkListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null==convertView) {
			viewHolder=new ViewHolder();
			// Same layout as MoreOrderAdapter, but this adapter also fills the item_more_state
			// field.
			convertView=inflater.inflate(R.layout.item_more_order, null);
			viewHolder.tvShopName=(TextView) convertView.findViewById(R.id.item_more_shopName);
			viewHolder.tvCai=(TextView)convertView.findViewById(R.id.item_more_cai);
			viewHolder.tvTotalPrice=(TextView) convertView.findViewById(R.id.item_more_totalPrice);
			viewHolder.tvDate=(TextView) convertView.findViewById(R.id.item_more_date);
			viewHolder.tvState=(TextView) convertView.findViewById(R.id.item_more_state);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		FootMarkResp.FootMark item = getItem(position);
		viewHolder.tvShopName.setText(item.shopname);
		viewHolder.tvCai.setText(item.cainame);
		// %s formats the amount as text after a ￥ prefix, so a d_amount of 12.5 reads "￥12.5".
		viewHolder.tvTotalPrice.setText(String.format("￥%s", item.d_amount));
		viewHolder.tvDate.setText(item.date);
		viewHolder.tvState.setText(item.status);
		return convertView;
	}

	public static class ViewHolder {
		TextView tvShopName;
		TextView tvCai;
		TextView tvTotalPrice;
		TextView tvDate;
		TextView tvState;
	}
}
