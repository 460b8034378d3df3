/*
 * Base for every screen. It installs one callback on the shared HttpManage and moves each reply
 * onto the main thread before calling the overridable onHttpSuccess and onHttpFail. onResume also
 * settles an app trial: once currentOpenTime is non-zero, coming back to the screen either submits
 * the task or shows a toast, and then clears the trial so it is handled only once.
 */
package com.jalrevo.zhuanqian;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.lorleza.android.database.SharedPreferenceUtil;
import com.lorleza.android.http.HttpCallBack;
import com.lorleza.android.http.HttpManage;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.utils.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 所有界面的基类：显示中的界面接收网络应答
 */
public class BaseActivity extends Activity {
	/** 体验应用的时间 */
	private static final long TRIAL_TIME = 2 * 60 * 1000;

	protected BaseActivity mActivity = this;
	protected LayoutInflater mInflater;

	/**
	 * 正在体验的应用任务：打开和安装的时间、任务号、包名、要到达的页面和完成条件。
	 * 打开后回到界面时，体验够了时间、且 CheckPage 记下了要到达的页面（exp_page）就提交任务完成
	 */
	protected long currentOpenTime, currentInstallTime;
	protected String currentTid, currentPackage, currentPage, currentCompleteDes;

	/**
	 * 应答在主线程交给界面：这时发出请求的代码已记下请求号
	 */
	private final HttpCallBack httpCallBack = new HttpCallBack() {
		@Override
		public void onHttpSuccess(final String result, final long flag) {
			// runOnUiThread runs the block at once when already on the main thread and posts it
			// otherwise, so overrides always run where they may touch views.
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
		// setHttpCallBack is called again in onResume, so a screen that comes back to the front
		// installs its callback once more.
		HttpManage.getInstance(this).setHttpCallBack(httpCallBack);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HttpManage.getInstance(this).setHttpCallBack(httpCallBack);
		if (currentOpenTime > 0) {
			// Both the time and the page must pass. Opened at t and resumed at t+90 s gives 90000
			// < 120000, so a toast is shown. Resumed at t+130 s with an empty currentPage sends
			// taskcompleteRequest. A non-empty currentPage must equal exp_page exactly.
			if (System.currentTimeMillis() - currentOpenTime >= TRIAL_TIME && (CommonUtil.isNull(currentPage)
					|| currentPage.equals(SharedPreferenceUtil.getInstance(this).getString("exp_page")))) {
				HttpRequest.taskcompleteRequest(this, Common.getInstance().getUid(this), currentTid);
			} else {
				// String.valueOf turns a null description into the text "null", so fromHtml always
				// receives a string.
				Toast.makeText(this, "体验时间不够，任务未完成：" + Html.fromHtml(String.valueOf(currentCompleteDes)),
						Toast.LENGTH_LONG).show();
			}
			// Cleared on both branches, so a later resume neither repeats the request nor shows
			// the toast again.
			currentOpenTime = 0;
		}
	}

	/**
	 * Empty by default, so a screen that does not override it ignores every reply.
	 */
	public void onHttpSuccess(String result, long flag) {
	}

	public void onHttpFail(int statusCode, long flag) {
	}
}
