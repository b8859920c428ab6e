/*
 * Hashes the UTF-8 bytes of a string. Any failure, including a null input, is rethrown wrapped in
 * a RuntimeException.
 */
package com.melnedex.yuclient.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

	/**
	 * @return 32位小写十六进制
	 */
	public static String crypt(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes bytes positive and %02x pads them, so -1 becomes "ff"
				// and 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
