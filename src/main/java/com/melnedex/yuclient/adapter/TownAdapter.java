/*
 * Shows town names in the item_list_popwind popup layout. It differs from ShopClassfyAdapter only
 * in giving the text a white background.
 */
package com.melnedex.yuclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.FunctionDataInfo;

public class TownAdapter extends AdapterBase<FunctionDataInfo.City.Town> {

	public TownAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_popwind, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_popwind_name);
			// The background is set only once, at inflation. That is enough because every row gets
			// the same colour, so a recycled row needs no reset.
			holder.tvName.setBackgroundResource(R.color.white);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The town name is read directly from the item's town field, with getItem coming from
		// AdapterBase.
		holder.tvName.setText(getItem(position).town);
		return convertView;
	}

	private static class ViewHolder {
		TextView tvName;
	}
}
