/*
 * Base class for the app's fragments. Subclasses build their layout in initView and load data in
 * initData, and may return true from loadOne to keep the first layout and load data only once. It
 * stores the attaching activity as the Context. It also keeps one progress dialog per fragment,
 * shared by showProgress and dismissProgress.
 */
package com.melnedex.yuclient.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnedex.client.dialog.DialogProgress;

/**
 * @ClassName: BaseFragment
 * @Description: TODO(所有Fragment的基类)
 */
public abstract class BaseFragment extends Fragment {

	protected Context mContext;
	private View mRootView;
	/**
	 * Set on the first initData call; it only has an effect when loadOne returns true.
	 */
	private boolean isLoaded = false;
	private DialogProgress mProgress;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 只加载一次的页面复用第一次创建的布局
		if (loadOne() && mRootView != null) {
			// The kept view may still sit in its old container, and a view can have only one
			// parent, so it is detached before being returned again.
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		} else {
			mRootView = initView(inflater);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When loadOne is false, initData runs on every onActivityCreated.
		if (!loadOne() || !isLoaded) {
			isLoaded = true;
			initData(savedInstanceState);
		}
	}

	/**
	 * 初始化页面
	 */
	public abstract View initView(LayoutInflater inflater);

	/**
	 * 初始化数据
	 */
	public abstract void initData(Bundle savedInstanceState);

	/**
	 * true：只在第一次显示时加载数据
	 */
	public boolean loadOne() {
		return false;
	}

	public Context getContext() {
		return mContext;
	}

	protected void showProgress(String msg) {
		// Created only when needed and reused while it exists, so repeated calls just change the
		// message.
		if (mProgress == null) {
			mProgress = new DialogProgress(mContext);
		}
		mProgress.setMsg(msg);
		mProgress.show();
	}

	protected void dismissProgress() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.stop();
			mProgress.dismiss();
			// Cleared after dismissal so that the next showProgress builds a new dialog; a dialog
			// that is not showing is left alone.
			mProgress = null;
		}
	}
}
