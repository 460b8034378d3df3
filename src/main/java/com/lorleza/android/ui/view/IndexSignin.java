/*
 * Daily sign-in screen. onCreate shows a loading dialog and asks for the sign-in info, and a tap
 * on the sign-in button asks the server to sign in. The flag of each request is kept, so
 * onHttpSuccess and onHttpFail pass only those two replies on to mHandler. mHandler was made on
 * the main thread, so it handles each reply there: it closes the dialog, then shows a network or
 * server error, or fills in the days, the gold and the button state.
 */
package com.lorleza.android.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日签到：连续签到天数和当前金币，每天签到一次得金币
 */
public class IndexSignin extends BaseActivity implements View.OnClickListener {
	/**
	 * These are the what codes mHandler branches on. Both success codes share the parsing and
	 * differ only in the gold update, the toast and the button lock.
	 */
	private final int INFO_SUCCESS = 1001;
	private final int SIGNIN_SUCCESS = 1002;
	private final int REQUEST_FAIL = 1003;
	/**
	 * Ids that HttpRequest returned for the latest info request and the latest sign-in request; a
	 * reply is handled only when its flag equals one of them.
	 */
	private long info_flag, signin_flag;
	private Dialog dialog;
	private TextView tv_days, tv_current_gold;
	private Button btn_sigin;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first, so it goes away on a network failure, on an error status
			// and on unparsable text alike.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (msg.what == REQUEST_FAIL) {
				CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
				return;
			}
			try {
				JSONObject json = new JSONObject(String.valueOf(msg.obj));
				// optInt gives 0 when status is missing, so such a reply is shown as an error.
				if (json.optInt("status") != 200) {
					CommonUtil.showErrorMsg(mActivity, json);
					return;
				}
				if (msg.what == SIGNIN_SUCCESS) {
					Common.getInstance().setGold(mActivity, json.optInt("goldnum"));
					Toast.makeText(mActivity, "签到成功，获得" + json.optInt("gold") + "金币",
							Toast.LENGTH_SHORT).show();
				}
				// Both kinds of reply are read for days and goldnum; a missing field shows as 0.
				tv_days.setText("已连续签到 " + json.optInt("days") + " 天");
				tv_current_gold.setText(getString(R.string.signin_current_gold, json.optInt("goldnum")));
				// The button stays enabled unless this is a sign-in reply or the info reply has
				// signed equal to 1; a signed of 0 or a missing signed leaves it enabled.
				if (msg.what == SIGNIN_SUCCESS || json.optInt("signed") == 1) {
					btn_sigin.setEnabled(false);
					btn_sigin.setText("今日已签到");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_signin);
		((TextView) findViewById(R.id.tv_title)).setText("每日签到");
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(this);
		tv_days = (TextView) findViewById(R.id.tv_days);
		tv_current_gold = (TextView) findViewById(R.id.tv_current_gold);
		btn_sigin = (Button) findViewById(R.id.btn_sigin);
		btn_sigin.setOnClickListener(this);
		dialog = DialogUtil.showProgressDialog(mActivity, "", "正在加载...", null);
		info_flag = HttpRequest.signininfoRequest(mActivity, Common.getInstance().getUid(mActivity));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
		} else {
			dialog = DialogUtil.showProgressDialog(mActivity, "", "正在签到...", null);
			// Every tap sends a new request and overwrites signin_flag, so only the reply to the
			// latest tap is shown.
			signin_flag = HttpRequest.signinRequest(mActivity, Common.getInstance().getUid(mActivity));
		}
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		if (flag == info_flag || flag == signin_flag) {
			mHandler.obtainMessage(flag == info_flag ? INFO_SUCCESS : SIGNIN_SUCCESS, result).sendToTarget();
		}
		super.onHttpSuccess(result, flag);
	}

	@Override
	public void onHttpFail(int statusCode, long flag) {
		if (flag == info_flag || flag == signin_flag) {
			// The HTTP status code travels in arg1 for showNetErrorMsg.
			mHandler.obtainMessage(REQUEST_FAIL, statusCode, 0).sendToTarget();
		}
		super.onHttpFail(statusCode, flag);
	}
}
