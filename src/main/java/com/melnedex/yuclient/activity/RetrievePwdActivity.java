/*
 * Runs the first step of password recovery. The user enters an account and phone, requests a reset
 * code, and types it back before moving on. The server's code is stored with the account/phone
 * pair it was requested for, joined as "account/tel". The next step is allowed only when the typed
 * code and the current fields both match that pair, and the account and phone then go to
 * ModifyPwdActivity through the ACCOUNT and TEL extras while this screen stays on the back stack.
 */
package com.melnedex.yuclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.mgr.CountdownManager;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.net.XRequestCallBack;
import com.melnedex.yuclient.utils.JsonHelper;
import com.melnedex.yuclient.utils.StringUtils;
import com.melnedex.yuclient.utils.UIHelper;

/**
 * 找回密码
 */
public class RetrievePwdActivity extends BaseActivity {
	
	/**
	 * Extra keys used to pass the account and phone to the next screen.
	 */
	public static final String ACCOUNT = "account";
	public static final String TEL = "tel";
	private EditText etAccount;
	private EditText etTel;
	private EditText etCode;
	private TextView tvGetCode;
	
	private String strCode;
	private String strCodeFor;	// 验证码所对应的账号/手机号
	private CountdownManager cdMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		initViews();
		cdMgr = new CountdownManager(tvGetCode, 120 * 1000, 1000);
	}
	
	private void initViews() {
		etAccount = (EditText) findViewById(R.id.retrieve_etAccount);
		etTel = (EditText) findViewById(R.id.retrieve_etTel);
		etCode = (EditText) findViewById(R.id.retrieve_et_code);
		tvGetCode = (TextView) findViewById(R.id.retrieve_get_code);
		
		ClickListener listener = new ClickListener();
		findViewById(R.id.retrieve_pwd_iv_back).setOnClickListener(listener);
		findViewById(R.id.retrieve_get_code).setOnClickListener(listener);
		findViewById(R.id.retrieve_tvNext).setOnClickListener(listener);
	}
	
	/**
	 * 检查输入
	 */
	private boolean checkEntries() {
		// Returns true only when the account is non-empty and the phone is non-empty and passes
		// StringUtils.checkPhone; each failure shows its own toast.
		boolean isValid = false;
		String account = etAccount.getText().toString().trim();
		String tel = etTel.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			showToast("请输入账号");
		} else if (TextUtils.isEmpty(tel)) {
			showToast("请输入手机号");
		} else if (!StringUtils.checkPhone(tel)) {
			showToast("手机号码不正确");
		} else {
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * 检查验证码
	 */
	private boolean checkVerificationCode() {
		// Starts true and is cleared by any mismatch; a null strCode means no code has arrived, so
		// the next step stays blocked.
		boolean isRight = true;
		String inputCode = etCode.getText().toString().trim();
		// Rebuilt from the current fields in the same form used when the code was stored, e.g.
		// account "a" and phone "p" give "a/p", so editing either field after the request
		// invalidates the code.
		String codeFor = etAccount.getText().toString().trim() + "/" + etTel.getText().toString().trim();
		if (strCode == null || !strCode.equals(inputCode) || !codeFor.equals(strCodeFor)) {
			UIHelper.showShortToast("验证码不正确");
			isRight = false;
		}
		return isRight;
	}
	
	/**
	 * 获取验证码
	 */
	public void getVerificationCode() {
		final String accout = etAccount.getText().toString().trim();
		final String tel = etTel.getText().toString().trim();
		
		// No progress dialog is shown here; the code is read with JsonHelper.getValueByKey, and
		// the countdown starts only on success.
		ClientRequest.doGetResetCode(accout, tel,
				new XRequestCallBack() {

					@Override
					protected void onSuccess(String result) {
						strCode = JsonHelper.getValueByKey(result, "yzm");
						strCodeFor = accout + "/" + tel;
						cdMgr.taskStart();
					}

					@Override
					protected void onFailure(String msg) {
						UIHelper.showShortToast(msg);
					}
				});
	}
	
	/**
	 * 跳转至下一个界面
	 */
	public void toNext() {
		String account = etAccount.getText().toString().trim();
		String tel = etTel.getText().toString().trim();
		
		Intent intent = new Intent(this, ModifyPwdActivity.class);
		intent.putExtra(ACCOUNT, account);
		intent.putExtra(TEL, tel);
		startActivity(intent);
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.retrieve_pwd_iv_back:
				finish();
				break;
			case R.id.retrieve_get_code:
				// A code is requested only after checkEntries passes, so the stored pair always
				// has a non-empty account and a valid phone.
				if (checkEntries()) {
					getVerificationCode();
				}
				break;
			case R.id.retrieve_tvNext:
				if (checkVerificationCode()) {
					toNext();
				}
				break;

			default:
				break;
			}
		}

	}
	
}
