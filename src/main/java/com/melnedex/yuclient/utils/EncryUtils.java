/*
 * Reversibly scrambles strings for transport. encode wraps the text in two random characters on
 * each side, reverses it, then Base64- and URL-encodes it; decode undoes those steps in reverse
 * order. getSign passes its fields, joined in a fixed order, to MD5.crypt.
 */
package com.melnedex.yuclient.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Random;

/**
 * 加密工具
 */
public class EncryUtils {
	public static String encode(String str) throws UnsupportedEncodingException {
		String pre = getCharsByNumber(2);
		String end = getCharsByNumber(2);
		StringBuffer sb = new StringBuffer();
		sb.append(pre).append(str).append(end);
		// "abc" with pre "Xy" and end "9Q" becomes "Xyabc9Q", which is reversed to "Q9cbayX"
		// before Base64.
		String reStr = sb.reverse().toString();
		byte[] b64 = Base64.encode(reStr.getBytes(), Base64.DEFAULT);
		return URLEncoder.encode(new String(b64, 0, b64.length), "utf-8");
	}

	/**
	 * Only Base64-decodes, without the URL decoding, reversal or padding removal that decode
	 * performs.
	 */
	public static String base64(String str) {
		byte[] b64 = Base64.decode(str.getBytes(), Base64.DEFAULT);
		String b64Str = new String(b64, 0, b64.length);
		return b64Str;
	}

	public static String decode(String encyStr) throws UnsupportedEncodingException {
		String base64Str = URLDecoder.decode(encyStr, "utf-8");
		byte[] b64 = Base64.decode(base64Str.getBytes(), Base64.DEFAULT);
		String b64Str = new String(b64, 0, b64.length);
		StringBuffer sb = new StringBuffer(b64Str);
		String str = sb.reverse().toString();
		// Reversing again puts the random padding back at both ends, so two characters are dropped
		// from each side. A decoded text shorter than four characters makes substring throw.
		str = str.substring(2, str.length());
		return str.substring(0, str.length() - 2);
	}

	private static String getCharsByNumber(int count) {
		String c = "";
		for (int i = 0; i < count; i++) {
			c += getRandomChar().toString();
		}
		return c;
	}

	private static Character getRandomChar() {
		String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
		// A new Random is made for each character, and each pick is uniform over the 62 letters
		// and digits.
		Random random = new Random();
		int index = random.nextInt(str.length());
		return str.toCharArray()[index];
	}

	public static String getSign(String cmd, String date, String userId) {
		// Fields are joined in exactly this order, with the fixed string between cmd and date; any
		// other order or value gives a different sign.
		String str = cmd + "SIGN_SALT_PLACEHOLDER" + date + userId;
		return MD5.crypt(str);
	}
}
