/*
 * Generic load task run in two steps. submit puts the task in a shared bounded queue and passes it
 * to runTask, and run later loads whichever queued task has waited longest, which need not be the
 * task it was called on. load serves the result from the disk cache or downloads into it, resuming
 * from a saved offset when ranges are supported, then converts the cached bytes. finish reports
 * success or failure to the listener.
 */
package com.jalrevo.zhuanqian.downloader;

import com.lorleza.android.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 下载任务：已缓存则直接完成，否则从上次的进度处下载到磁盘缓存，再由 Converter 转换成结果。
 * 提交的任务在等待队列里按顺序执行，队列满时丢弃最早的任务。
 */
public abstract class LoadTask<T> implements Runnable {

	/**
	 * 任务进度和结果；任务完成后才设置的监听器会立即收到结果
	 */
	public interface LoadListener<T> {
		void onProgress(int progress, int length);

		void onComplete(T result);

		void onFail();
	}

	/**
	 * Shared by every task and holds 16 entries. When it is full, offerLast returns the evicted
	 * oldest task, and submit fails that task.
	 */
	private static final Deque<LoadTask<?>> waiting = new BlockDeque<LoadTask<?>>(16);

	private final String requestUrl;
	private LoadListener<T> listener;
	private boolean finished;
	private T result;

	public LoadTask(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	/**
	 * 缓存中的名字
	 */
	public abstract String getKey();

	public boolean isSupportRanges() {
		return false;
	}

	public boolean isSupportProgress() {
		return false;
	}

	protected abstract void runTask(LoadTask<?> task);

	protected abstract Downloader getDownloader();

	protected abstract DiskCache<T> getDiskCache();

	protected abstract Converter<T> getConverter();

	public void submit() {
		LoadTask<?> dropped = waiting.offerLast(this);
		if (dropped != null) {
			// finish(null) makes the dropped task report onFail, now or to a listener set later.
			dropped.finish(null);
		}
		// Each submit leads to one run. run takes the head of the queue, so tasks load oldest
		// first.
		runTask(this);
	}

	/**
	 * 执行等待最久的任务
	 */
	@Override
	public void run() {
		LoadTask<?> task = waiting.pollFirst();
		if (task != null) {
			task.load();
		}
	}

	/**
	 * Shares the lock with finish. A listener set before completion hears from finish, and one set
	 * after hears at once, so a listener set around completion is never missed.
	 */
	public synchronized void setLoadListener(LoadListener<T> listener) {
		this.listener = listener;
		if (finished) {
			deliver();
		}
	}

	private void load() {
		DiskCache<T> cache = getDiskCache();
		String key = getKey();
		T t = cache.getCache(key);
		if (t == null) {
			DiskCache.SaveCacheFlags flags = new DiskCache.SaveCacheFlags() {
				@Override
				public void progress() {
					// Copied into a local so the null check and the call use the same listener
					// even if another thread replaces it in between.
					LoadListener<T> l = listener;
					if (l != null) {
						l.onProgress(progress, length);
					}
				}
			};
			flags.isSupportRange = isSupportRanges();
			flags.isSupportProgress = isSupportProgress();
			// Without range support the download always restarts at byte 0.
			flags.progress = isSupportRanges() ? cache.getCacheRange(key) : 0;
			try {
				Downloader.Response response = getDownloader().download(requestUrl, flags.progress);
				flags.length = response.length;
				// The server may ignore the requested offset and send from 0, so progress follows
				// the actual start.
				flags.progress = response.start;
				cache.saveCache(key, response.stream, flags);
			} catch (IOException e) {
				// The failure is only logged. Whether the entry is complete is decided below by
				// the cache itself.
				LogUtil.i("LoadTask", e.getMessage());
			}
			InputStream in = cache.getCacheToInputStream(key);
			// A null stream means no complete entry. For example, with 4,000 of 10,000 bytes
			// recorded, the next load asks the downloader to start at 4000.
			if (in == null) {
				// 没下载完：记下进度，下次从这里继续
				if (isSupportRanges()) {
					cache.saveCacheRange(key, flags.progress);
				}
			} else {
				t = getConverter().parse(in);
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		// t is null when the download is incomplete or conversion gave nothing, which the listener
		// sees as onFail.
		finish(t);
	}

	private synchronized void finish(T t) {
		finished = true;
		result = t;
		deliver();
	}

	/**
	 * Both callers hold this task's lock, so listener callbacks run while holding it. A slow
	 * callback delays any other thread calling setLoadListener on the same task.
	 */
	private void deliver() {
		if (listener != null) {
			if (result != null) {
				listener.onComplete(result);
			} else {
				listener.onFail();
			}
		}
	}
}
