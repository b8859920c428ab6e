/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken: the token a sign-in hands back.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private final String token;

	private Oauth2AccessToken(String token) {
		this.token = token;
	}

	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		return new Oauth2AccessToken(bundle == null ? null : bundle.getString("access_token"));
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token);
	}
}
