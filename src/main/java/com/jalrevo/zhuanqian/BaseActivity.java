package com.jalrevo.zhuanqian;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.lorleza.android.http.HttpCallBack;
import com.lorleza.android.http.HttpManage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 所有界面的基类：显示中的界面接收网络应答
 */
public class BaseActivity extends Activity {
	protected BaseActivity mActivity = this;
	protected LayoutInflater mInflater;

	/**
	 * 应答在主线程交给界面：这时发出请求的代码已记下请求号
	 */
	private final HttpCallBack httpCallBack = new HttpCallBack() {
		@Override
		public void onHttpSuccess(final String result, final long flag) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BaseActivity.this.onHttpSuccess(result, flag);
				}
			});
		}

		@Override
		public void onHttpFail(final int statusCode, final long flag) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BaseActivity.this.onHttpFail(statusCode, flag);
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		HttpManage.getInstance(this).setHttpCallBack(httpCallBack);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HttpManage.getInstance(this).setHttpCallBack(httpCallBack);
	}

	public void onHttpSuccess(String result, long flag) {
	}

	public void onHttpFail(int statusCode, long flag) {
	}
}
