/*
 * Feeds a fixed list of fragments, built in advance, to a ViewPager; a page's index is its index
 * in the list.
 */
package com.melnedex.yuclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 中放 Fragment 的适配器
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public ViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the very instance the caller built, which lets the caller keep a reference to
		// it, as MainActivity does.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
