/*
 * Binds share options, each an icon resource and a title, into rows of the share dialog list.
 * AdapterBase handles storage and item lookup, and this class only builds and fills the rows.
 */
package com.melnedex.yuclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.ShareModel;

public class ShareListAdapter extends AdapterBase<ShareModel> {

	/**
	 * The context is kept here so getView can build an inflater from it on each inflation.
	 */
	private Context context;

	public ShareListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_dialog_sharelist, null);
			holder.ivShare = (ImageView) convertView
					.findViewById(R.id.item_dialog_sharelist_ivShare);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.item_dialog_sharelist_tvTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem comes from AdapterBase and returns the ShareModel for this row.
		ShareModel sm = getItem(position);
		// getResId must return a drawable resource id, since it is passed straight to
		// setImageResource.
		holder.ivShare.setImageResource(sm.getResId());
		holder.tvTitle.setText(sm.getTitle());
		return convertView;
	}

	private static class ViewHolder {
		TextView tvTitle;
		ImageView ivShare;
	}

}
