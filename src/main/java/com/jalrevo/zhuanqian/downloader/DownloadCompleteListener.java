/*
 * Callback that receives the finished file along with a tid and package name.
 */
package com.jalrevo.zhuanqian.downloader;

import java.io.File;

public interface DownloadCompleteListener {
	public void onComplete(File file, String tid, String package_name);
}
