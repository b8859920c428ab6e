/*
 * Lists the menu categories in the left column of the ordering screen. One selected row gets a
 * white background and the rest get gray. setListData sets the list and setSelectPosition sets the
 * highlight, and each of them redraws.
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
import com.melnedex.yuclient.domain.ShopCaiInfo;

import java.util.List;

/**
 * 订单左侧分类listviewadapter
 */
@SuppressLint("InflateParams")
public class OrderMenuAdapter extends BaseAdapter {
	private List<ShopCaiInfo.Shop.CaiCat> mMenus = null;
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectPosition is called.
	 */
	private int mSelectPosition = -1;

	public OrderMenuAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void setListData(List<ShopCaiInfo.Shop.CaiCat> menus) {
		// The list is stored by reference. A null list gives zero rows through getCount.
		mMenus = menus;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMenus != null ? mMenus.size() : 0;
	}

	@Override
	public ShopCaiInfo.Shop.CaiCat getItem(int position) {
		// This throws if called before setListData, because mMenus is still null.
		return mMenus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSelectPosition(int position) {
		this.mSelectPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.order_listview_item_menu, null);
			viewHolder.tvMenu = (TextView) convertView
					.findViewById(R.id.order_listview_item_munu_textView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShopCaiInfo.Shop.CaiCat menu = getItem(position);
		viewHolder.tvMenu.setText(menu.getCname());
		// Both branches set the background, because rows are recycled. A row reused from the
		// selected position would otherwise stay white.
		if (mSelectPosition == position) {
			viewHolder.tvMenu.setBackgroundResource(R.color.white);
		}else {
			viewHolder.tvMenu.setBackgroundResource(R.color.gray_background);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvMenu;
	}
}
