/*
 * Sends signed GET requests on a fixed pool of three worker threads and reports each reply through
 * FilterUtil and one shared HttpCallBack. asynRequest tags every request with a rising flag and
 * returns it at once. A worker then runs synRequest, which builds the query from the caller's
 * LinkedHashMap in insertion order and signs the unencoded form through NativeLibUtil. A non-empty
 * reply goes to onSuccess; an empty reply or any exception goes to onFail with status 100.
 */
package com.lorleza.android.http;

import android.content.Context;

import com.lorleza.android.utils.NativeLibUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 功能（）： 网络接口管理类，请求在固定大小的线程池中执行
 */
public class HttpManage {
	public  static final  String code="DT74VUevqFG";
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static HttpManage core = null;
	private ThreadPoolExecutor executor;
	private HttpCallBack httpCallBack;
	/**
	 * The first request gets flag 1, because asynRequest increments this counter before reading
	 * it.
	 */
	public long httpCount=0;
	private final int DEFAULT_THREAD_POOL_SIZE = 3;

	/**
	 * The context argument does not affect which instance is returned.
	 */
	public static HttpManage getInstance(Context context) {
		if (core == null) {
			core = new HttpManage();
		}


		return core;
	}

	public HttpManage() {
		executor = (ThreadPoolExecutor) Executors
				.newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE);
	}

	public void setHttpCallBack(HttpCallBack httpCallBack) {
		this.httpCallBack = httpCallBack;
	}
	/**
	 * The caller's map is emptied by this call, so reusing it sends no fields. For example,
	 * {uid=7, name=a b} gives the encoded string uid=7&name=a+b and the signed string uid=7&name=a
	 * b.
	 */
	public String synRequest(Context context, String base_url, String url,LinkedHashMap<String,Object> params,long flag) throws Exception{
		StringBuilder sb = new StringBuilder();
		StringBuilder noncode_sb=new StringBuilder();

		int index = 0;
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// A null value becomes the text "null", and numbers become their decimal text.
			String value = entry.getValue() + "";
			if (index == 0) {
				try {
					sb.append(entry.getKey() + "=" + URLEncoder.encode(value, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					sb.append(entry.getKey() + "=" + URLEncoder.encode(value));
				}
				noncode_sb.append(entry.getKey() + "=" + value);
			} else {
				try {
					sb.append("&" + entry.getKey() + "="
							+ URLEncoder.encode(value, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					sb.append("&" + entry.getKey() + "=" + URLEncoder.encode(value));
				}
				noncode_sb.append("&" + entry.getKey() + "=" + value);
			}
			index++;
		}
		params.clear();

		//生成签名（基于未编码的参数串）
		String sign=getSignature(noncode_sb.toString());

		// The verifier field always comes first, ahead of the encoded fields, and is not itself
		// part of the text that is signed.
		PostGetHttp http = new PostGetHttp(context, base_url + url+"?"+sign+"&"+ sb.toString(), flag);
		return http.get();

	}
	public long asynRequest(final Context context, final String base_url, final String url,
			final LinkedHashMap<String, Object> params) {

		httpCount++;
		final long flag = httpCount;

		// The callbacks fire on a pool thread, not on the thread that called asynRequest.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {

					String result = synRequest(context,base_url,url,params,flag);

					if (result != null && result.length() > 0) {
						onSuccess(context,result,url,flag);
					} else {
						onFail(100, flag);
					}
				} catch (Exception e) {
					onFail(100, flag);
				}
			}
		});

		return flag;
	}

	/**
	 * FilterUtil sees the reply before the registered callback does.
	 */
	private void onSuccess(Context context, String result,String path,long flag) {
		FilterUtil.filterReceiveHttp(context, path, result, flag);
		if (httpCallBack != null) {
			httpCallBack.onHttpSuccess(result, flag);
		}
	}

	private void onFail(int status, long flag) {
		FilterUtil.filterReceiveHttpError(status, flag);
		if (httpCallBack != null) {
			httpCallBack.onHttpFail(status, flag);
		}
	}

	/**
	 * The signature is computed over the raw query text, so changing the field order changes the
	 * verifier.
	 */
	private String getSignature(String noncode_sb){

		NativeLibUtil nativeLib=new NativeLibUtil();
		String verifier=nativeLib.bbb(noncode_sb);
		return "verifier="+verifier;
	}


}
