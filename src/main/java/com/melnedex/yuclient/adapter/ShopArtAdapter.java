/*
 * Lists a shop's articles from a list given at construction, each row with a small image, title
 * and description. Images come through xUtils BitmapUtils from the URL that
 * ClientRequest.getImgUrl builds from the article's small-image path. The "none" drawable shows
 * while an image loads and when it fails.
 */
package com.melnedex.yuclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.ShopDetailsInfo;
import com.melnedex.yuclient.net.ClientRequest;

import java.util.List;

public class ShopArtAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The list is stored by reference and must not be null, since getCount calls size on it.
	 * Changes the caller makes show after notifyDataSetChanged.
	 */
	private List<ShopDetailsInfo.ShopArt> listData;
	private BitmapUtils mBitmapUtils = null;

	public ShopArtAdapter(Context context, List<ShopDetailsInfo.ShopArt> listData) {
		this.mContext = context;
		this.listData = listData;
		mBitmapUtils = new BitmapUtils(mContext);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.none);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.none);
		// RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the cost of
		// transparency.
		mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public ShopDetailsInfo.ShopArt getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_shop_art, null);
			viewHolder = new ViewHolder();
			viewHolder.ivImg = (ImageView) convertView
					.findViewById(R.id.item_shop_art_img);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.item_shop_art_title);
			viewHolder.tvDes = (TextView) convertView
					.findViewById(R.id.item_shop_art_des);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShopDetailsInfo.ShopArt sa = getItem(position);
		viewHolder.tvTitle.setText(sa.getTitle());
		viewHolder.tvDes.setText(sa.getDes());
		// display is called on every bind, so a recycled row gets this article's image instead of
		// keeping the previous one.
		mBitmapUtils.display(viewHolder.ivImg,
				ClientRequest.getImgUrl(sa.getImgurl_s()));
		return convertView;
	}

	/**
	 * Caches the three child views in the row tag, so reuse skips findViewById.
	 */
	public static class ViewHolder {
		TextView tvTitle;
		TextView tvDes;
		ImageView ivImg;
	}

}
