/*
 * Stand-in for the Weibo SDK's IWeiboShareAPI: sends a share to Weibo and reads its answer from
 * the intent Weibo comes back with.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

	void registerApp();

	void sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

	void handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
