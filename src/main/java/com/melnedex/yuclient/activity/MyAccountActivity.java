/*
 * Shows the account screen with its title set; the title-bar back view closes the activity.
 */
package com.melnedex.yuclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.base.BaseActivity;

public class MyAccountActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		initViews();
	}
	
	private class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	private void initViews() {
		((TextView)findViewById(R.id.view_title_bar_title)).setText("我的账户");
		((TextView)findViewById(R.id.view_title_bar_back)).setOnClickListener(new ClickListener());
	}
}
