/*
 * Shows a shop's ordering page, with dish categories in the left list, that category's dishes in
 * the right list, and the cart's total price and item count at the bottom. initView binds the
 * views and points the shared SubmitOrderManager cart at this shop. initData then starts the dish
 * request and creates both adapters, and parserJson fills them from the server response or, when
 * the request fails, from the copy cached under the shop id. Cart changes arrive as Observer
 * callbacks from WatchCartChangeManager, which reread price and count from SubmitOrderManager. An
 * outside LoadServiceListener hears when loading fails or finishes, and gets the shop name when it
 * finishes.
 */
package com.melnedex.yuclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.activity.CaiDetailsActivity;
import com.melnedex.yuclient.adapter.OrderContentAdapter;
import com.melnedex.yuclient.adapter.OrderMenuAdapter;
import com.melnedex.yuclient.base.BaseFragment;
import com.melnedex.yuclient.domain.FunctionDataInfo;
import com.melnedex.yuclient.domain.ShopCaiInfo;
import com.melnedex.yuclient.mgr.SubmitOrderManager;
import com.melnedex.yuclient.mgr.WatchCartChangeManager;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.net.XRequestCallBack;
import com.melnedex.yuclient.utils.CacheUtils;
import com.melnedex.yuclient.utils.JsonHelper;
import com.melnedex.yuclient.utils.UIHelper;
import com.melnedex.yuclient.view.LoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class OrderPlaceFragment extends BaseFragment implements Observer,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private View mPlaceView;

	private View mHeaderView;

	private TextView mTextViewHeader;

	private ListView mListViewMenu;
	private ListView mListViewContent;

	private OrderMenuAdapter mOrderMenuAdapter;

	private OrderContentAdapter mContentAdapter;

	private Button mBtToConfirm;
	private TextView mAllPrice;

	/**
	 * Read from the arguments in onCreate; its shopid keys the request, the cache and the cart.
	 */
	private FunctionDataInfo.Shop mShop;
	private TextView tvAmount;

	private ImageView ivCartIcon;// 右上购物车

	private TextView mTvShopTip;

	private LoadingView loadingView;
	
	/**
	 * The system uses this constructor to recreate the fragment, and onCreate then reads the shop
	 * from the restored arguments.
	 */
	public OrderPlaceFragment() {
	}

	/**
	 * The shop is kept in the arguments, so a fragment the system recreates still has it.
	 */
	public OrderPlaceFragment(FunctionDataInfo.Shop shop) {
		Bundle args = new Bundle();
		args.putSerializable("shop", shop);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding a "shop" entry, which the one-argument constructor supplies.
		mShop = (FunctionDataInfo.Shop) getArguments().getSerializable("shop");
		// Registration happens before initView, so update() can arrive while the views are still
		// null. onDestroy removes it.
		WatchCartChangeManager.getInstance().addObserver(this);
	}
	public boolean loadOne(){
		return true;
	}
	/* 
	 * 加载跟数据加载相关的接口
	 */
