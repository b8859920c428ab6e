/*
 * Shows a list of orders in one container and swaps in an order-detail fragment when an item is
 * tapped, tagging each fragment with its class name. The title-bar back button and the system back
 * key share backgo. If a detail fragment is found by its tag, backgo restores the list; otherwise
 * it closes the activity. The title text changes with each swap.
 */
package com.melnedex.yuclient.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.domain.MoreOrderInfo;
import com.melnedex.yuclient.domain.MoreOrderResp;
import com.melnedex.yuclient.fragment.MoreOrderFragment;
import com.melnedex.yuclient.fragment.OrderInfoFragment;

public class MoreOrderActivity extends BaseActivity {

	private TextView tvBackGo;
	private TextView tvBarTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_order);

		initViews();
		
		initListeners();
	}
	
	private void initViews(){
		tvBackGo = (TextView) findViewById(R.id.view_title_bar_back);
		tvBarTitle = (TextView) findViewById(R.id.view_title_bar_title);
		setFragment();
	}
	
	private void setFragment(){
		tvBarTitle.setText("更多订单");
		// A new list fragment is built on every call, so returning from details reloads the list
		// instead of restoring the earlier one.
		MoreOrderFragment mof = new MoreOrderFragment(new ItemClickListener());
		getSupportFragmentManager().beginTransaction().replace(R.id.activity_more_order_frag, mof, MoreOrderFragment.class.getName()).commit();
	}
	
	protected void setDatas(MoreOrderInfo moi){
		
	}
	
	private void initListeners(){
		tvBackGo.setOnClickListener(new ClickListener());
	}
	
	private class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			backgo();			
		}
		
		
	}
	
	private void backgo(){
		// A fragment found under this tag is taken to mean the detail view is showing.
		Fragment orderInfoFragment = getSupportFragmentManager().findFragmentByTag(OrderInfoFragment.class.getName());
		if(orderInfoFragment != null)
			setFragment();
		else
			finish();
	}
	
	@Override
	public void onBackPressed() {		
		backgo();
	}


	private class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter behind the list must hold MoreOrderResp.MoreOrder items, or this cast
			// fails; the chosen order's id is handed to the detail fragment.
			MoreOrderResp.MoreOrder mo = (MoreOrderResp.MoreOrder) parent.getItemAtPosition(position);
			OrderInfoFragment oif = new OrderInfoFragment(mo.getId());
			getSupportFragmentManager().beginTransaction().replace(R.id.activity_more_order_frag, oif, OrderInfoFragment.class.getName()).commit();
			tvBarTitle.setText("更多我想吃");
		}
		
		
	}
}
