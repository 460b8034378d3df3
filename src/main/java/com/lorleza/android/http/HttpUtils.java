/*
 * Holds one HttpURLConnection opened in the constructor, plus connect and read timeouts in
 * milliseconds that subclasses apply before sending. close disconnects it.
 */
package com.lorleza.android.http;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 连接的基类：构造时打开到 url 的连接
 */
public class HttpUtils {
	protected HttpURLConnection connection;
	protected int connectTimeout = 20000;
	protected int readTimeout = 50000;

	public HttpUtils(Context context, String url) throws Exception {
		// openConnection only creates the connection object. Nothing is sent until a subclass
		// connects or reads.
		connection = (HttpURLConnection) new URL(url).openConnection();
	}

	/**
	 * GET 请求的内容；url 为 null 或请求失败时为 null 或空串
	 */
	public static String getWebContent(String url) {
		if (url == null) {
			return null;
		}
		try {
			// get catches its own errors and returns an empty string. This catch handles failures
			// that happen while the connection is being opened.
			return new PostGetHttp(null, url, 0).get();
		} catch (Exception e) {
			return null;
		}
	}

	public void close() {
		if (connection != null) {
			connection.disconnect();
		}
	}
}
