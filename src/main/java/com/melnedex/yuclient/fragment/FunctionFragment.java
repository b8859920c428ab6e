/*
 * Shows the home shop list: a list that loads more on pull-up, with a header holding an
 * auto-scrolling banner carousel, category and area pickers, and a nearby button. All filters live
 * in one shared request object, mReq, and every load goes through getDataFromService, which puts
 * currentPage into it and fetches. On success it replaces the carousel, then either resets or
 * appends the list depending on which page was asked for. Pull-up, the nearby location result,
 * popup picks and setCatId each change mReq or currentPage before calling it. A Handler loop
 * started in initData advances the carousel every three seconds until onDestroy removes it.
 */
package com.melnedex.yuclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.map.geolocation.TencentLocation;
import com.viewpagerindicator.CirclePageIndicator;
import com.melnedex.client.dialog.HomePopWind;
import com.melnedex.client.dialog.OnPopWindListener;
import com.melnedex.yuclient.R;
import com.melnedex.yuclient.activity.SearchActivity;
import com.melnedex.yuclient.adapter.FunctionPageAdapter;
import com.melnedex.yuclient.adapter.HorizontalScrollViewPagerAdapter;
import com.melnedex.yuclient.base.BaseFragment;
import com.melnedex.yuclient.domain.FunctionDataInfo;
import com.melnedex.yuclient.domain.HomeShopsReq;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.net.XRequestCallBack;
import com.melnedex.yuclient.utils.CacheUtils;
import com.melnedex.yuclient.utils.JsonHelper;
import com.melnedex.yuclient.utils.LocationHelper;
import com.melnedex.yuclient.utils.Logger;
import com.melnedex.yuclient.utils.UIHelper;
import com.melnedex.yuclient.view.HorizontalScrollViewPager;
import com.melnedex.yuclient.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragment layout
 */
