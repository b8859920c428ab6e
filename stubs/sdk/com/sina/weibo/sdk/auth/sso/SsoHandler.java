/*
 * Stand-in for the Weibo SDK's SsoHandler: Weibo sign-in. Weibo isn't here: a sign-in is answered
 * signed in (onComplete with a made-up access token) at once, so a share goes on to Weibo.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", "stand-in-token");
		listener.onComplete(values);
	}

	/** sign-ins are answered at once, so no activity result is ever waited for */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
