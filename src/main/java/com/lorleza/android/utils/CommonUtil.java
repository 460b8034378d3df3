/*
 * Stateless static helpers shared by the screens: toasts for server and network errors, date, gold
 * and countdown formatting, system-service shortcuts, installed-app checks and launching, and a
 * query-string parser. The time helpers use SimpleDateFormat with the device's default time zone
 * and locale.
 */
package com.lorleza.android.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.jalrevo.zhuanqian.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公共工具
 */
public class CommonUtil {

	/**
	 * null、空串和 "null"（String.valueOf(null)）都算空
	 */
	public static boolean isNull(String s) {
		return s == null || s.length() == 0 || "null".equals(s);
	}

	/**
	 * 提示服务器返回的错误信息
	 */
	public static void showErrorMsg(Context context, JSONObject json) {
		String msg = json.optString("errmsg");
		// optString gives an empty string for a missing errmsg, and isNull also catches a literal
		// null, so both fall back to the e_0 text.
		if (isNull(msg)) {
			msg = context.getString(R.string.e_0);
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示网络错误
	 */
	public static void showNetErrorMsg(Context context, int code) {
		Toast.makeText(context, R.string.intenet_link_fail, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 格式 5 为 "yyyy-MM-dd"，12 为 "MM-dd HH:mm"，其余为 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String longToTime(long millis, int format) {
		String pattern = "yyyy-MM-dd HH:mm:ss";
		// Any other format value, such as 0, keeps the full pattern.
		if (format == 5) {
			pattern = "yyyy-MM-dd";
		} else if (format == 12) {
			pattern = "MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * 日期中的“M月d”（“日”由调用处接上）
	 */
	public static String longToTimeDate(long millis, int format) {
		return new SimpleDateFormat("M月d").format(new Date(millis));
	}

	/**
	 * 金币数，如 "12,000"
	 */
	public static String showGold(int gold) {
		return String.format("%,d", gold);
	}

	/**
	 * 剩余时间，如 "01:02:03"
	 */
	public static String showSurplustime(int seconds) {
		// Hours are not wrapped at 24: 3723 gives 01:02:03, and 90000 gives 25:00:00. %02d only
		// pads, so 360000 gives 100:00:00.
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	public static void hideInputMethod(Context context, View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void setClipboard(Context context, String text) {
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * 交给积分墙的用户号（未登录时为空串）
	 */
	public static String adKeyUid(String uid) {
		// Any uid that isNull rejects, including the text null, becomes an empty string; any other
		// uid passes unchanged.
		return isNull(uid) ? "" : uid;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel for positive values: 3 dp at
		// density 1.5 is 4.5, and adding 0.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 活动结束时间，如 "12月15日 21:00"
	 */
	public static String longToTimeHuodong(long millis) {
		return new SimpleDateFormat("M月d日 HH:mm").format(new Date(millis));
	}

	public static boolean isClientInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException when nothing with that package name is
			// installed, and that becomes false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 打开已安装的应用
	 */
	public static void launchClient(Context context, String tid, String packageName, boolean complete) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// When there is no launch intent, as for an app that is not installed or has no launcher
		// activity, nothing happens.
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * 由设备号和时间生成的本次唯一标识
	 */
	public static String makeUuid(String s) {
		return CryptoUtil.md5(s);
	}

	public static boolean sdCardIsAvailable() {
		// Only MEDIA_MOUNTED counts; a read-only mount gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 链接 ? 后面的参数（不再解码），如 "a.htm?id=1&b=2" 得 {id=1, b=2}
	 */
	public static Map<String, String> paramURL(String url) {
		Map<String, String> params = new HashMap<String, String>();
		int start = url.indexOf('?');
		if (start >= 0) {
			// Only the text after the first ? is split, and a pair needs a key before its =. So
			// a?x=1&y=&=z&w gives {x=1, y=empty}, and a repeated key keeps its last value.
			for (String pair : url.substring(start + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return params;
	}
}
