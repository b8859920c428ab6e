/*
 * Stand-in for the Weibo SDK's AuthInfo: the app's Weibo sign-in settings (app key, redirect
 * url, scope); this stand-in signs nobody in, so it keeps none of them.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
