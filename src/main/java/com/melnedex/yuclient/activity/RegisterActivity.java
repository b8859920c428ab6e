/*
 * Collects account, password, phone and verification code for sign-up, checks them locally, then
 * registers and immediately logs in with the same credentials. Tapping the get-code view requests
 * a code for the entered phone. The returned code and that phone are kept in strCode and
 * strCodePhone, so a submission passes only when the typed code and the current phone both match
 * what the code was sent for. After a successful login it sets the push alias, saves the user id,
 * token and credentials, and finishes with RESULT_OK.
 */
package com.melnedex.yuclient.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.MelneDexApplication;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.mgr.CountdownManager;
import com.melnedex.yuclient.mgr.JPushManager;
import com.melnedex.yuclient.mgr.UserLoginManager;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.net.XRequestCallBack;
import com.melnedex.yuclient.utils.EncryUtils;
import com.melnedex.yuclient.utils.JsonUtils;
import com.melnedex.yuclient.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

	private EditText etAccount;	// 账号
	private EditText etPassWord;	// 密码
	private EditText etAffirmPassWord;	// 确认密码
	private EditText etPhone;	// 手机号
	private EditText etCode;	// 验证码
	private TextView tvGetCode;

	/**
	 * Code returned by the last successful get-code request; while it is null, every submission
	 * fails the code check.
	 */
	private String strCode;
	private String strCodePhone;	// 验证码所发往的手机号
	private CountdownManager cdMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		initView();
		initListener();

		// Counts down 120 seconds in one-second ticks on the get-code view; it is created after
		// initView so that tvGetCode is already bound.
		cdMgr = new CountdownManager(tvGetCode, 120 * 1000, 1000);
	}

	private void initView() {
		etAccount = (EditText) findViewById(R.id.register_et_account);
		etPassWord = (EditText) findViewById(R.id.register_et_password);
		etAffirmPassWord = (EditText) findViewById(R.id.register_et_affirm_password);
		etPhone = (EditText) findViewById(R.id.register_et_phone);
		etCode = (EditText) findViewById(R.id.register_et_code);
		tvGetCode = (TextView) findViewById(R.id.regiset_get_code);
	}

	private void initListener() {
		ClickListener clickListener = new ClickListener();
		findViewById(R.id.register_iv_back).setOnClickListener(clickListener);
		tvGetCode.setOnClickListener(clickListener);
		findViewById(R.id.register_btn).setOnClickListener(clickListener);
	}

	/**
	 * 校验输入
	 * */
	private void checkEntries() {
		// Checks run in order and stop at the first failure with a single toast; fields are
		// trimmed, so whitespace-only input counts as empty.
		String account = etAccount.getText().toString().trim();
		String passWord = etPassWord.getText().toString().trim();
		String affirmPass = etAffirmPassWord.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		String code = etCode.getText().toString().trim();

		if (TextUtils.isEmpty(account)) {
			showToast("请输入账号");
		} else if (TextUtils.isEmpty(passWord)) {
			showToast("请输入密码");
		} else if (TextUtils.isEmpty(affirmPass)) {
			showToast("请输入确认密码");
		} else if (!passWord.equals(affirmPass)) {
			showToast("密码不一致，请重新输入");
		} else if (!StringUtils.checkPhone(phone)) {
			showToast("请输入正确的手机号码");
		} else if (TextUtils.isEmpty(code)) {
			showToast("请输入验证码");
		} else if (strCode == null || !strCode.equals(code) || !phone.equals(strCodePhone)) {
			showToast("验证码错误");
		} else {
			// 合适的情况下
			try {
				// The encoded password, not the raw one, goes to registration and is passed
				// unchanged to the follow-up login; any exception from encoding or from starting
				// the request shows a generic failure toast.
				passWord = EncryUtils.encode(passWord);
				register(account, passWord, phone);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("注册失败");
			}
		}
	}

	/**
	 *  注册
	 * */
	private void register(final String account, final String pass, String phone)
			throws Exception {
		// The request is asynchronous; on success it toasts and chains into login, and on failure
		// it shows the server's message.
		ClientRequest.register(account, pass, phone, new XRequestCallBack() {

			@Override
			protected void onSuccess(String result) {
				showToast("注册成功");
				login(account, pass);// 注册成功自动登录
			}

			@Override
			protected void onFailure(String msg) {
				showToast(msg);
			}
		});
	}

	/**
	 * 注册成功自动登录
	 * */
	private void login(final String username, final String pwd) {
		ClientRequest.login(username, pwd, new XRequestCallBack() {

			@Override
			protected void onSuccess(String result) {
				// User id and token come from the login reply and are saved together with the
				// username and encoded password.
				String userId = JsonUtils.getUserIdByJson(result);
				String token = JsonUtils.getToken(result);
				JPushManager.getInstance(MelneDexApplication.getInstance())
						.setAlias(userId);
				UserLoginManager.getInstance().saveUser(RegisterActivity.this,
						userId, username, pwd, token);
				// RESULT_OK tells the caller that an account was created and logged in before this
				// screen closes.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			protected void onFailure(String msg) {
			}
		});
	}

	/**
	 * 获取验证码
	 * */
	private void getCode() {
		final String phone = etPhone.getText().toString().trim();
		if (!StringUtils.checkPhone(phone)) {
			showToast("请输入正确的手机号码");
		} else {
			// 合适的情况下
			showProgress("正在获取验证码...");
			// The progress dialog is dismissed in both callbacks. The countdown starts before the
			// code is read, so a reply without a yzm field still starts it but leaves strCode as
			// it was.
			ClientRequest.getCode(phone, new XRequestCallBack() {

				@Override
				protected void onSuccess(String result) {
					dismissProgress();

					try {
						JSONObject json = new JSONObject(result);

						cdMgr.taskStart();

						strCode = json.getString("yzm");
						// Records which phone the code belongs to, for the comparison in
						// checkEntries.
						strCodePhone = phone;

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void onFailure(String msg) {
					showToast(msg);
					dismissProgress();
				}
			});
		}
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.regiset_get_code:
				getCode();
				break;
			case R.id.register_btn:
				checkEntries();
				break;
			// Only the back icon reaches here, so it closes the screen.
			default:
				finish();
				break;
			}
		}

	}
}
