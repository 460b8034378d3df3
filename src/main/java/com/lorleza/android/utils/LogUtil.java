/*
 * Thin wrappers over android.util.Log. The one-argument forms use the tag zhuanqian, and every
 * message goes through String.valueOf, so a null message is logged as the text null.
 */
package com.lorleza.android.utils;

import android.util.Log;

/**
 * 日志工具：消息可以为 null（例如 ex.getMessage()）
 */
public class LogUtil {
	private static final String TAG = "zhuanqian";

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
