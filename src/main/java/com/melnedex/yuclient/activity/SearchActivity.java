/*
 * Searches shops by keyword and lists the results; tapping a result opens OrderActivity with that
 * shop. Each search requests page 1 only and replaces the whole list on success, so results never
 * pile up across searches. The list shows the "none" text view whenever the adapter is empty, both
 * before the first search and after a search that finds nothing.
 */
package com.melnedex.yuclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.adapter.FunctionPageAdapter;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.domain.FunctionDataInfo;
import com.melnedex.yuclient.domain.HomeShopsReq;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.net.XRequestCallBack;
import com.melnedex.yuclient.utils.JsonHelper;
import com.melnedex.yuclient.utils.UIHelper;

public class SearchActivity extends BaseActivity {
	
	private FunctionPageAdapter mFunctionPageAdapter;
	private TextView tvNone;
	private EditText etEnter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
		initListener();
	}
	
	/**
	 * 初始化控件
	 * */
	private void initView() {
		etEnter = (EditText) findViewById(R.id.search_et_enter);
		tvNone = (TextView) findViewById(R.id.search_none);
		ListView lvShop = (ListView)findViewById(R.id.search_shop_list);
		// With the empty view set, the list hides itself and tvNone appears whenever the adapter
		// has no items.
		lvShop.setEmptyView(tvNone);
		mFunctionPageAdapter = new FunctionPageAdapter(this);
		lvShop.setAdapter(mFunctionPageAdapter);
		lvShop.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * 初始化监听
	 * */
	private void initListener() {
		ClickListener clickListener = new ClickListener();
		findViewById(R.id.search_iv_back).setOnClickListener(clickListener);
		findViewById(R.id.search_iv_sear).setOnClickListener(clickListener);
	}
	
	/**
	 * 搜索</br>
	 */
	private void doSearchByKeyWord() {
		// An empty or whitespace-only keyword is rejected with a toast before any request is sent.
		String keyword = etEnter.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			UIHelper.showShortToast("请输入搜索内容");
		} else {
			showProgress("正在搜索...");
			HomeShopsReq req = new HomeShopsReq();
			// Only the first page is requested; nothing here loads further pages.
			req.setPage(1);
			req.setKeyword(keyword);
			ClientRequest.getShopList(req, new XRequestCallBack() {

				@Override
				protected void onSuccess(String result) {
					dismissProgress();
					FunctionDataInfo functionData = JsonHelper.getObject(result, FunctionDataInfo.class);
					// The adapter is cleared before adding, so new results replace the old ones
					// instead of being appended.
					mFunctionPageAdapter.clear();
					mFunctionPageAdapter.addListData(functionData.shoplist);
				}

				@Override
				protected void onFailure(String msg) {
					dismissProgress();
					showToast(msg);
				}
			});
		}
	}

	/**
	 * 点击事件监听器
	 * */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_iv_sear:
				doSearchByKeyWord();
				break;

			// Only the back icon reaches here, so it closes the screen.
			default:
				finish();
				break;
			}
		}

	}
	
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked position maps straight to the adapter item, which is passed to
			// OrderActivity under the "shopinfo" extra.
			FunctionDataInfo.Shop shop = mFunctionPageAdapter.getItem(position);
			Intent orderintent = new Intent(SearchActivity.this, OrderActivity.class);
			orderintent.putExtra("shopinfo", shop);
			startActivity(orderintent);
		}
		
	}

}
