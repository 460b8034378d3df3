/*
 * Wraps one private preferences file with typed getters and setters. Each getInstance call builds
 * a new wrapper over the same file.
 */
package com.lorleza.android.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的偏好设置；未保存的值为 ""、0 或 false
 */
public class SharedPreferenceUtil {
	private static final String NAME = "zhuanqian";
	private SharedPreferences sp;

	private SharedPreferenceUtil(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferenceUtil getInstance(Context context) {
		return new SharedPreferenceUtil(context);
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}

	public void putString(String key, String value) {
		// commit writes synchronously, so every put blocks the caller until the change is saved.
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void putLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}
}
