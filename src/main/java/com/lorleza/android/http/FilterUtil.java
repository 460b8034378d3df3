/*
 * Routes each completed HTTP response by a substring of its URL, and the first match wins. The
 * initapp and personinfo bodies are parsed at once by DataModel, and initapp then also starts a
 * mallcheck request. The taskcomplete, share and slidelist bodies go to the main thread as
 * messages 10001, 10002 and 10003.
 */
package com.lorleza.android.http;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.DataModel;

/**
 * 网络请求的过滤器
 */
class FilterUtil {

	/**
	 * 过滤网络请求
	 */
	protected static void filterReceiveHttp(Context context, String url, String result, long requestFlag) {
		if(url.contains("initapp")) {
			DataModel.paramsInitApp(context, result);
			HttpRequest.mallcheck(context, Common.getInstance().getUid(context));
			
		}else if(url.contains("taskcomplete")) {
			// 结果交给主线程处理
			Message msg = new Message();
			msg.what = 10001;
			msg.obj = result;
			
			// A handler on the main looper makes the handling run on the UI thread, whichever
			// thread delivered the response.
			UIMainHandler mainHandler = new UIMainHandler(Looper.getMainLooper(), context);
			mainHandler.sendMessage(msg);
			
		}else if(url.contains("share")) {
			Message msg = new Message();
			msg.what = 10002;
			msg.obj = result;

			UIMainHandler mainHandler = new UIMainHandler(Looper.getMainLooper(), context);
			mainHandler.sendMessage(msg);
			
		} else if(url.contains("personinfo")) {
			DataModel.paramAccountInfo(context, result);
			
		} else if(url.contains("slidelist")) {
			Message msg = new Message();
			msg.what = 10003;
			msg.obj = result;
			
			UIMainHandler mainHandler = new UIMainHandler(Looper.getMainLooper(), context);
			mainHandler.sendMessage(msg);
		}
	}
	
	protected static void filterReceiveHttpError(int code, long requestFlag) {
		
	}
	
}
