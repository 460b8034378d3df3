/*
 * Contract for fetching a url from a byte offset. The response carries the stream, the total file
 * length and the offset the data really starts at; LoadTask takes that offset as its progress.
 */
package com.jalrevo.zhuanqian.downloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 下载器：从 start 字节处打开 url
 */
public interface Downloader {

	Response download(String url, int start) throws IOException;

	class Response {
		public final InputStream stream;
		/** 整个文件的长度 */
		public final int length;
		/** 数据实际开始的位置（服务器不支持断点时为 0） */
		public final int start;

		public Response(InputStream stream, int length, int start) {
			this.stream = stream;
			this.length = length;
			this.start = start;
		}
	}
}
