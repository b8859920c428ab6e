/*
 * Lets a user set a new password after recovering their account. The account name and phone number
 * arrive as intent extras, and the submit button checks the inputs before sending anything. The
 * password is encoded with EncryUtils and sent with the name and phone through
 * ClientRequest.doModifyPwd. On success the user goes to the login screen, and any failure is
 * shown as a toast.
 */
package com.melnedex.yuclient.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.net.XRequestCallBack;
import com.melnedex.yuclient.utils.EncryUtils;
import com.melnedex.yuclient.utils.UIHelper;

import java.io.UnsupportedEncodingException;

public class ModifyPwdActivity extends BaseActivity {

	private EditText etPwd;
	private EditText etConfirmPwd;
	private String userName;
	private String tel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		
		// Either extra is null if the caller left it out; checkEntri reports that case with a
		// toast instead of sending a request.
		this.userName = getIntent().getStringExtra(RetrievePwdActivity.ACCOUNT);
		this.tel = getIntent().getStringExtra(RetrievePwdActivity.TEL);
		initViews();
	}
	
	private void initViews(){
		etPwd = (EditText)findViewById(R.id.modify_et_password);
		etConfirmPwd = (EditText)findViewById(R.id.modify_et_affirm_password);
		
		ClickListener listener = new ClickListener();
		findViewById(R.id.modify_iv_back).setOnClickListener(listener);
		findViewById(R.id.modify_submit).setOnClickListener(listener);
	}
	
	private class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.modify_iv_back:
				finish();
				break;
			case R.id.modify_submit:
				if(checkEntri())
					submit();
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is shown. The result is true only
	 * when the name, phone and password are non-empty and the trimmed password equals the trimmed
	 * confirmation, so "abc " and "abc" pass.
	 */
	private boolean checkEntri(){
		boolean flag = false;
		String pwd = etPwd.getText().toString().trim();
		String pwdConfirm = etConfirmPwd.getText().toString().trim();
		if(TextUtils.isEmpty(userName))
			UIHelper.showShortToast("检测到用户名是空的");
		else if(TextUtils.isEmpty(tel))
			UIHelper.showShortToast("检测到电话号码是空的");
		else if(TextUtils.isEmpty(pwd))
			UIHelper.showShortToast("密码不能为空");
		else if(!pwd.equals(pwdConfirm))
			UIHelper.showShortToast("两次密码不一致");
		else
			flag = true;
		
		return flag;
	}
	
	/**
	 * This assumes checkEntri has already passed, since it reads the fields again and sends
	 * userName and tel without checking them.
	 */
	public void submit(){
		String pwd = etPwd.getText().toString().trim();
		try {
			pwd = EncryUtils.encode(pwd);
		} catch (UnsupportedEncodingException e) {
			// An encoding failure stops before any request is made; the +"" keeps a null message
			// from reaching the toast as a null reference.
			UIHelper.showShortToast(e.getMessage()+"");
			return;
		}
		ClientRequest.doModifyPwd(userName, pwd, tel, new XRequestCallBack() {
			
			@Override
			protected void onSuccess(String result) {
				UIHelper.showShortToast("修改成功");
				UIHelper.toLoginActivityByParams(ModifyPwdActivity.this, true);
			}
			
			@Override
			protected void onFailure(String msg) {
				UIHelper.showShortToast(msg);
			}
		});
	}
}
