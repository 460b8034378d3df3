/*
 * Picks a storage directory: the external storage root when it is mounted, otherwise this app's
 * cache directory.
 */
package com.lorleza.android.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

	public static File getStorageDir(Context context) {
		// Any state other than fully mounted, including read-only, falls back to the cache
		// directory.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		File sdDir = null;
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		} else {
			sdDir = context.getCacheDir();// 获取应用程序缓存目录，放到手机上，其它应用程序无法访问,返回值为/data/data/<application package>/cache
		}
		return sdDir;
	}

}
