/*
 * Sends one GET or POST over the connection its superclass opened and returns the response body as
 * a string, logging the URL and the result. Both methods disconnect in finally, so each instance
 * serves a single request. Errors are logged and become an empty string instead of an exception.
 */
package com.lorleza.android.http;

import android.content.Context;

import com.lorleza.android.utils.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

class PostGetHttp extends HttpUtils {
	private static final String TAG = PostGetHttp.class.getName();
	private String url;
	private long flag;


	public PostGetHttp(Context context, String url, long flag) throws Exception {
		super(context, url);
		this.url = url;
		// Sets the same 20 s connect and 50 s read limits as the superclass defaults.
		super.connectTimeout = 20000;
		super.readTimeout = 50000;
		this.flag = flag;

	}
	
	/** 
	 * http POST 请求
	 */
	public String post(String param){
        StringBuilder result = new StringBuilder();  

        DataOutputStream  dos = null;  

        if (connection != null) {
            try {  
            	LogUtil.i(url);
            	
                connection.setDoOutput(true);  
                connection.setDoInput(true);  
                connection.setRequestProperty("Charset", "UTF-8");// 设置字符编码  
                connection.setUseCaches(false);  
                connection.setInstanceFollowRedirects(true);  
                connection.setRequestMethod("POST");  
                // The body is form-encoded: param must already be key=value pairs joined by &, and
                // it is sent as UTF-8 bytes.
                connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");// 设置请求头  
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                // Headers and timeouts are set before connect, because they cannot be changed once
                // the connection is open.
                connection.connect();  
                dos = new DataOutputStream(connection.getOutputStream());  
                dos.write(param.getBytes("UTF-8")); 
                dos.flush();
                  
                // readResult returns an empty string for any status other than 200, so a failed
                // POST and an empty reply look the same to the caller.
                result.append(readResult());
                
            } catch (Exception e) {  
                // Any failure, including a null param, leaves result empty. result is appended
                // only after readResult has finished, so it is never partial.
                LogUtil.i (TAG, e.getMessage());  
  
            } finally {  
                if (dos != null) {  
                    try {  
                        dos.close();  
                    } catch (IOException e) {  
                    	LogUtil.i(TAG, e.getMessage());  
                    }  
                }  
  
				// Disconnects even after an error, which ends this instance's use.
				this.close();
            }  
        }  

		LogUtil.i("result:" + result.toString());
        return result.toString();  
	}
	
	/**
	 * http GET 请求，参数已在 url 中
	 */
	public String get() {
		String result = "";
		if (connection != null) {
			try {
				LogUtil.i(url);
				// No method is set, so the default GET is used, and the request is sent inside
				// readResult.
				connection.setConnectTimeout(connectTimeout);
				connection.setReadTimeout(readTimeout);
				result = readResult();
			} catch (Exception e) {
				LogUtil.i(TAG, e.getMessage());
			} finally {
				this.close();
			}
		}
		LogUtil.i("result:" + result);
		return result;
	}

	/**
	 * 读取应答，各行直接相连；状态不是 200 时为空串
	 */
	private String readResult() throws IOException {
		StringBuilder result = new StringBuilder();
		// getResponseCode connects and sends the request if that has not already happened.
		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			// InputStreamReader without a charset uses the platform default, which is UTF-8 on
			// Android.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()))) {
				String line = reader.readLine();
				while (line != null) {
					result.append(line);
					line = reader.readLine();
				}
			}
		}
		return result.toString();
	}

	@Override
	public void close() {
		
		super.close();
	}
}
