/*
 * Wraps Gson and org.json for turning JSON text into objects and back. One static GsonBuilder is
 * configured in the static block with a Date deserializer plus String and Double converters. Every
 * method creates its Gson from that builder, so those rules apply everywhere. The parsing methods
 * mostly catch failures and return null, an empty list or an empty string instead of throwing.
 * getValueByKey is the plain org.json lookup used for single fields.
 */
package com.melnedex.yuclient.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析工具，对Gson的一层包装
 */
public class JsonHelper {
	/**
	 * 日志输出标志
	 */
	private static final String TAG = JsonHelper.class.getName();

	/**
	 * Adapters must be registered before create() is called, because a Gson only sees what the
	 * builder held at that moment.
	 */
	private static final GsonBuilder gsonb = new GsonBuilder();

	static {

		/**
		 * 日期类型转换
		 */
		gsonb.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
			@Override
			public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
				String date = json.getAsJsonPrimitive().getAsString();
				String JSONDateToMilliseconds = "\\/(Date\\((.*?)(\\+.*)?\\))\\/";
				Pattern pattern = Pattern.compile(JSONDateToMilliseconds);
				// Keeps only the millisecond group of a "/Date(ms+offset)/" value, so
				// "/Date(1500+0800)/" becomes "1500" and then new Date(1500). Text without that
				// wrapper passes through unchanged and must itself be a number.
				String result = pattern.matcher(date).replaceAll("$2");
				try {
					return new Date(new Long(result));
				} catch (Exception e) {
					// A non-numeric value therefore surfaces as a RuntimeException thrown out of
					// Gson.
					throw new RuntimeException(e);
				}
			}
		});

		gsonb.registerTypeAdapter(String.class, new StringConverter());
		gsonb.registerTypeAdapter(Double.class, new DoubleConverter());
	}

	/**
	 * JSON数组转数据列表
	 * 
	 * @param JSONString
	 * @param classOfT
	 * @return
	 */
	public static <T> ArrayList<T> getList(String JSONString, Class<T> classOfT) {
		ArrayList<T> data = new ArrayList<T>();
		JSONArray array = null;
		try {
			// Malformed array text is logged, and the method returns an empty list.
			array = new JSONArray(JSONString);
		} catch (JSONException e) {
			Log.e(TAG, "Error in getList - " + e);
		}
		if (array != null) {
			Gson gson = gsonb.create();
			for (int i = 0; i < array.length(); i++) {
				try {
					// Each element must be a JSON object; any other element is logged and skipped.
					// Objects are re-serialized to text for Gson. Only JSONException is caught
					// here, so an exception from Gson, such as a bad date, leaves the method.
					JSONObject object = array.getJSONObject(i);
					T entity = gson.fromJson(object.toString(), classOfT);
					data.add(entity);
				} catch (JSONException e) {
					Log.e(TAG, "Error in getList - " + e);
				}
			}
		}
		return data;
	}

	public static <T> T getObject(String JSONString, Class<T> classOfT) {
		T entity = null;
		Gson gson = gsonb.create();
		try{
			try {
				// Exceptions are printed, and the outer catch also absorbs Errors, so a caller
				// sees only null on failure.
				entity = gson.fromJson(JSONString, classOfT);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}catch(Throwable e){

		}
		return entity;
	}

	public static <T> T getObject(byte[] bytes, Class<T> classOfT) {
		T entity = null;
		Gson gson = gsonb.create();
		try {
			// Bytes are read as UTF-8. Any failure, including null bytes, yields null silently.
			String jsonString = new String(bytes, "UTF-8");
			entity = gson.fromJson(jsonString, classOfT);
		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * Takes a Type so that generic targets, such as a list type from a TypeToken, can be parsed.
	 * Failures are printed and return null.
	 */
	public static <T> T getObject(String JSONString, Type classOfT) {
		T entity = null;
		Gson gson = gsonb.create();
		try {
			entity = gson.fromJson(JSONString, classOfT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	public static String getStringFromObject(Object src) {
		Gson gson = gsonb.create();
		// Serializes through the registered converters, so Double values come out as two-decimal
		// strings.
		String result = gson.toJson(src);
		return result;
	}

	private static class StringConverter implements JsonSerializer<String>, JsonDeserializer<String> {

		public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			// Reads any primitive as text, so a JSON number 12 becomes the string "12".
			return json.getAsJsonPrimitive().getAsString();
		}

		@Override
		public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
			// A null becomes an empty string; any other value is written unchanged as a JSON
			// string.
			return src == null ? new JsonPrimitive("") : new JsonPrimitive(src.toString());
		}
	}

	private static class DoubleConverter implements JsonSerializer<Double> {
		@Override
		public JsonElement serialize(Double double1, Type typeOfSrc, JsonSerializationContext context) {
			// US symbols keep '.' as the decimal separator whatever the device locale. 3.14159
			// becomes "3.14" and 5 becomes "5.00", written as a JSON string rather than a number.
			DecimalFormat format = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
			String temp = format.format(double1);
			JsonPrimitive pri = new JsonPrimitive(temp);
			return pri;
		}

	}

	private class Type_AdapterFactory implements TypeAdapterFactory {

		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
			return null;
		}

	}

	public static String getValueByKey(String jsonStr, String key) {
		String s = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Gives "" when the key is absent or the text is not a JSON object. getString turns
			// numbers into text, so {"status":50} gives "50".
			s = jsonObject.has(key) ? jsonObject.getString(key) : "";
		} catch (Exception e) {

		}
		return s;
	}

}
