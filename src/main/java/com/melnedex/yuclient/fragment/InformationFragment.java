/*
 * Shows articles grouped by date in an expandable list that loads further pages on pull-up.
 * getArtList requests the current page, and a successful response turns each dated item into a
 * group row with its articles as children. The adapter is cleared first for page 1, and every
 * group is expanded after each load. An empty page sets isEnd, after which pull-ups only show a
 * toast, while a failure steps page back and arms the loading view's retry. Group rows ignore
 * taps, and tapping an article opens it in WebArtActivity.
 */
package com.melnedex.yuclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.melnedex.yuclient.R;
import com.melnedex.yuclient.activity.WebArtActivity;
import com.melnedex.yuclient.adapter.ExpandableListAdapter;
import com.melnedex.yuclient.base.BaseFragment;
import com.melnedex.yuclient.domain.ArtResp;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.net.XRequestCallBack;
import com.melnedex.yuclient.utils.JsonHelper;
import com.melnedex.yuclient.utils.UIHelper;
import com.melnedex.yuclient.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯
 */
public class InformationFragment extends BaseFragment {
	private ExpandableListAdapter adapter;
	private ExpandableListView elv;
	// 下拉刷新容器
	private PullToRefreshExpandableListView refreshScrollView;

	/**
	 * Set once a page comes back with no articles. After that, pull-up never requests again, until
	 * initData resets it with page.
	 */
	private boolean isEnd = false;
	private int page = 1;
	private LoadingView loadingView;

	@Override
	public View initView(LayoutInflater inflater) {
		View mParentView = LayoutInflater.from(mContext).inflate(
				R.layout.main_information_page_layout, null);
		// The refresh container must be set up first, since initView takes the list from it.
		initRefreshScrollView(mParentView);
		initView(mParentView);
		return mParentView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		page = 1;
		isEnd = false;
		getArtList();
	}

	/**
	 * 初始化下拉刷新容器
	 * 
	 * @param paView
	 */
	private void initRefreshScrollView(View paView) {
		refreshScrollView = (PullToRefreshExpandableListView) paView
				.findViewById(R.id.information_ptrsv);
		// Only pull-ups from the end are enabled, so the end labels below are the ones shown.
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(
				"加载更多...");
		refreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载");
		refreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载");
		refreshScrollView.setOnRefreshListener(new IRefreshListener());
		refreshScrollView.setPullToRefreshOverScrollEnabled(false);

		loadingView = (LoadingView) paView
				.findViewById(R.id.main_information_loadingView);
		// The loading view covers the empty list while the first page loads or after it fails.
		refreshScrollView.getRefreshableView().setEmptyView(loadingView);
	}

	/**
	 * 初始化
	 * 
	 * @param rootView
	 */
	private void initView(View rootView) {
		((TextView) rootView.findViewById(R.id.view_title_bar_title))
				.setText("资讯");
		rootView.findViewById(R.id.view_title_bar_back).setVisibility(View.INVISIBLE);

		elv = refreshScrollView.getRefreshableView();
		elv.setCacheColorHint(getResources().getColor(R.color.white));
		elv.setDivider(null);
		elv.setDividerHeight(0);
		elv.setChildDivider(null);
		elv.setGroupIndicator(null);

		adapter = new ExpandableListAdapter(mContext);
		elv.setAdapter(adapter);
		elv.setOnChildClickListener(new ChildClickListener());

		// 父级Item不能Click
		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the tap, so groups opened by expandGroup stay expanded.
				return true;
			}
		});
	}

	/**
	 * 获取资讯数据
	 */
	private void getArtList() {
		loadingView.startAnimation();
		// Requests whatever is in page, so callers change page before calling.
		ClientRequest.getArtList("4", page, new XRequestCallBack() {

			@Override
			protected void onSuccess(String result) {
				loadingView.stopAnimation();
				refreshScrollView.onRefreshComplete();
				// A response that parses to null is dropped without a message, and the indicators
				// were already stopped above.
				ArtResp artResp = JsonHelper.getObject(result, ArtResp.class);
				if (artResp != null) {
					initArtData(artResp);
					
				}
			}

			@Override
			protected void onFailure(String msg) {
				UIHelper.showShortToast(msg);
				refreshScrollView.onRefreshComplete();
				// The next pull-up asks for the failed page again.
				if (page > 1) {
					page--;
				}
				// The retry calls getArtList with the current page.
				loadingView.setOnLoadFaildListener(new LoadingView.OnLoadingViewListener() {
					
					@Override
					public void loadingFaild() {
						getArtList();
					}
				});
			}
		});

	}

	/**
	 * 初始化数据
	 * 
	 * @param artResp
	 */
	private void initArtData(ArtResp artResp) {

		if (artResp.art != null && artResp.art.size() > 0) {
			// Each dated item becomes one group title, and its article list becomes that group's
			// children, in response order.
			List<String> gList = new ArrayList<String>();
			List<List<ArtResp.ArtList>> cList = new ArrayList<List<ArtResp.ArtList>>();
			for (ArtResp.ArtItems item : artResp.art) {
				gList.add(item.art_date);
				cList.add(item.art_list);
			}
			// Page 1 replaces earlier data, and later pages append groups after the existing ones.
			if (page == 1) {
				adapter.clear();
			}
			adapter.addDatas(gList, cList);
			// Expands every group, old and new, because the count covers the whole adapter.
			expandGroup(adapter.getGroupCount());

		} else {
			// A missing or empty article list marks the end, and the adapter keeps what it already
			// has.
			isEnd = true;
		}

	}

	/**
	 * 展开所有列表项
	 * 
	 * @param size
	 */
	private void expandGroup(int size) {
		for (int i = 0; i < size; i++) {
			elv.expandGroup(i);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 下拉刷新监听
	 */
	class IRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ExpandableListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ExpandableListView> refreshView) {
			// Pull-down loads nothing and only closes the indicator.
			refreshScrollView.onRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ExpandableListView> refreshView) {

			if (!isEnd) {
				// page advances before the request, and onFailure steps it back so the same page
				// is tried again.
				page++;
				getArtList();
			} else {
				UIHelper.showShortToast("已经到最后一页");
				// With no more pages, the indicator is released after a one-second delay.
				refreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshScrollView.onRefreshComplete();
					}
				}, 1 * 1000);
			}
		}
	}


	/**
	 * 点击列表
	 */
	private class ChildClickListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView paParent, View paV,
				int groupPosition, int childPosition, long id) {
			ArtResp.ArtList art = adapter.getChild(groupPosition, childPosition);

			Intent mIntent = new Intent(mContext, WebArtActivity.class);
			// The tapped article is handed to WebArtActivity under the artlist key.
			mIntent.putExtra("artlist", art);
			mContext.startActivity(mIntent);
			// Returning true marks the click as handled.
			return true;
		}

	}

}
