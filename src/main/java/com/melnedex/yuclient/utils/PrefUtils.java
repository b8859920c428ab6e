/*
 * Same pattern as CacheUtils, but uses the separate "config" file, so keys in the two files never
 * clash. Writes commit synchronously, and a missing key returns defValue.
 */
package com.melnedex.yuclient.utils;

import android.content.Context;

import com.melnedex.yuclient.MelneDexApplication;

/**
 * SharedPreferences 读写
 */
public class PrefUtils {

	private static final String PREF_NAME = "config";

	public static void putString(String key, String value, Context context) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return MelneDexApplication.getInstance()
				.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
				.getString(key, defValue);
	}
}
