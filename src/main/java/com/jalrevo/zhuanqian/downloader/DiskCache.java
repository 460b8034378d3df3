/*
 * Abstract file store in which subclasses choose the final file for an id, and the final methods
 * derive sibling .tmp and .info paths from it. saveCache streams data into the .tmp file and
 * renames it to the final file only after the stream is fully read. Cancel deletes the partial
 * files, while pause keeps them. The .info file holds one integer, written by saveCacheRange and
 * read back by getCacheRange, and deleteCache removes all three files.
 */
package com.jalrevo.zhuanqian.downloader;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 文件存储读取
 */
public abstract class DiskCache<T> {

	protected final static int IO_BUFFER_SIZE = 4096;

	public abstract void clearCache(int percentage);

	public abstract void saveCache(String id, T t);

	public abstract T getCache(String id);

	protected abstract File getCacheFile(String id);

	public final void saveCache(String id, InputStream inputStream,
			SaveCacheFlags cacheFlags) {
		// Bad arguments make the method return silently without touching any file.
		if (cacheFlags == null || inputStream == null
				|| TextUtils.isEmpty(id)) {
			return;
		}
		boolean isSuccess = false;
		// 获取最终缓存文件
		File cacheFile = getCacheFile(id);
		// The old final file is removed first, so while a download runs the id has no finished
		// file.
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
		if (!inputStream.markSupported()) {
			inputStream = new BufferedInputStream(inputStream);
		}
		if (cacheFlags.isSupportRange) {
			// 暂时缓存文件
			File tmpFile = getTmpFile(id);
			// 信息文件，
			File cacheInfo = getInfoFile(id);
			RandomAccessFile randomAccessFile = null;
			try {
				// A progress of 0 means a fresh start, so leftover partial and info files are
				// discarded.
				if (cacheFlags.progress == 0) {
					tmpFile.delete();
					cacheInfo.delete();
				}
				randomAccessFile = new RandomAccessFile(tmpFile, "rw");

				// Only a new, empty temp file is sized to the expected length, and a resumed one
				// keeps its size. For example, length 10000 with progress 4096 seeks to byte 4096
				// and writes onward from there.
				if (randomAccessFile.length() == 0) {
					randomAccessFile.setLength(cacheFlags.length);
				}

				randomAccessFile.seek(cacheFlags.progress);

				byte[] buffer = new byte[IO_BUFFER_SIZE];
				int length = -1;
				while ((length = inputStream.read(buffer)) != -1) {
					randomAccessFile.write(buffer, 0, length);
					// 保存已经读取的文件块,继续下载
					if (cacheFlags.isSupportProgress) {
						cacheFlags.progress += length;
						cacheFlags.progress();
					}
					//中止
					if (cacheFlags.isCancel) {
						cacheInfo.delete();
						tmpFile.delete();
						return;
					}
					//下载暂停，并且支持断点下载
					if(cacheFlags.isPause){
						return;
					}
				}
				isSuccess = true;
			} catch (IOException e) {
			} finally {
				try {
					if (randomAccessFile != null) {
						randomAccessFile.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
				}
			}
			// A failed rename deletes the temp file, so no partial data is left behind.
			if (isSuccess) {
				cacheInfo.delete();
				if (!tmpFile.renameTo(cacheFile)) {
					tmpFile.delete();
				}
			}
		} else {
			File tmpFile = getTmpFile(id);
			FileOutputStream out = null;
			try {
				// Without range support the temp file is always rewritten from byte 0, so a paused
				// download starts over on the next call.
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
				out = new FileOutputStream(tmpFile);
				byte[] buffer = new byte[IO_BUFFER_SIZE];
				int length = -1;
				while ((length = inputStream.read(buffer)) != -1) {
					out.write(buffer, 0, length);
					if (cacheFlags.isSupportProgress) {
						cacheFlags.progress += length;
						cacheFlags.progress();
					}
					//中止
					if (cacheFlags.isCancel) {
						tmpFile.delete();
						return;
					}
					//下载暂停
					if(cacheFlags.isPause){
						return;
					}
				}
				isSuccess = true;
			} catch (IOException e) {
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
				}
			}
			if (isSuccess) {
				if (!tmpFile.renameTo(cacheFile)) {
					tmpFile.delete();
				}
			}
		}
	}

	/**
	 * Returns null if the file is missing, is not a regular file, or cannot be opened, and the
	 * caller must close any stream it gets back.
	 */
	public final InputStream getCacheToInputStream(String id) {
		File file = getCacheFile(id);
		InputStream stream = null;
		if (file.exists() && file.isFile()) {
			try {
				stream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
			}
		}
		return stream;
	}

	public final void deleteCache(String id) {
		File cacheFile = getCacheFile(id);
		File cacheInfo = getInfoFile(id);
		File tmpFile = getTmpFile(id);

		cacheFile.delete();
		cacheInfo.delete();
		tmpFile.delete();

	}

	/**
	 * A missing file, an empty first line, a read error or non-numeric text all give 0, while a
	 * first line of 4096 gives 4096.
	 */
	public final int getCacheRange(String id) {
		int range = 0;
		File infoFile = getInfoFile(id);
		if (infoFile.exists()) {
			BufferedReader bufferedReader = null;
			try {
				bufferedReader = new BufferedReader(new FileReader(infoFile));
				String lineString = bufferedReader.readLine();
				if (lineString != null) {
					range = Integer.valueOf(lineString);
				}
			} catch (IOException e) {
				range = 0;
			} catch (NumberFormatException e) {
				range = 0;
			} finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return range;
	}

	public final void saveCacheRange(String id, int range) {
		File infoFile = getInfoFile(id);
		if (infoFile.exists()) {
			infoFile.delete();
		}
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(infoFile));
			out.write(String.valueOf(range));
			out.flush();
		} catch (IOException e) {
			// A failed write deletes the info file, so getCacheRange falls back to 0 instead of
			// reading a partial number.
			infoFile.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * A cache file at x.apk gives x.apk.tmp here and x.apk.info below.
	 */
	protected final File getTmpFile(String id) {
		return getCacheFile(id) != null ? new File(getCacheFile(id)
				.getAbsolutePath() + ".tmp") : null;
	}

	protected final File getInfoFile(String id) {
		return getCacheFile(id) != null ? new File(getCacheFile(id)
				.getAbsolutePath() + ".info") : null;
	}

	public static abstract class SaveCacheFlags {
		// 文件长度
		public int length;
		// 记录缓存加载进度
		public int progress;
		// 是否支持断点下载
		public boolean isSupportRange;
		// 标记是否停止下载
		public boolean isCancel;
		// 是否支持进度条
		public boolean isSupportProgress;
		//是否支持暂停
		public boolean isSupportPause;
		//是否暂停
		public boolean isPause;
		// 进度回调
		public abstract void progress();
	}

}
