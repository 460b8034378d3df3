/*
 * Each getInstance call builds a new reader over the given context and fetches the
 * TelephonyManager once. The getters read settings, telephony, Build, Locale and connectivity on
 * every call and cache nothing.
 */
package com.lorleza.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * 设备信息；取不到的值为空串
 */
public class PhoneInfoUtil {
	private Context context;
	private TelephonyManager telephony;

	private PhoneInfoUtil(Context context) {
		this.context = context;
		telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static PhoneInfoUtil getInstance(Context context) {
		return new PhoneInfoUtil(context);
	}

	public String getDeviceId() {
		return orEmpty(Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID));
	}

	public String getIMSI() {
		try {
			// Any exception, not just a missing permission, gives an empty string, as does a null
			// result.
			return orEmpty(telephony.getSubscriberId());
		} catch (Exception e) {
			// 没有 READ_PHONE_STATE 权限
			return "";
		}
	}

	public String getIMMI() {
		try {
			return orEmpty(telephony.getSimSerialNumber());
		} catch (Exception e) {
			return "";
		}
	}

	public String getModel() {
		// Build values are returned directly, without orEmpty.
		return Build.MODEL;
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public String getNetType() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives an empty string; otherwise the result is a type name such as
		// WIFI or MOBILE.
		return info == null ? "" : info.getTypeName();
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}
}
