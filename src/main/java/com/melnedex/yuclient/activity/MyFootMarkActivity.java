/*
 * Lists the logged-in user's past orders and opens OrderDetailActivity for the tapped one. getData
 * requests the list by user id and parses the JSON reply into FootMarkResp. It then adds order_all
 * to the adapter that initView created. A placeholder view stands in while the list has no rows.
 */
package com.melnedex.yuclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.adapter.FootmarkListAdapter;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.domain.FootMarkResp;
import com.melnedex.yuclient.mgr.UserLoginManager;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.net.XRequestCallBack;
import com.melnedex.yuclient.utils.JsonHelper;

public class MyFootMarkActivity extends BaseActivity {

	private FootmarkListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_footmark);
		initView();
		// This must run after initView, because the callback adds rows to mAdapter.
		getData();
		initListener();
	}
	
	private void initView(){
		TextView tvTitle = (TextView) findViewById(R.id.view_title_bar_title);
		ListView lvFootMark = (ListView) findViewById(R.id.my_footmark_list);
		TextView tvNone = (TextView) findViewById(R.id.my_footmark_none);
		// The placeholder shows whenever the adapter is empty, which includes while loading, after
		// a failure and after a reply that cannot be parsed.
		lvFootMark.setEmptyView(tvNone);
		tvTitle.setText("我的足迹");
		mAdapter = new FootmarkListAdapter(this);
		lvFootMark.setAdapter(mAdapter);
		
		lvFootMark.setOnItemClickListener(new ItemClick());
	}
	
	private void initListener(){
		findViewById(R.id.view_title_bar_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void getData(){
		showProgress("正在加载...");
		// The stored user info must be present here, since getUserId is called on it directly.
		String userid = UserLoginManager.getInstance().getUserInfo(this).getUserId();
		ClientRequest.getMyFootMark(userid, new XRequestCallBack() {
			
			@Override
			protected void onSuccess(String result) {
				dismissProgress();
				FootMarkResp resp = JsonHelper.getObject(result, FootMarkResp.class);
				// A reply that does not parse leaves the list unchanged; the progress dialog has
				// already been dismissed above.
				if(resp != null){
					mAdapter.addDatas(resp.order_all);
				}
			}
			
			@Override
			protected void onFailure(String msg) {
				dismissProgress();
				showToast(msg);
			}
		});
	}
	
	private class ItemClick implements ListView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FootMarkResp.FootMark item = (FootMarkResp.FootMark) parent.getItemAtPosition(position);
			Intent intent = new Intent(MyFootMarkActivity.this, OrderDetailActivity.class);
			// The detail screen reads the order id under the key "id".
			intent.putExtra("id", item.id);
			startActivity(intent);
		}
		
	}
}
