/*
 * Shows a list of strings in a PopupWindow dropped below an anchor view and as wide as that
 * anchor. Tapping a row writes its text into the anchor, which must be an EditText, closes the
 * popup and passes the text to SpinnerListener. The ListView and adapter are made once and reused,
 * while each showSpinner call swaps in the new list and builds a new PopupWindow.
 */
package com.melnedex.yuclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnedex.yuclient.R;

import java.util.List;

public class SpinnerView {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<String> mObjects;
	private ListView mListView;
	private SpinnerListAdapter mSpinnerListAdapter;
	private PopupWindow mPopupWindow;
	private View view;
	private SpinnerListener mSl;

	@SuppressLint("NewApi")
	public SpinnerView(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mListView = (ListView) mLayoutInflater.inflate(R.layout.spinner_view_listview, null);
		mSpinnerListAdapter = new SpinnerListAdapter();
	}

	public void showSpinner(View v ,List<String> obj) {
		mObjects = obj;
		this.view = v;
		// The adapter is attached only after mObjects is set, since getCount reads it.
		mListView.setAdapter(mSpinnerListAdapter);
		// The width is read from the anchor, so the anchor must already be laid out; the final
		// true makes the popup focusable.
		mPopupWindow = new PopupWindow(mListView, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Gives the popup a transparent background drawable.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.showAsDropDown(v, 0, 0);
	}
	
	/**
	 * 
	 *功能描述:设置监听
	 */
	public void setOnSpinnerListener(SpinnerListener l){
		mSl = l;
	}
	
	private class SpinnerListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mObjects.size();
		}

		@Override
		public Object getItem(int position) {
			return mObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.item_spinner, null);
				vh.textView = (TextView) convertView.findViewById(R.id.item_spinner_tvAddress);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.textView.setText(mObjects.get(position));
			// Set on every bind because a recycled row may now stand for a different position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					((EditText)view).setText(mObjects.get(position));
					// The popup is dismissed after the anchor's text is set and before the
					// listener runs.
					mPopupWindow.dismiss();
					if(mSl != null){
						mSl.callBack(mObjects.get(position));
					}
				}
			});
			return convertView;
		}
	}

	static class ViewHolder {
		TextView textView;
	}
	
	public interface SpinnerListener{
		public void callBack(String value);
	}
}
