/*
 * Shows the logged-in user's name, read once from UserLoginManager at creation; initView must run
 * first so tvName exists.
 */
package com.melnedex.yuclient.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.mgr.UserLoginManager;

public class MyIntegrationActivity extends BaseActivity {

	private TextView tvName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_integration);
		initView();
		initData();
	}
	
	private void initView(){
		tvName = (TextView) findViewById(R.id.me_intergration_name);
	}
	
	private void initData(){
		tvName.setText(UserLoginManager.getInstance().getUserInfo(this).getUserName());
	}
}
