/*
 * Pages through image URLs. Each page gets a new full-stretch ImageView, loaded through one shared
 * BitmapUtils that shows a blank image while loading and on failure. Replacing the list with
 * setListData marks every page for rebuilding.
 */
package com.melnedex.yuclient.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.melnedex.yuclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播图的适配器，每页一张网络图片
 */
public class HorizontalScrollViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private BitmapUtils mBitmapUtils;
	private List<String> mListData = new ArrayList<String>();

	public HorizontalScrollViewPagerAdapter(Context context) {
		mContext = context;
		mBitmapUtils = new BitmapUtils(context);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.none);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.none);
	}

	/**
	 * @param listData 图片地址
	 */
	public void setListData(List<String> listData) {
		// Keeps the caller's list itself rather than a copy; later changes to it show only after
		// another notifyDataSetChanged.
		mListData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself, so each page's key and its view are the
		// same object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		mBitmapUtils.display(iv, mListData.get(position));
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Every page is removed from the container and nothing is kept for reuse; a return to that
		// position builds a new view.
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// 数据更换后重建所有页面
		return POSITION_NONE;
	}
}
