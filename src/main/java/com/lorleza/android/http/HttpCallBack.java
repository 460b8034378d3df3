/*
 * Gets a request's body on success or its status code on failure, with its flag.
 */
package com.lorleza.android.http;

public interface HttpCallBack {

	/**
	 * json/string传递接口
	 * 
	 * @param result
	 */
	public void onHttpSuccess(String result, long flag);

	/**
	 * 服务返回错误码
	 * 
	 * @param statusCode
	 */
	public void onHttpFail(int statusCode, long flag);

}
