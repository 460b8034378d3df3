/*
 * Creates threads named download-1, download-2 and so on. An atomic counter numbers them in
 * creation order, so concurrent calls never get the same number.
 */
package com.jalrevo.zhuanqian.downloader;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载线程
 */
public class WorkThreadFactory implements ThreadFactory {
	private final AtomicInteger count = new AtomicInteger();

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, "download-" + count.incrementAndGet());
	}
}
