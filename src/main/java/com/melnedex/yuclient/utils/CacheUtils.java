/*
 * Stores strings in the private "cache" preferences file. Writes use commit, which blocks the
 * calling thread, and reads always go through the application instance whatever context was used
 * to write.
 */
package com.melnedex.yuclient.utils;

import android.content.Context;

import com.melnedex.yuclient.MelneDexApplication;

/**
 * 数据缓存（保存在 SharedPreferences 中）
 */
public class CacheUtils {

	private static final String CACHE_NAME = "cache";

	public static void setCache(String key, String value, Context context) {
		context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	public static String getCache(String key, String defValue) {
		return MelneDexApplication.getInstance()
				.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE)
				.getString(key, defValue);
	}
}
