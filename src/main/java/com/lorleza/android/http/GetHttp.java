package com.lorleza.android.http;

import android.content.Context;

import com.lorleza.android.utils.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

class GetHttp extends HttpUtils {
	private static final String TAG = GetHttp.class.getName();
	private String url;
	private long flag;


	public GetHttp(Context context, String url, long flag) throws Exception {
		super(context, url);
		this.url = url;
		super.connectTimeout = 20000;
		super.readTimeout = 50000;
		this.flag = flag;

	}
	
	/** 
	 * http POST 请求
	 */
	public String post(String param){
        BufferedReader reader = null;  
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
                connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");// 设置请求头  
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.connect();  
                dos = new DataOutputStream(connection.getOutputStream());  
                dos.write(param.getBytes("UTF-8")); 
                dos.flush();
                  
                int responseCode = connection.getResponseCode();
                if(responseCode == HttpURLConnection.HTTP_OK) {
					InputStream is = null; 
					InputStreamReader isr = null;
                    try {  
                        is = connection.getInputStream();  
                        isr = new InputStreamReader(is);
                        reader = new BufferedReader(isr);  
                        String line = reader.readLine();  
                        while (line != null) {  
                            result.append(line);  
                            line = reader.readLine();  
                        }  
                  
                    } catch (Exception ex) {  
                        LogUtil.i(TAG, ex.getMessage());  
  
                    } finally {  
						if (isr != null) {
							isr.close();
						}
						if (is != null) {
							is.close();
						}
                    }  
                }
                
            } catch (Exception e) {  
                LogUtil.i (TAG, e.getMessage());  
  
            } finally {  
                if (reader != null) {  
                    try {  
                        reader.close();  
                    } catch (IOException e) {  
                    	LogUtil.i(TAG, e.getMessage());  
                    }  
                }       
                  
                if (dos != null) {  
                    try {  
                        dos.close();  
                    } catch (IOException e) {  
                    	LogUtil.i(TAG, e.getMessage());  
                    }  
                }  
  
				this.close();
            }  
        }  

		LogUtil.i("result:" + result.toString());
        return result.toString();  
	}
	
	@Override
	public void close() {
		
		super.close();
	}
}
