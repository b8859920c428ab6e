/*
 * Hosts four pages in a NoScrollViewPager and switches between them from a bottom RadioGroup whose
 * buttons match the pages by index. A fresh launch and onNewIntent both go through selectByIntent.
 * It checks a radio button, which lets the listener move the pager, and it may pass a category
 * filter on to the home fragment. An update check also starts when the activity is created.
 */
package com.melnedex.yuclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.adapter.ViewPagerFragmentAdapter;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.fragment.FunctionFragment;
import com.melnedex.yuclient.fragment.InformationFragment;
import com.melnedex.yuclient.fragment.MeInfoFragment;
import com.melnedex.yuclient.fragment.OrderInfoFragment;
import com.melnedex.yuclient.mgr.AppUpdateManager;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、我想吃、资讯、我的 四个标签页，由底部单选按钮切换
 */
public class MainActivity extends BaseActivity {

	// 标签按钮，下标即页面下标
	private static final int[] TAB_IDS = { R.id.main_rb_home,
			R.id.main_rb_order, R.id.main_rb_info, R.id.main_rb_me };

	private RadioGroup rGroup;
	private NoScrollViewPager viewPagerContent;
	/**
	 * Kept so selectByIntent can hand the category to the home page later.
	 */
	private FunctionFragment functionFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initViews();
		// Set before selectByIntent, so the first check already moves the pager.
		rGroup.setOnCheckedChangeListener(new CheckListener());
		selectByIntent(getIntent());

		// 检查更新
		AppUpdateManager.getInstance(this).checkUpdate(ClientRequest.getVersionUrl());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored Intent so that later getIntent calls see the newest extras.
		setIntent(intent);
		selectByIntent(intent);
	}

	private void initViews() {
		rGroup = (RadioGroup) findViewById(R.id.main_rGroup);
		viewPagerContent = (NoScrollViewPager) findViewById(R.id.main_contentViewPager);
		viewPagerContent.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), getFragments()));
	}

	/**
	 * 顺序即页面下标：0 首页，1 我想吃，2 资讯，3 我的
	 */
	private List<Fragment> getFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		functionFragment = new FunctionFragment();
		fragments.add(functionFragment);
		fragments.add(new OrderInfoFragment());
		fragments.add(new InformationFragment());
		fragments.add(new MeInfoFragment());
		return fragments;
	}

	/**
	 * "which" 选择页面；下单完成或点击推送进入时显示 我想吃；"catid" 按分类筛选首页
	 */
	private void selectByIntent(Intent intent) {
		// Must be 0 to 3, because it indexes TAB_IDS directly; for example, which 2 checks
		// main_rb_info and shows page 2.
		int which = intent.getIntExtra("which", 0);
		if (intent.getBooleanExtra("from_confirm", false)
				|| intent.getBooleanExtra("form_push", false)) {
			// from_confirm or form_push overrides any which; for example, which 3 with
			// from_confirm true still shows page 1.
			which = 1;
		}
		rGroup.check(TAB_IDS[which]);

		if (intent.hasExtra("catid")) {
			// Runs only when catid is present; an id of 0 is still passed on, as "0".
			final int catId = intent.getIntExtra("catid", 0);
			// 等首页的视图建好后再筛选
			viewPagerContent.post(new Runnable() {

				@Override
				public void run() {
					functionFragment.setCatId(String.valueOf(catId));
				}
			});
		}
	}

	private class CheckListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			for (int i = 0; i < TAB_IDS.length; i++) {
				if (TAB_IDS[i] == checkedId) {
					// false turns off the scroll animation; a checked id not in TAB_IDS leaves the
					// page as it is.
					viewPagerContent.setCurrentItem(i, false);
					break;
				}
			}
		}
	}
}
