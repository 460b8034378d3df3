/*
 * Opens an HTTP connection to a URL, asking for the bytes from start onward when start is
 * positive. The body stream is wrapped in a Response along with the total length and the offset
 * where the stream really begins.
 */
package com.jalrevo.zhuanqian.downloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 基于 HttpURLConnection 的下载器，支持 Range 断点续传
 */
public class URLConnectionDownloader implements Downloader {

	@Override
	public Response download(String url, int start) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (start > 0) {
			connection.setRequestProperty("Range", "bytes=" + start + "-");
		}
		int code = connection.getResponseCode();
		if (code == HttpURLConnection.HTTP_PARTIAL) {
			// Content-Range: bytes 100-999/1000
			String range = connection.getHeaderField("Content-Range");
			// Takes the number after the last slash, so "bytes 100-999/1000" gives 1000. That is
			// the full size, not the 900 bytes remaining.
			int length = Integer.parseInt(range.substring(range.lastIndexOf('/') + 1));
			return new Response(connection.getInputStream(), length, start);
		}
		if (code == HttpURLConnection.HTTP_OK) {
			// A 200 means the server sent the whole body. The Response therefore reports offset 0
			// even when start was positive.
			return new Response(connection.getInputStream(), connection.getContentLength(), 0);
		}
		connection.disconnect();
		throw new IOException("HTTP " + code + " " + url);
	}
}
