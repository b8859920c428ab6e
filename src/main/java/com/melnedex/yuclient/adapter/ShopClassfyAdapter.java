/*
 * Shows shop category names as single text rows. It uses AdapterBase for storage and for its
 * inflater field. Rows use the same item_list_popwind layout as TownAdapter.
 */
package com.melnedex.yuclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.FunctionDataInfo;

public class ShopClassfyAdapter extends AdapterBase<FunctionDataInfo.CatList> {

	public ShopClassfyAdapter(Context context) {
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name is read directly from the item's cname field. getItem comes from AdapterBase.
		holder.tvName.setText(getItem(position).cname);
		return convertView;
	}
	
	private static class ViewHolder {
		TextView tvName;
	}
}
