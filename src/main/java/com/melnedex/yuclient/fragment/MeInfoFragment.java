/*
 * Shows the personal center. The header switches between the user name plus a logout entry and a
 * login button, depending on login state, above a set of menu entries. Views are looked up in
 * initData rather than at inflation, so layoutByLoginState can only run after that. onStart reruns
 * it so the header is refreshed on return from the login screen. Every menu tap while logged out
 * opens the login screen instead of its target.
 */
package com.melnedex.yuclient.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.activity.AboutActivity;
import com.melnedex.yuclient.activity.LoginActivity;
import com.melnedex.yuclient.activity.MyAccountActivity;
import com.melnedex.yuclient.activity.MyFootMarkActivity;
import com.melnedex.yuclient.base.BaseFragment;
import com.melnedex.yuclient.mgr.SubmitOrderManager;
import com.melnedex.yuclient.mgr.UserLoginManager;
import com.melnedex.yuclient.utils.UIHelper;

/**
 * 点击个人中心的主布局Fragment
 */

public class MeInfoFragment extends BaseFragment {

	private View mView;
	private ImageView ivLogin;
	private TextView tvHead;
	private TextView tvLoginOut;

	@Override
	public View initView(LayoutInflater mInflater) {
		mView = mInflater.inflate(R.layout.main_me_page_layout, null);

		return mView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The lookups must come before layoutByLoginState, which uses all three views.
		initView();
		layoutByLoginState();
		initListener();
	}

	private void initView() {
		ivLogin = (ImageView) mView.findViewById(R.id.me_page_login);
		tvHead = (TextView) mView.findViewById(R.id.me_page_head);
		tvLoginOut = (TextView) mView.findViewById(R.id.me_page_loginout);
	}

	/**
	 * 初始化添加条目的点击事件
	 */
	private void initListener() {
		ClickListener listener = new ClickListener();
		ivLogin.setOnClickListener(listener);
		mView.findViewById(R.id.me_page_footmark).setOnClickListener(listener);
		mView.findViewById(R.id.me_page_account).setOnClickListener(listener);
		mView.findViewById(R.id.me_page_integration).setOnClickListener(
				listener);
		mView.findViewById(R.id.me_page_restaurant).setOnClickListener(listener);
		mView.findViewById(R.id.me_page_loginout).setOnClickListener(listener);
		mView.findViewById(R.id.me_page_about).setOnClickListener(listener);
	}

	/**
	 * 按是否处于登录状态来布局主页面
	 * 登录，显示用户名和注销按钮
	 * 注销，显示一个登录的按钮
	 */
	private void layoutByLoginState() {
		// Logged in shows the name and logout entry and hides the login button; logged out does
		// the reverse.
		if (UserLoginManager.getInstance().isLogin(mContext)) {
			tvHead.setVisibility(View.VISIBLE);
			ivLogin.setVisibility(View.GONE);
			tvLoginOut.setVisibility(View.VISIBLE);

			tvHead.setText(UserLoginManager.getInstance().getUserInfo(mContext)
					.getUserName());
		} else {
			tvHead.setVisibility(View.GONE);
			ivLogin.setVisibility(View.VISIBLE);
			tvLoginOut.setVisibility(View.GONE);
		}
	}

	/**
	 * 注销并跳转到登录页面
	 */
	private void doLoginOut() {
		// Logs out first so the relayout shows the logged-out state. It then opens login through
		// the fragment with request code 2000 and clears SubmitOrderManager.
		UserLoginManager.getInstance().doLoginOut(mContext);
		layoutByLoginState();

		Intent intent = new Intent(mContext, LoginActivity.class);
		this.startActivityForResult(intent, 2000);
		
		SubmitOrderManager.getInstance().clear();
	}

	@Override
	public void onStart() {

		// Reapplies the login layout each time the fragment starts, for example after the login
		// screen closes.
		layoutByLoginState();
		super.onStart();
	}

	@Override
	public void onActivityResult(int requestCode, int respCode, Intent data) {
		// Only forwards to the superclass, so results from the login screen cause no extra
		// handling here.
		super.onActivityResult(requestCode, respCode, data);
	}

	public void about() {
		Intent intent = new Intent(getContext(), AboutActivity.class);
		getContext().startActivity(intent);
	}

	/**
	 * 监听器
	 */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Any tap while logged out, whatever the view, starts login through the host activity
			// with request code 2000. This requires mContext to be an Activity.
			if (!UserLoginManager.getInstance().isLogin(mContext)) {
				intent.setClass(mContext, LoginActivity.class);
				((Activity) mContext).startActivityForResult(intent, 2000);
			} else {
				switch (v.getId()) {
				case R.id.me_page_footmark:
					intent.setClass(mContext, MyFootMarkActivity.class);
					mContext.startActivity(intent);
					break;
				case R.id.me_page_account:
					intent.setClass(mContext, MyAccountActivity.class);
					mContext.startActivity(intent);
					break;
				// The integration and restaurant entries only show a toast.
				case R.id.me_page_integration:
					UIHelper.showShortToast("该功能正在开发中...");
					break;
				case R.id.me_page_restaurant:
					UIHelper.showShortToast("该功能正在开发中...");
					break;
				case R.id.me_page_loginout:
					doLoginOut();
					break;

				case R.id.me_page_about:
					about();
					break;
				// Ids not listed here, such as the login button, open login with request code 100.
				default:
					intent.setClass(mContext, LoginActivity.class);
					((Activity) mContext).startActivityForResult(intent, 100);
					break;
				}
			}
		}
	}
}
