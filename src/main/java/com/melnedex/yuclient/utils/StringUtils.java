/*
 * Small string checks and conversions.
 */
package com.melnedex.yuclient.utils;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean checkPhone(String phone) {
		// matches needs the whole string to fit, so a 12-digit number fails.
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * 转换失败返回0
	 */
	public static int parseInt(String str) {
		try {
			// " 42 " gives 42, while null, "4.2" or an int overflow all give 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 价格保留两位小数，如 12.5 -> "12.50"
	 */
	public static String getStrPrice(Float price) {
		// Locale.US keeps a dot as the decimal mark, and 3 gives "3.00".
		return String.format(Locale.US, "%.2f", price);
	}
}
