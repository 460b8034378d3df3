package com.lorleza.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalrevo.zhuanqian.DataModel;

/**
 * 在主线程处理 FilterUtil 转来的应答：10003 滑屏广告列表
 */
class UIMainHandler extends Handler {
	private Context context;

	public UIMainHandler(Looper looper, Context context) {
		super(looper);
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10003:
			DataModel.sliderAd(context, String.valueOf(msg.obj));
			break;
		}
	}
}
