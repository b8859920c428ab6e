/*
 * Stand-in for the Weibo SDK's SsoHandler: Weibo sign-in. No Weibo account can be reached here,
 * so a sign-in is answered not signed in (onCancel) at once.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onCancel();
	}

	/** sign-ins are answered at once, so no activity result is ever waited for */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