public interface LoadServiceListener{
	void loadFinished(String shopName);
	void loadFaild();
}
	@Override
	public View initView(LayoutInflater inflater) {
		mPlaceView = inflater.inflate(R.layout.fragment_order_place_page, null);

		mListViewMenu = (ListView) mPlaceView
				.findViewById(R.id.frm_order_menu_listview);
		mListViewContent = (ListView) mPlaceView
				.findViewById(R.id.frm_order_content_listview);
		mBtToConfirm = (Button) mPlaceView
				.findViewById(R.id.comm_buttom_sure);
		mAllPrice = (TextView) mPlaceView
				.findViewById(R.id.comm_buttom_toatlPrice);
		tvAmount = (TextView) mPlaceView
				.findViewById(R.id.pshop_order_place_amount);

		mTvShopTip = (TextView) mPlaceView
				.findViewById(R.id.frg_order_place_shoptip);

		ivCartIcon = (ImageView) mPlaceView
				.findViewById(R.id.frg_order_place_rIcon);

		loadingView = (LoadingView) mPlaceView
				.findViewById(R.id.fragment_order_loadingView);
		// The loading view stands in for the dish list while the content adapter has no rows.
		mListViewContent.setEmptyView(loadingView);

		mHeaderView = inflater.inflate(
				R.layout.fragment_order_place_page_header, null);

		mTextViewHeader = (TextView) mHeaderView
				.findViewById(R.id.frg_order_place_page_header_textView);

		// 加header
		mListViewContent.addHeaderView(mHeaderView);

		// The header takes list position 0, so onItemClick subtracts the header count before
		// looking up a dish.
		mListViewContent.setOnItemClickListener(this);

		// 设置点击事件
		mBtToConfirm.setOnClickListener(this);
		ivCartIcon.setOnClickListener(this);
		// 设置shopid为购物车ID
		SubmitOrderManager.getInstance().setShopId(mShop.shopid);

		// Count and price start from whatever the manager already holds, before any cart-change
		// notification.
		tvAmount.setText(SubmitOrderManager.getInstance().getCaiCount() + "");
		mAllPrice.setText(SubmitOrderManager.getInstance().getAllPrice());

		return mPlaceView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		// 去服务器下载数据，失败时显示本地缓存
		getDataFromService();

		// 初始左边菜谱部分。
		mOrderMenuAdapter = new OrderMenuAdapter(mContext);
		mListViewMenu.setAdapter(mOrderMenuAdapter);
		mListViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A category tap sets the header text, highlights the row and replaces the dish
				// list with that category's dishes.
				ShopCaiInfo.Shop.CaiCat model = mOrderMenuAdapter.getItem(position);

				mTextViewHeader.setText(model.getCname());
				mOrderMenuAdapter.setSelectPosition(position);
				if (mContentAdapter != null) {
					mContentAdapter.setCaiData(model);
				}
			}
		});

		// 初始化右边的adapter
		mContentAdapter = new OrderContentAdapter(mContext, mShop, tvAmount);

		mListViewContent.setAdapter(mContentAdapter);
	}

	/**
	 * 从服务器下载数据
	 */
	private void getDataFromService() {
		loadingView.startAnimation();
		// On success the raw response is parsed and then stored under the shop id, which is the
		// fallback used by onFailure.
		ClientRequest.getCaiFromShop(mShop.shopid, new XRequestCallBack() {

			@Override
			protected void onSuccess(String result) {
				loadingView.stopAnimation();
				parserJson(result);
				// 添加缓存
				CacheUtils.setCache(mShop.shopid, result, mContext);
			}

			@Override
			protected void onFailure(String msg) {
				if(mListener!=null){
					mListener.loadFaild();
				}
				// The cache is read with an empty default, so a shop never cached takes the retry
				// branch.
				String jsonStr = CacheUtils.getCache(mShop.shopid, "");
				if (TextUtils.isEmpty(jsonStr)) {
					
					// With no cached data, the loading view is given a callback that reruns this
					// whole request when its failure action fires.
					loadingView
							.setOnLoadFaildListener(new LoadingView.OnLoadingViewListener() {

								@Override
								public void loadingFaild() {
									getDataFromService();
								}

							});
				} else {
					loadingView.stopAnimation();
					parserJson(jsonStr);
				}
			}
		});
	}

	/**
	 * 解析json，并设置到各个对象中
	 * 
	 * @param result
	 */
	private void parserJson(String result) {
		// If parsing returns null, nothing is updated and the listener is not told the load
		// finished.
		ShopCaiInfo sci = JsonHelper.getObject(result, ShopCaiInfo.class);
		if (sci != null) {
			// Both setters skip their work while the adapters are still null, because initData
			// creates them after starting the request.
			setMenuData(sci);
			setCaiData(sci);
			if(mListener!=null){
				mListener.loadFinished(sci.getShop().getShopname());
			}
		
		}
	}

	/**
	 * 设置菜品的数据
	 */
	private void setCaiData(ShopCaiInfo sci) {
		if (mContentAdapter != null) {
			if (sci.getShop() != null) {
				if (sci.getShop().getCailist() != null
						&& sci.getShop().getCailist().size() > 0) {

					// The dish list starts on the first named category, the one the menu header
					// shows.
					for (ShopCaiInfo.Shop.CaiCat cat : sci.getShop().getCailist()) {
						if (!TextUtils.isEmpty(cat.getCname())) {
							mContentAdapter.setCaiData(cat);
							break;
						}
					}
				}
			}
		}
		// 提示设置
		if (sci.getShop() != null) {
			// The shop's ad text is shown whenever the shop is present, even if the dish adapter
			// is gone.
			mTvShopTip.setText(sci.getShop().getShopad());
		}
	}

	/**
	 * 设置菜谱的数据
	 */
	private void setMenuData(ShopCaiInfo sci) {
		if (sci.getShop() != null) {
			if (mOrderMenuAdapter != null) {
				List<ShopCaiInfo.Shop.CaiCat> menus = new ArrayList<ShopCaiInfo.Shop.CaiCat>();
				// Categories with an empty name are left out of the menu; if none remain, or the
				// shop has no category list, the loading view shows its no-data state.
				if (sci.getShop().getCailist() != null) {
					for (ShopCaiInfo.Shop.CaiCat cat : sci.getShop().getCailist()) {
						if(!TextUtils.isEmpty(cat.getCname())){
							menus.add(cat);
						}
					}
				}

				// For categories named "", "Soup" and "Rice", the menu gets Soup and Rice, the
				// header shows Soup, and setCaiData opens on Soup too.
				mOrderMenuAdapter.setListData(menus);

				if (menus.size() > 0) {
					mTextViewHeader.setText(menus.get(0).getCname());
				}else{
					loadingView.notifyNodata();
				}
			}
		}
	}

	// 购物车发出的提示
	@Override
	public void update(Observable observable, Object data) {
		// Views may not exist yet because observation starts in onCreate.
		if (mAllPrice != null && tvAmount != null) {
			mAllPrice.setText(SubmitOrderManager.getInstance().getAllPrice());
			tvAmount.setText(SubmitOrderManager.getInstance().getCaiCount()
					+ "");
		}
	}

	@Override
	public void onStart() {
		// Redraws the dish rows each time the fragment starts again, such as after returning from
		// the details activity opened in onItemClick.
		if (mContentAdapter != null) {
			mContentAdapter.notifyDataSetChanged();
		}
		super.onStart();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The confirm button and the cart icon lead to the same confirm screen for this shop.
		case R.id.comm_buttom_sure:
			UIHelper.toConfirmActivity(mContext, mShop);
			break;
		case R.id.frg_order_place_rIcon:
			UIHelper.toConfirmActivity(mContext, mShop);
			break;
		default:
			break;
		}
	}
	/**
	 * Public and possibly null; each use checks it first.
	 */
	public LoadServiceListener mListener;
	public void setOnLoadServiceListener(LoadServiceListener  loadServiceListener){
		mListener = loadServiceListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The first dish is at list position 1 and maps to adapter index 0; the details screen
		// opens only when a dish is returned.
		ShopCaiInfo.Shop.CaiCat.Cai cai = mContentAdapter.getItem(position
				- mListViewContent.getHeaderViewsCount());

		if (cai != null) {
			Intent intent = new Intent(mContext, CaiDetailsActivity.class);
			intent.putExtra("item_cai", cai);
			intent.putExtra("shop", mShop);
			// The total is passed as the text currently displayed, not recomputed.
			intent.putExtra("all_price", mAllPrice.getText().toString());
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops cart notifications; the nulled adapters also make the setters in parserJson skip
		// their work if a late response arrives.
		WatchCartChangeManager.getInstance().deleteObserver(this);
		mOrderMenuAdapter = null; 
		mContentAdapter = null; 
		mListViewMenu = null; 
		mListViewContent = null; 
	}
}
