/*
 * Task-screenshot upload screen. The app_id extra is read once in onCreate, and the upload button
 * opens a picker for any image. A picked result sends uploadpicture with the user's uid, that id
 * and the picked item's URI as text. Only the reply whose flag equals request_flag reaches
 * mHandler. mHandler closes the dialog, then on status 200 toasts and finishes; otherwise it shows
 * the error and leaves the screen open for another try.
 */
package com.lorleza.android.ui.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
 * 上传任务截图：选一张截图，把它的地址交给服务器作为任务 app_id 的凭证
 */
public class UploadActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that ties the picker's result back to onActivityResult; results with other
	 * codes are ignored.
	 */
	private static final int PICK_PICTURE = 1;
	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;
	/**
	 * Null when the extra is missing, and passed to the request unchanged.
	 */
	private String id;
	private long request_flag;
	private Dialog dialog;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (msg.what == REQUEST_FAIL) {
				CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
				return;
			}
			try {
				JSONObject json = new JSONObject(String.valueOf(msg.obj));
				// Only status 200 closes the screen; any other status keeps it open so another
				// image can be picked.
				if (json.optInt("status") == 200) {
					Toast.makeText(mActivity, "截图已上传，审核后发放奖励", Toast.LENGTH_LONG).show();
					finish();
				} else {
					CommonUtil.showErrorMsg(mActivity, json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_detail);
		id = getIntent().getStringExtra("app_id");
		((TextView) findViewById(R.id.tv_title)).setText("上传截图");
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.btn_upload).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
		} else {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without data, sends nothing and shows no dialog.
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null) {
			dialog = DialogUtil.showProgressDialog(mActivity, "", getString(R.string.submit_wait), null);
			request_flag = HttpRequest.uploadpicture(mActivity, Common.getInstance().getUid(mActivity), id,
					data.getData().toString());
		}
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		if (flag == request_flag) {
			mHandler.obtainMessage(REQUEST_SUCCESS, result).sendToTarget();
		}
		super.onHttpSuccess(result, flag);
	}

	@Override
	public void onHttpFail(int statusCode, long flag) {
		if (flag == request_flag) {
			// The HTTP status code travels in arg1 for showNetErrorMsg.
			mHandler.obtainMessage(REQUEST_FAIL, statusCode, 0).sendToTarget();
		}
		super.onHttpFail(statusCode, flag);
	}
}
