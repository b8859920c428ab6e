/*
 * Reuses the label grid for service items by storing only the item text of each ServerType.
 */
package com.melnedex.yuclient.adapter;

import android.content.Context;

import com.melnedex.yuclient.domain.OrderInfo;

import java.util.List;

/**
 * 服务弹窗中的服务项目，getItem 返回项目文字
 */
public class ServiceListAdapter extends RemarksGridViewAdapter {

	public ServiceListAdapter(Context context, List<OrderInfo.ServerType> list) {
		// Passing null adds nothing, so the list holds only the texts copied below; a null list
		// leaves it empty.
		super(context, null);
		if (list != null) {
			for (OrderInfo.ServerType type : list) {
				mList.add(type.item);
			}
		}
	}
}
