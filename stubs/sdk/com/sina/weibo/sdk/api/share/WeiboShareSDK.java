/*
 * Stand-in for the Weibo SDK's WeiboShareSDK. Weibo isn't here: a share is answered done the way
 * Weibo answers, by bringing the sharing activity back (onNewIntent) with the answer in the
 * intent, which handleWeiboResponse then reads.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

	private static final String EXTRA_ERR_CODE = "weibo_resp_errcode";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public void registerApp() {
			}

			@Override
			public void sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				Intent intent = new Intent(activity, activity.getClass());
				intent.putExtra(EXTRA_ERR_CODE, 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intent);
			}

			@Override
			public void handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
				if (intent != null && intent.hasExtra(EXTRA_ERR_CODE)) {
					response.onResponse(new BaseResponse(intent.getIntExtra(EXTRA_ERR_CODE, 0)));
				}
			}
		};
	}
}
