package com.lorleza.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import com.jalrevo.zhuanqian.R;

import java.text.SimpleDateFormat;
import java.util.Date;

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

	public static int dip2px(Context context, float dp) {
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
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 由设备号和时间生成的本次唯一标识
	 */
	public static String checkLocalAddress(String s) {
		return CryptoUtil.md5(s);
	}

	public static boolean sdCardIsAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
