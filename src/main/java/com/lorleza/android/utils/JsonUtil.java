/*
 * Reads typed values from an org.json JSONObject. When the key is missing or its value cannot be
 * converted, the caller-given default is returned, or null for arrays and objects. Each getter
 * checks has first and swallows JSONException, so callers never handle exceptions; json itself
 * must be non-null.
 */
package com.lorleza.android.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具类
 * 
 */
public class JsonUtil {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private JsonUtil() {
	}

	/***
	 * 获取string函数
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static String getString(JSONObject json, String key, String dft) {
		String strVal;
		if (json.has(key)) {
			try {
				strVal = json.getString(key);
			} catch (JSONException e) {
				// A value that cannot be read as a string also yields dft.
				strVal = dft;

			}
		} else {
			strVal = dft;

		}
		return strVal;
	}

	public static boolean getBoolean(JSONObject json, String key, boolean dft) {
		boolean boolVal;
		if (json.has(key)) {
			try {
				boolVal = json.getBoolean(key);
			} catch (JSONException e) {
				// A value that is not a boolean, and not a string readable as one, yields dft.
				boolVal = dft;

			}
		} else {
			boolVal = dft;

		}
		return boolVal;
	}

	/***
	 * 获取int函数
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static int getInt(JSONObject json, String key, int dft) {
		int intVal;
		if (json.has(key)) {
			try {
				// getInt converts numeric values, so 3.9 becomes 3, and it also converts numeric
				// strings; other values fall back to dft.
				intVal = json.getInt(key);
			} catch (JSONException e) {
				intVal = dft;

			}
		} else {
			intVal = dft;

		}
		return intVal;
	}

	public static long getLong(JSONObject json, String key, long dft) {
		long longVal;
		if (json.has(key)) {
			try {
				longVal = json.getLong(key);
			} catch (JSONException e) {
				longVal = dft;

			}
		} else {
			longVal = dft;

		}
		return longVal;
	}

	public static double getDouble(JSONObject json, String key, double dft) {
		double doubleVal;
		if (json.has(key)) {
			try {
				doubleVal = json.getDouble(key);
			} catch (JSONException e) {
				doubleVal = dft;

			}
		} else {
			doubleVal = dft;

		}
		return doubleVal;
	}

	/***
	 * 获取JSONArray
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static JSONArray getJSONArray(JSONObject json, String key) {
		// Stays null when the key is absent or its value is not an array, so callers must check
		// for null.
		JSONArray array = null;
		if (json.has(key)) {
			try {
				array = json.getJSONArray(key);
			} catch (JSONException e) {

			}
		}

		return array;
	}

	/***
	 * 获取 JSONObject
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static JSONObject getJSONObject(JSONObject json, String key) {
		// Stays null when the key is absent or its value is not an object.
		JSONObject obj = null;
		if (json.has(key)) {
			try {
				obj = json.getJSONObject(key);
			} catch (JSONException e) {
			}
		}
		return obj;
	}
}
