/*
 * Deletes the files directly inside a directory. A missing path or a path that is not a directory
 * is ignored, because listFiles returns null.
 */
package com.jalrevo.zhuanqian.been;

import java.io.File;

/**
 * 清除缓存文件
 */
public class DataCleanManager {

	/**
	 * 删除目录下的文件
	 */
	public static void cleanCustomCache(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
