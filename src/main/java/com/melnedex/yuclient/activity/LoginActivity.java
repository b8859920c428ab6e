/*
 * Collects an account and a password, checks that neither is empty, encodes the password with
 * EncryUtils and sends both through ClientRequest.login. On success it reads the user id and token
 * from the reply, sets the push alias to that id, saves the user and finishes with RESULT_OK. When
 * the login_to_main_activity extra was true, it opens MainActivity first. Registration is started
 * for a result, and a successful result ends this screen in the same way. The forgotten-password
 * screen is started as a plain activity.
 */
package com.melnedex.yuclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.MelneDexApplication;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.mgr.JPushManager;
import com.melnedex.yuclient.mgr.UserLoginManager;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.net.XRequestCallBack;
import com.melnedex.yuclient.utils.EncryUtils;
import com.melnedex.yuclient.utils.JsonUtils;

/**
 * 登录
 * 带 "login_to_main_activity" 时，登录成功后打开主界面
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Request code for RegisterActivity, matched again in onActivityResult.
	 */
	private static final int REQUEST_REGISTER = 1;

	private EditText etAccount;	// 账号
	private EditText etPassWord;	// 密码
	/**
	 * Read once in onCreate; loginFinish uses it to decide whether to open MainActivity before
	 * finishing.
	 */
	private boolean toMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		toMain = getIntent().getBooleanExtra("login_to_main_activity", false);
		initView();
		initListener();
	}

	private void initView() {
		((TextView) findViewById(R.id.view_title_bar_title)).setText("登录");
		etAccount = (EditText) findViewById(R.id.login_et_account);
		etPassWord = (EditText) findViewById(R.id.login_et_password);
	}

	private void initListener() {
		ClickListener clickListener = new ClickListener();
		findViewById(R.id.view_title_bar_back).setOnClickListener(clickListener);
		findViewById(R.id.view_title_bar_Right).setOnClickListener(clickListener);
		findViewById(R.id.login_tv_forget_pwd).setOnClickListener(clickListener);
		findViewById(R.id.login_btn).setOnClickListener(clickListener);
	}

	/**
	 * 校验输入
	 * */
	private void checkEntries() {
		String account = etAccount.getText().toString().trim();
		String passWord = etPassWord.getText().toString().trim();

		// Both fields are trimmed first, so input made only of spaces counts as empty and shows
		// the matching prompt.
		if (TextUtils.isEmpty(account)) {
			showToast("请输入账号");
		} else if (TextUtils.isEmpty(passWord)) {
			showToast("请输入密码");
		} else {
			try {
				// If encoding throws, the user sees 登录失败 and no request is sent.
				login(account, EncryUtils.encode(passWord));
			} catch (Exception e) {
				e.printStackTrace();
				showToast("登录失败");
			}
		}
	}

	/**
	 * 登录
	 * */
	private void login(final String username, final String pwd) {
		// Both callbacks dismiss this dialog before doing anything else.
		showProgress("正在登录...");
		ClientRequest.login(username, pwd, new XRequestCallBack() {

			@Override
			protected void onSuccess(String result) {
				dismissProgress();
				// The alias and the saved user take the id parsed from the reply; the saved name
				// is the trimmed account the user typed, and the saved password is the encoded
				// one.
				String userId = JsonUtils.getUserIdByJson(result);
				String token = JsonUtils.getToken(result);
				JPushManager.getInstance(MelneDexApplication.getInstance())
						.setAlias(userId);
				UserLoginManager.getInstance().saveUser(LoginActivity.this,
						userId, username, pwd, token);
				showToast("登录成功");
				loginFinish();
			}

			@Override
			protected void onFailure(String msg) {
				dismissProgress();
				showToast(msg);
			}
		});
	}

	/**
	 * 已登录，返回
	 * */
	private void loginFinish() {
		if (toMain) {
			startActivity(new Intent(this, MainActivity.class));
		}
		// RESULT_OK tells a caller that started this screen for a result that the login succeeded;
		// it is set even when MainActivity was opened.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功时已自动登录
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			loginFinish();
		}
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Any other id ends the screen; of the four views wired in initListener, only the
			// title bar back button reaches it.
			switch (v.getId()) {
			case R.id.view_title_bar_Right:
				startActivityForResult(new Intent(LoginActivity.this,
						RegisterActivity.class), REQUEST_REGISTER);
				break;
			case R.id.login_tv_forget_pwd:
				startActivity(new Intent(LoginActivity.this,
						RetrievePwdActivity.class));
				break;
			case R.id.login_btn:
				checkEntries();
				break;
			default:
				finish();
				break;
			}
		}

	}
}
