/*
 * Lists shops with logo, name and distance, and can switch to a single placeholder row when there
 * is nothing to show. addListData appends shops and turns normal mode on. notifyNodata empties the
 * list and sets flag false, so getCount reports one row, which getItemViewType maps to the no-data
 * layout because the list is empty. Each logo is loaded through a shared BitmapUtils, and the shop
 * name is hidden once the logo arrives.
 */
package com.melnedex.yuclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.FunctionDataInfo;
import com.melnedex.yuclient.net.ClientRequest;

import java.util.ArrayList;
import java.util.List;

public class FunctionPageAdapter extends BaseAdapter {
	private List<FunctionDataInfo.Shop> mShopInfos = null;
	private LayoutInflater mInflater = null;
	private Context mContext;
	private BitmapUtils mBitmapUtils = null;
	/**
	 * True for normal mode; false makes the adapter show exactly one placeholder row whatever
	 * mShopInfos holds.
	 */
	private boolean flag = true;
	private static final int NORMAL = 0;
	private static final int NONE = 1;
	/**
	 * Number of view types, NORMAL and NONE; NONE also serves as the row count in no-data mode.
	 */
	private static final int MAX_COUNT = 2;

	public FunctionPageAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mBitmapUtils = new BitmapUtils(mContext);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.img_defult);
		mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		mShopInfos = new ArrayList<FunctionDataInfo.Shop>();
		flag = true;
	}

	public void addListData(List<FunctionDataInfo.Shop> shopInfos) {
		flag = true;
		mShopInfos.addAll(shopInfos);
		notifyDataSetChanged();
	}

	public void notifyNodata() {
		flag = false;
		mShopInfos.clear();
		notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying or touching flag, so the widget only updates on a later
	 * addListData or notifyNodata.
	 */
	public void clear() {
		mShopInfos.clear();
	}

	@Override
	public int getCount() {
		// With flag true and no shops this gives 0, so the placeholder appears only after
		// notifyNodata.
		return flag ? mShopInfos.size() : NONE;
	}

	@Override
	public int getItemViewType(int position) {
		// The type depends on whether any shops are loaded, not on position: after notifyNodata
		// the single row at position 0 is NONE.
		return mShopInfos.size() > 0 ? NORMAL : NONE;
	}

	@Override
	public int getViewTypeCount() {
		return MAX_COUNT;
	}

	@Override
	public FunctionDataInfo.Shop getItem(int position) {
		// Position 0 of an empty list yields null for the placeholder row instead of calling get
		// on the empty list.
		return position == 0 && mShopInfos.size() == 0 ? null : mShopInfos
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		ViewNodataHolder vnHolder;
		if (null == view) {
			switch (type) {
			case NORMAL:
				holder = new ViewHolder();
				view = mInflater.inflate(
						R.layout.main_function_page_listview_item, null);
				holder.tvName = (TextView) view
						.findViewById(R.id.main_function_page_listview_item_name);
				holder.imgIcon = (ImageView) view
						.findViewById(R.id.main_function_page_listview_item_img);
				holder.tvDistance = (TextView) view
						.findViewById(R.id.main_function_page_listview_item_distance);
				view.setTag(holder);
				break;
			case NONE:
				vnHolder = new ViewNodataHolder();
				view = mInflater.inflate(R.layout.item_function_listview_nodata,
						null);
				vnHolder.tvNodata = (TextView) view
						.findViewById(R.id.item_function_tvNodata);
				view.setTag(vnHolder);
				break;
			}
		} else {
			switch (type) {
			case NORMAL:
				holder = (ViewHolder) view.getTag();
				break;
			case NONE:
				vnHolder = (ViewNodataHolder) view.getTag();
				break;
			}
		}
		// Only shop rows are bound; the no-data row keeps the text from its layout.
		if (type == NORMAL) {
			setViewDatas(position, holder);
		}
		return view;
	}

    static class ViewNodataHolder{
        TextView tvNodata;
    }
    
	static class ViewHolder {
		ImageView imgIcon;
		TextView tvName;
		TextView tvDistance;
	}

	private void setViewDatas(final int position, final ViewHolder holder) {
		FunctionDataInfo.Shop shop = getItem(position);
		if (shop != null) {
			holder.tvName.setText(shop.shopname);
			// Visibility is reset because the load callback below hides the name, and a recycled
			// view may carry that state from another shop.
			holder.tvName.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(shop.distance)) {
				holder.tvDistance.setVisibility(View.GONE);
			} else {
				holder.tvDistance.setVisibility(View.VISIBLE);
				holder.tvDistance.setText(shop.distance);
			}
			mBitmapUtils.display(holder.imgIcon, ClientRequest.getImgUrl(shop.logo),
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadCompleted(View container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							// The logo replaces the name once it has loaded; if loading fails
							// nothing changes and the name stays as the label.
							holder.tvName.setVisibility(View.GONE);
							holder.imgIcon.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(View container,
								String uri, Drawable drawable) {
						}
					});
		}
	}
}
