/*
 * Shows the about screen: the shared title bar reads 关于, its back button closes the screen, and
 * the version text comes from AppUpdateManager for this app's own package name.
 */
package com.melnedex.yuclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.mgr.AppUpdateManager;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.view_title_bar_title)).setText("关于");
		findViewById(R.id.view_title_bar_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.about_tv_version)).setText("版本 "
				+ AppUpdateManager.getVerCodeName(this, getPackageName()));
	}
}
