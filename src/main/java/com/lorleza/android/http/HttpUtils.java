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
		connection = (HttpURLConnection) new URL(url).openConnection();
	}

	public void close() {
		if (connection != null) {
			connection.disconnect();
		}
	}
}
