/*
 * Pulls the "userid" or "token" field out of a JSON object string. Either method returns "" when
 * the field is missing or the text does not parse, and only getUserIdByJson prints the parse
 * error.
 */
package com.melnedex.yuclient.utils;

import org.json.JSONObject;

public class JsonUtils {
	public static String getUserIdByJson(String jsonStr) {
		String s = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			s = jsonObject.has("userid") ? jsonObject.getString("userid") : "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static String getToken(String jsonStr) {
		String s = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			s = jsonObject.has("token") ? jsonObject.getString("token") : "";
		} catch (Exception e) {

		}
		return s;
	}
}
