/*
 * Shows all of the user's orders in a list. initView inflates the layout, attaches a
 * MoreOrderAdapter and hands the list the click listener given to the constructor. initData then
 * loads the current user's entries through ClientRequest.getShopCarAll. It either adds them to the
 * adapter or tells the loading view there is nothing to show.
 */
package com.melnedex.yuclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.adapter.MoreOrderAdapter;
import com.melnedex.yuclient.base.BaseFragment;
import com.melnedex.yuclient.domain.MoreOrderResp;
import com.melnedex.yuclient.mgr.UserLoginManager;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.net.XRequestCallBack;
import com.melnedex.yuclient.utils.JsonHelper;
import com.melnedex.yuclient.utils.UIHelper;
import com.melnedex.yuclient.view.LoadingView;

/**
 * @文件名 MoreOrderFragment.java
 *
 * @功能说明 所有订单
 */
public class MoreOrderFragment extends BaseFragment {
	private ListView lvOrders;
	private LoadingView loadingView;
	private MoreOrderAdapter adapter;
	/**
	 * Null when the no-argument constructor was used, so list rows then have no click handling
	 * here.
	 */
	private AdapterView.OnItemClickListener listener;
	
	/**
	 * For a fragment the system recreates. MoreOrderActivity puts a new list in its place at once.
	 */
	public MoreOrderFragment() {
	}

	public MoreOrderFragment(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view=inflater.inflate(R.layout.fragment_more_order, null);
		lvOrders=(ListView) view.findViewById(R.id.fragment_more_order_listView);
		loadingView=(LoadingView) view.findViewById(R.id.more_order_loadingView);
		// While the adapter holds no rows, the loading view stands in for the list, covering both
		// the waiting and the no-data state.
		lvOrders.setEmptyView(loadingView);
		adapter=new MoreOrderAdapter(getContext());
		lvOrders.setAdapter(adapter);
		lvOrders.setOnItemClickListener(listener);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		String userId=UserLoginManager.getInstance().getUserInfo(getContext()).getUserId();
		ClientRequest.getShopCarAll(userId,new XRequestCallBack() {
			
			@Override
			protected void onSuccess(String result) {
				MoreOrderResp resp=JsonHelper.getObject(result, MoreOrderResp.class);
				// A reply that does not parse leaves the loading view as it was.
				if(resp!=null){
					if(resp.shopcar_all.size()>0){
						adapter.addDatas(resp.shopcar_all);
					}else{
						loadingView.notifyNodata();
					}
				}
			}
			
			@Override
			protected void onFailure(String msg) {
				UIHelper.showShortToast(msg);
			}
		});
	}

}
