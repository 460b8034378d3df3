package com.jalrevo.zhuanqian;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.lorleza.android.http.HttpCallBack;
import com.lorleza.android.http.HttpManage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 所有界面的基类：显示中的界面接收网络应答（在请求线程上回调）
 */
public class BaseActivity extends Activity implements HttpCallBack {
	protected BaseActivity mActivity = this;
	protected LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		HttpManage.getInstance(this).setHttpCallBack(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HttpManage.getInstance(this).setHttpCallBack(this);
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
	}

	@Override
	public void onHttpFail(int statusCode, long flag) {
	}
}
