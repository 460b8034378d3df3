/*
 * Disk cache that stores each entry as a file at getCacheFile(id). A regular file at that path
 * counts as a finished entry, saveCache moves a finished file into place by renaming it, and
 * clearCache trims the cache folder oldest first.
 */
package com.jalrevo.zhuanqian.downloader;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 以文件保存的缓存，文件位置由 getCacheFile 决定
 */
public abstract class FileDiskCache extends DiskCache<File> {

	public FileDiskCache(Context context) {
	}

	/**
	 * 下载完成的文件，没有时为 null
	 */
	@Override
	public File getCache(String id) {
		File file = getCacheFile(id);
		return file.isFile() ? file : null;
	}

	@Override
	public void saveCache(String id, File t) {
		t.renameTo(getCacheFile(id));
	}

	/**
	 * 按修改时间删除最早的 percentage% 的缓存文件
	 */
	@Override
	public void clearCache(int percentage) {
		// getCacheFile("") is used only to find the folder that holds the entries.
		File[] files = getCacheFile("").getParentFile().listFiles();
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.compare(a.lastModified(), b.lastModified());
				}
			});
			// Integer division rounds down: 10 files at 25% deletes 2, while 3 files at 30%
			// deletes none.
			for (int i = 0; i < files.length * percentage / 100; i++) {
				files[i].delete();
			}
		}
	}
}
