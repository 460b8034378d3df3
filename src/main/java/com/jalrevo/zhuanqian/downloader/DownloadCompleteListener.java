package com.jalrevo.zhuanqian.downloader;

import java.io.File;

public interface DownloadCompleteListener {
	/**
	 * filename is a File, not a name.
	 */
	public void onComplete(File filename, String title,String mString);
}
