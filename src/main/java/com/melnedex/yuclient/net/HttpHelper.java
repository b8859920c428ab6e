/*
 * Asks the server for its time and stores the reply's "time" field with CacheUtils. The whole
 * reply then goes to the caller's optional callback, and failures go only to that callback.
 */
package com.melnedex.yuclient.net;

import android.content.Context;

import com.melnedex.yuclient.MelneDexApplication;
import com.melnedex.yuclient.utils.CacheUtils;
import com.melnedex.yuclient.utils.JsonHelper;

public class HttpHelper {

	public static final String SERVER_TIME = "server_time";

	/**
	 * 获取服务器时间并缓存（秒）
	 * 
	 * @param context 缓存用的上下文，为空时用Application
	 * @param key 缓存的键，为空时为 server_time
	 * @param callBack 结果回调，可为空
	 */
	public static void refreshTime(final Context context, final String key, final XRequestCallBack callBack) {
		ClientRequest.send("time", null, new XRequestCallBack() {

			@Override
			protected void onSuccess(String result) {
				String time = JsonHelper.getValueByKey(result, "time");
				// The cache is written before the caller's onSuccess runs, so that callback can
				// already read the new value with CacheUtils.getCache.
				CacheUtils.setCache(key == null ? SERVER_TIME : key, time,
						context == null ? MelneDexApplication.getInstance() : context);
				if (callBack != null) {
					callBack.onSuccess(result);
				}
			}

			@Override
			protected void onFailure(String msg) {
				if (callBack != null) {
					callBack.onFailure(msg);
				}
			}
		});
	}
}