public class FunctionFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private PullToRefreshListView plFunctionList;
	private HorizontalScrollViewPager vpCarousel;
	/**
	 * Last successfully parsed response. It is null until the first load succeeds and again after
	 * a failed parse, and setCatId reads its category list for the label.
	 */
	FunctionDataInfo functionData = null;
	private HorizontalScrollViewPagerAdapter carouselAdapter;
	private FunctionPageAdapter functionAdapter;

	private TextView tvClassfy;
	private TextView tvArea;
	// 首页获取所有数据的请求实体
	private HomeShopsReq mReq;
	private LoadingView loadingView;
	/**
	 * Built once, from the first successful response, so its category and area lists come from
	 * that response only.
	 */
	private HomePopWind classifyPopWind;
	/**
	 * Carousel tick counter. It only grows and is reduced modulo the banner count when used.
	 */
	private int count;
	private Handler handler;
	private CirclePageIndicator mCpi;
	private PwListener pwListener = new PwListener();
	/**
	 * Page to request next: 1 replaces the list, and higher values append to it.
	 */
	private int currentPage;

	@Override
	public View initView(LayoutInflater mInflater) {
		View view = mInflater.inflate(R.layout.main_function_page_layout, null);
		// initView must run first, because it creates tvClassfy and tvArea, which initListener
		// attaches to. initVariable creates mReq before any load reads it.
		initView(view, mInflater);
		initVariable();
		initListener(view);
		return view;
	}

	/**
	 * 初始化变量
	 */
	private void initVariable() {
		// An existing request is kept, so category, area and coordinates survive a reset and only
		// the page goes back to 1.
		if (mReq == null)
			mReq = new HomeShopsReq();
		currentPage = 1;
	}

	/**
	 * 供外部Activity跳转调用
	 * 
	 * @param catId
	 */
	public void setCatId(String catId) {
		initVariable();
		mReq.setCatid(catId);
		// The request is asynchronous, so the label below is matched against the category list of
		// the previous response, not the one this call fetches. With no prior response the label
		// stays unchanged.
		getDataFromService();
		if (functionData != null && functionData.catlist != null) {
			for (FunctionDataInfo.CatList info : functionData.catlist) {
				if (info.catid.equals(catId)) {
					tvClassfy.setText(info.cname);
					break;
				}
			}
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		getDataFromService();
		initTime();
	}

	private void initView(View paView, LayoutInflater mInflater) {
		paView.findViewById(R.id.home_rl_search).setOnClickListener(this);
		plFunctionList = (PullToRefreshListView) paView
				.findViewById(R.id.main_function_page_listview);
		// Only pulls from the list end are enabled, and each pull-up fires onPullUpToRefresh.
		plFunctionList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		plFunctionList.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉刷新...");
		plFunctionList.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"松开刷新");
		plFunctionList.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新");

		plFunctionList.getLoadingLayoutProxy(false, true).setPullLabel(
				"加载更多...");
		plFunctionList.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"加载更多...");
		plFunctionList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"加载更多...");

		loadingView = (LoadingView) paView.findViewById(R.id.main_loadingView);
		// The loading view covers the list while it has no rows, and it carries the retry hook set
		// in onFailure.
		plFunctionList.setEmptyView(loadingView);

		View functionLvHeaderView = mInflater.inflate(
				R.layout.function_page_listview_header, null);
		tvClassfy = (TextView) functionLvHeaderView
				.findViewById(R.id.function_page_classfy);
		tvArea = (TextView) functionLvHeaderView
				.findViewById(R.id.function_page_area);
		vpCarousel = (HorizontalScrollViewPager) functionLvHeaderView
				.findViewById(R.id.function_page_hscrollview);
		mCpi = (CirclePageIndicator) functionLvHeaderView
				.findViewById(R.id.function_page_cpi);
		carouselAdapter = new HorizontalScrollViewPagerAdapter(mContext);
		vpCarousel.setAdapter(carouselAdapter);
		mCpi.setViewPager(vpCarousel);
		// The header becomes the first list row, which is why onItemClick subtracts the header
		// count.
		plFunctionList.getRefreshableView().addHeaderView(functionLvHeaderView);
		plFunctionList.setOnItemClickListener(this);
		functionAdapter = new FunctionPageAdapter(mContext);
		plFunctionList.setAdapter(functionAdapter);
		plFunctionList.setOnRefreshListener(new RefreshListener());
	}

	private void initListener(View paView) {
		tvClassfy.setOnClickListener(this);
		tvArea.setOnClickListener(this);
		paView.findViewById(R.id.function_page_nearby)
				.setOnClickListener(this);
	}

	/**
	 * 控制viewpager当作广告条的自动切换
	 */
	private void initTime() {
		// A non-null handler means a carousel loop was already posted, so repeated calls never
		// start a second one. onDestroy removes the loop.
		if (handler == null) {
			handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (carouselAdapter.getCount() != 0) {
						// The page index wraps with the banner count, e.g. count 7 with 3 banners
						// shows item 1. An empty carousel waits for the next tick.
						int currentItem = count
								% carouselAdapter.getCount();
						vpCarousel.setCurrentItem(currentItem);
						count++;
					}
					// The tick reposts itself whether or not there are banners, so the loop runs
					// until onDestroy removes it.
					handler.postDelayed(this, 3000);

				}
			}, 3000);
		}

	}

	/**
	 * 从服务器获取数据
	 */
	private void getDataFromService() {
		// The page goes into the request here, so callers only set currentPage. mReq.getPage() in
		// the callbacks then reads the page this response was asked for, unless another call
		// changed it meanwhile.
		mReq.setPage(currentPage);
		if (loadingView != null) {
			loadingView.startAnimation();
		}
		ClientRequest.getShopList(mReq, new XRequestCallBack() {

			@Override
			protected void onSuccess(String result) {
				dismissProgress();
				Logger.i("json", result);

				if (loadingView != null) {
					loadingView.stopAnimation();
				}

				// A parse exception is treated like a null result: functionData is cleared and the
				// toast branch runs.
				try {
					functionData = JsonHelper.getObject(result,
							FunctionDataInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
					functionData = null;
				}

				// On a bad response for page 3, currentPage drops to 2, so the next pull-up's
				// increment requests 3 again. Page 1 never drops below 1.
				if (functionData == null) {
					UIHelper.showShortToast("获取数据异常");
					plFunctionList.onRefreshComplete();
					// The next pull-up asks for the failed page again.
					currentPage = Math.max(1, mReq.getPage() - 1);
				} else {
					// Only the first page's raw JSON is cached under homeData, so appended pages
					// never overwrite it.
					if (mReq.getPage() == 1) {
						CacheUtils.setCache("homeData", result, mContext);
					}
					if (classifyPopWind == null) {
						classifyPopWind = new HomePopWind(mContext,
								functionData, pwListener);
					}
					// Carousel and list are filled before the pull indicator is released.
					initShopListData(functionData);
					plFunctionList.onRefreshComplete();
				}
			}

			@Override
			protected void onFailure(String msg) {
				dismissProgress();
				UIHelper.showShortToast(msg);
				plFunctionList.onRefreshComplete();
				// The next pull-up asks for the failed page again.
				currentPage = Math.max(1, mReq.getPage() - 1);
				// The retry asks for currentPage.
				if (loadingView != null) {
					loadingView
							.setOnLoadFaildListener(new LoadingView.OnLoadingViewListener() {

								@Override
								public void loadingFaild() {
									getDataFromService();
								}
							});

				}
			}

		});

	}

	/**
	 * 初始化页面上数据列表 和ViewPager
	 * 
	 * @param functionData
	 */
	private void initShopListData(FunctionDataInfo functionData) {

		// 初始化ViewPager
		initHorizontalScrollView(functionData);

		// 初始化ListView
		if (functionData.shoplist != null && functionData.shoplist.size() > 0) {
			// A non-empty page 1 replaces the list, and later pages append to it.
			if (mReq.getPage() == 1) {
				functionAdapter.clear();
			}
			functionAdapter.addListData(functionData.shoplist);
		} else {
			// An empty later page means the end of the list has been reached. An empty page 1 lets
			// the adapter show its no-data state instead.
			if (mReq.getPage() != 1) {
				UIHelper.showShortToast("已经是最后");
			} else {
				functionAdapter.notifyNodata();
			}
		}

	}

	/**
	 * 设置 viewpager 的数据
	 * 
	 * @param functionData
	 */
	private void initHorizontalScrollView(FunctionDataInfo functionData) {
		if (carouselAdapter != null && functionData != null) {
			List<String> listData = new ArrayList<String>();
			if (functionData.banner_list != null
					&& functionData.banner_list.size() > 0) {
				for (FunctionDataInfo.Banner bann : functionData.banner_list) {
					listData.add(ClientRequest.getImgUrl(bann.img));
				}
			} else if (functionData.banner != null) {
				listData.add(ClientRequest.getImgUrl(functionData.banner));
				listData.add(ClientRequest.getImgUrl(functionData.banner));
				listData.add(ClientRequest.getImgUrl(functionData.banner));
			}

			// With neither banner field set, an empty list is passed.
			carouselAdapter.setListData(listData);
		} else {
			List<String> listData = new ArrayList<String>();
			listData.add("" );
			carouselAdapter.setListData(listData);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.function_page_nearby:
			showProgress("正在定位...");
			// Location resolves asynchronously. The progress dialog stays up until the load
			// callback dismisses it, or until a failed fix dismisses it here.
			new LocationHelper(mContext, new LocationHelper.ILocationListener() {

				@Override
				public void onLocationResult(TencentLocation location,
						boolean isSucceed) {
					if (isSucceed) {

						// The coordinates replace earlier ones in mReq and the list restarts at
						// page 1, while category and area filters are kept.
						mReq.setLat(location.getLatitude());
						mReq.setLng(location.getLongitude());
						currentPage = 1;
						getDataFromService();
					} else {
						dismissProgress();
					}

				}
			});

			break;
		case R.id.function_page_classfy:
			// The pickers need the popup built from the first successful response, so until then
			// these taps do nothing.
			if (classifyPopWind != null) {
				classifyPopWind.showClassfyPW(v);
			}
			break;
		case R.id.function_page_area:
			if (classifyPopWind != null) {
				classifyPopWind.showAreaPW(v);
			}
			break;

		case R.id.home_rl_search:
			Intent intent = new Intent(mContext, SearchActivity.class);
			mContext.startActivity(intent);
			break;
		}
	}

	/**
	 * 列表条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Row positions include the header: with one header, position 1 maps to adapter item
			// 0. A tap on the header gives index -1, and any exception from the lookup or
			// navigation is ignored.
			FunctionDataInfo.Shop shop = functionAdapter.getItem(position
					- plFunctionList.getRefreshableView().getHeaderViewsCount());
			UIHelper.gotoOrderActivity(mContext, shop, false);
		} catch (Exception e) {
		}
	}

	/**
	 * ListView上的刷新
	 */
	private class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
			// Restarts at page 1, so the success handler clears the list before adding.
			currentPage = 1;
			getDataFromService();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
			// Requests the next page. If the load fails, the callbacks step currentPage back.
			currentPage = currentPage + 1;
			getDataFromService();
		}

	}

	/**
	 * PopWind选择类别后的监听事件
	 */
	private class PwListener implements OnPopWindListener {

		@Override
		public void onPopwindResult(int type, String id, String subId,
				String name) {
			switch (type) {
			// Any type other than TYPE_CLASSFY is treated as an area pick with city id and town id.
			case OnPopWindListener.TYPE_CLASSFY:
				mReq.setCatid(id);
				tvClassfy.setText(name);
				break;

			default:
				mReq.setCityid(id);
				mReq.setTownid(subId);
				tvArea.setText(name);
				break;
			}

			// A category or area pick replaces any coordinates stored by the nearby button with
			// -1.0 and restarts at page 1.
			mReq.setLat(-1.0);
			mReq.setLng(-1.0);
			currentPage = 1;
			showProgress("正在加载...");
			// The list is emptied immediately rather than on response, so the loading view shows
			// while the new filter loads.
			functionAdapter.clear();
			getDataFromService();
		}

	}

	@Override
	public boolean loadOne() {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Removes the pending carousel tick, which also ends the self-reposting loop.
			handler.removeCallbacksAndMessages(null);
		}
	}

}
