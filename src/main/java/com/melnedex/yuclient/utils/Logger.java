/*
 * Debug messages use one fixed tag, while i logs at info level under the caller's tag.
 */
package com.melnedex.yuclient.utils;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

	private static final String TAG = "melnedex";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
