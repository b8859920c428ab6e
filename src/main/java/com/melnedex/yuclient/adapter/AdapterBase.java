/*
 * Base list adapter that owns a growable list and a layout inflater. Subclasses supply only
 * getView, while the count, the item and the id all come from the list position.
 */
package com.melnedex.yuclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：保存数据并提供增加、清空
 */
public abstract class AdapterBase<T> extends BaseAdapter {

	protected LayoutInflater inflater;
	protected List<T> mList = new ArrayList<T>();

	public AdapterBase(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 在已有数据后追加
	 */
	public void addDatas(List<T> list) {
		// A null list adds nothing but still refreshes the view.
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when items before it are removed.
		return position;
	}
}
