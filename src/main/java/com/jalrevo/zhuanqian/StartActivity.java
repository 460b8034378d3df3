/*
 * Launch screen. onCreate stores the screen resolution in Common, then calls initApp with the
 * saved credentials when auto_login is 1, or with empty ones otherwise, and keeps the returned
 * request number. Replies that match that number go through a Handler, which opens MainActivity
 * and finishes this screen on status 200, and shows an error otherwise.
 */
package com.jalrevo.zhuanqian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.lorleza.android.database.SharedPreferenceUtil;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面：初始化应用（自动登录时带上保存的帐号），成功后进入主界面
 */
public class StartActivity extends BaseActivity {
	private static final int REQUEST_SUCCESS = 1;
	private static final int REQUEST_FAIL = 2;
	/**
	 * Request number returned by initApp; any reply carrying a different flag is ignored.
	 */
	private long init_flag;

	/**
	 * Handler() binds to the looper of the thread that creates it, here the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				try {
					JSONObject json = new JSONObject(String.valueOf(msg.obj));
					// optInt returns 0 when status is missing, so such a reply counts as an error.
					if (json.optInt("status") == 200) {
						startActivity(new Intent(mActivity, MainActivity.class));
						finish();
					} else {
						CommonUtil.showErrorMsg(mActivity, json);
					}
				} catch (JSONException e) {
					// A body that is not valid JSON is reported like a network failure with code
					// 0.
					CommonUtil.showNetErrorMsg(mActivity, 0);
				}
				break;
			case REQUEST_FAIL:
				CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// For example, 1080 by 1920 pixels is stored as "1080x1920".
		Common.resolution = dm.widthPixels + "x" + dm.heightPixels;

		SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(this);
		if (sp.getInt("auto_login") == 1) {
			init_flag = HttpRequest.initApp(this, sp.getString("login_user"),
					sp.getString("login_password"));
		} else {
			init_flag = HttpRequest.initApp(this, "", "");
		}
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		if (flag == init_flag) {
			// The message is handled on a later pass of the main loop, after this callback
			// returns.
			handler.obtainMessage(REQUEST_SUCCESS, result).sendToTarget();
		}
		super.onHttpSuccess(result, flag);
	}

	@Override
	public void onHttpFail(int statusCode, long flag) {
		if (flag == init_flag) {
			handler.obtainMessage(REQUEST_FAIL, statusCode, 0).sendToTarget();
		}
		super.onHttpFail(statusCode, flag);
	}
}
