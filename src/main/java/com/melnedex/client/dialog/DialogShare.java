/*
 * Shows a grid dialog of six fixed share targets and passes a tapped cell on to the registered
 * listener, which tells the targets apart by grid position. The constructor fills the grid once,
 * and show and dismiss reuse the same dialog, so the entries never change. dismiss closes the
 * dialog only while its Activity is still running.
 */
package com.melnedex.client.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.adapter.ShareListAdapter;
import com.melnedex.yuclient.domain.ShareModel;

import java.util.ArrayList;
import java.util.List;

public class DialogShare {

	private Dialog dialog = null;
	private Context context = null;
	private GridView gvShareList;
	private ShareListAdapter slAdapter;
	/**
	 * Null until setOnShareItemClickListener is called, so taps made before then are dropped.
	 */
	private OnShareItemClickListener listener;

	public DialogShare(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.printDialogStyle);
		dialog.setContentView(R.layout.dialog_share);
		gvShareList = (GridView) dialog.findViewById(R.id.dialog_share_gvShare);
		slAdapter = new ShareListAdapter(context);
		gvShareList.setAdapter(slAdapter);
		slAdapter.addDatas(getShareList());
		gvShareList.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Builds the six entries, each an icon resource and a title; their order fixes the positions
	 * callers receive, 0 for the first entry through 5 for the last.
	 */
	private List<ShareModel> getShareList() {
		List<ShareModel> list = new ArrayList<ShareModel>();
		ShareModel item = new ShareModel();
		item.setResId(R.drawable.ic_weixin_friend);
		item.setTitle("微信好友");
		list.add(item);

		item = new ShareModel();
		item.setResId(R.drawable.ic_weixin_circle);
		item.setTitle("微信朋友圈");
		list.add(item);

		item = new ShareModel();
		item.setResId(R.drawable.ic_weixin_collection);
		item.setTitle("微信收藏");
		list.add(item);

		item = new ShareModel();
		item.setResId(R.drawable.ic_sina_wb);
		item.setTitle("新浪微博");
		list.add(item);

		item = new ShareModel();
		item.setResId(R.drawable.ic_qq);
		item.setTitle("QQ好友");
		list.add(item);

		item = new ShareModel();
		item.setResId(R.drawable.ic_qq_zone);
		item.setTitle("QQ空间");
		list.add(item);
		return list;
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void dismiss() {
		try {
			// Skips the dismiss when the context is not an Activity or the Activity is finishing,
			// and swallows any exception from it, so calling this after the screen has closed does
			// nothing.
			if (dialog != null && context instanceof Activity
					&& !((Activity) context).isFinishing()) {
				dialog.dismiss();
			}
		} catch (Exception ignored) {
		}

	}

	public void setOnShareItemClickListener(OnShareItemClickListener l) {
		this.listener = l;
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (listener != null) {
				// Passes the grid's arguments through unchanged, so the receiver maps position to
				// a target itself.
				listener.onShareItemClick(parent, view, position, id);
			}
		}
	}

	public interface OnShareItemClickListener {
		public void onShareItemClick(AdapterView<?> parent, View view,
				int position, long id);
	}
}
