/*
 * Shows one shop on two pages of a view pager, switched by a radio group. The first page is an
 * ordering page built from the shop object, and the second is a shop page built from its id. The
 * shop arrives serialized under "shopinfo", and the boolean "which" chooses the shop page as the
 * starting page. The radio buttons map to page indices 0 and 1, so they must match the order in
 * getFragments.
 */
package com.melnedex.yuclient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.adapter.ViewPagerFragmentAdapter;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.domain.FunctionDataInfo;
import com.melnedex.yuclient.fragment.OrderPlaceFragment;
import com.melnedex.yuclient.fragment.OrderShopFragment;
import com.melnedex.yuclient.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class OrderActivity extends BaseActivity {

	private RadioGroup rGroup;//分类标题
	private TextView tvShopName;
    private NoScrollViewPager viewPagerContent;//内容
	private FunctionDataInfo.Shop shop;
	private ViewPagerFragmentAdapter vfAdapter;
	private boolean fromweb = false; //为 true 时默认显示店铺页
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		Intent intent = getIntent();
		try {
			shop = (FunctionDataInfo.Shop) intent.getSerializableExtra("shopinfo");
			// getBooleanExtra returns false when "which" is absent, so the ordering page shows by
			// default.
			fromweb = intent.getBooleanExtra("which", false);
		} catch (Exception e) {
			finish();
		}
		
		initViews();
		initListeners();
		// This runs after initListeners so that the initial check reaches CheckListener and moves
		// the pager to the matching page.
		initDatas();
	}
	
	private void initViews(){
		tvShopName = (TextView)findViewById(R.id.activity_order_rbShop);
		
		tvShopName.setText(shop.shopname);
		rGroup = (RadioGroup)findViewById(R.id.activity_order_rGroup);
		viewPagerContent = (NoScrollViewPager)findViewById(R.id.activity_order_contentViewPager);
		vfAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), getFragments());
		viewPagerContent.setAdapter(vfAdapter);//为View Pager 提供填充数据的适配器对象
	}
	
	/**
	 * The list order sets the page indices, with the ordering page at 0 and the shop page at 1,
	 * that CheckListener relies on.
	 */
	private List<Fragment> getFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new OrderPlaceFragment(shop));
		fragments.add(new OrderShopFragment(shop.shopid));
		return fragments;
	}
	
	private void initListeners(){
		rGroup.setOnCheckedChangeListener(new CheckListener());
		findViewById(R.id.activity_order_ivBack).setOnClickListener(new ClickListener());
	}
	
	private void initDatas(){
		if(!fromweb)
		rGroup.check(R.id.activity_order_rbClick);
		else
		rGroup.check(R.id.activity_order_rbShop);
	}
	
	private class CheckListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.activity_order_rbClick:
				// Passing false jumps straight to the page without the scroll animation.
				viewPagerContent.setCurrentItem(0, false);
				break;
			case R.id.activity_order_rbShop:
				viewPagerContent.setCurrentItem(1, false);				
				break;

			default:
				break;
			}
		}		
	}
	
	private class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}		
	}
}
