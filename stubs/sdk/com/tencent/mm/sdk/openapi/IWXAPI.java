/*
 * Stand-in for the WeChat SDK's IWXAPI: sends requests to WeChat and reads its answers from the
 * intents it starts the app's wxapi activities with.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	void registerApp(String appId);

	void sendReq(BaseReq req);

	void handleIntent(Intent intent, IWXAPIEventHandler handler);
}
