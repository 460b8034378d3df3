/*
 * Lets the signed-in user change their password. The form is checked locally, both passwords are
 * MD5-hashed and sent with the uid through updatepassword, and a progress dialog covers the wait.
 * The HTTP callbacks forward to mHandler only the response whose flag equals request_flag.
 * mHandler closes the dialog, and on status 200 it saves the new hash under login_password and
 * closes the screen.
 */
package com.lorleza.android.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.database.SharedPreferenceUtil;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.CryptoUtil;

import org.json.JSONObject;

public class MyPasswordActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title;
	private ImageView iv_back;
	private LinearLayout ll_back;
	private Button btn_submit, btn_cancel;
	private EditText old_password, new_password, confirm_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_password_main);
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改密码");
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		old_password = (EditText) findViewById(R.id.et_old_password);
		new_password = (EditText) findViewById(R.id.et_new_password);
		confirm_password = (EditText) findViewById(R.id.et_confirm_password);
	}

	/**
	 * Checks run in a fixed order, and only the first failing rule is shown: empty new password,
	 * empty confirmation, mismatch, new equal to old, then a length of five or less. For example,
	 * abc12 typed in both fields is rejected for length, while abc123 passes.
	 */
	private void submitData() {
		String str_old = old_password.getText().toString();
		String str_new = new_password.getText().toString();
		String str_confirm = confirm_password.getText().toString();
		if (CommonUtil.isNull(str_new) || CommonUtil.isNull(str_confirm) || !str_new.equals(str_confirm) || str_old.equals(str_new)
				|| str_new.length() <= 5) {
			if (CommonUtil.isNull(str_new)) {
				Toast.makeText(mActivity, getString(R.string.password_cannot_null), Toast.LENGTH_SHORT).show();
			} else if (CommonUtil.isNull(str_confirm)) {
				Toast.makeText(mActivity, getString(R.string.confirm_password_again), Toast.LENGTH_SHORT).show();
			} else if (!str_new.equals(str_confirm)) {
				Toast.makeText(mActivity, getString(R.string.password_inconformity), Toast.LENGTH_SHORT).show();
			} else if (str_old.equals(str_new)) {
				Toast.makeText(mActivity, "旧密码和新密码相同，重新输入新密码", Toast.LENGTH_SHORT).show();
			} else if (str_new.length() <= 5) {
				Toast.makeText(mActivity, getResources().getString(R.string.new_password_length), Toast.LENGTH_SHORT).show();
			}
			return;
		} else {
			// The old password is hashed only when something was typed; an empty one is sent as it
			// is.
			if (!CommonUtil.isNull(str_old)) {
				str_old = CryptoUtil.md5(str_old);
			}
			str_new = CryptoUtil.md5(str_new);
			dialog = DialogUtil.showProgressDialog(mActivity, "", getString(R.string.loading), null);
			request_flag = HttpRequest.updatepassword(mActivity, Common.getInstance().getUid(mActivity), str_new, str_old);
		}

	}

	private Dialog dialog;
	/**
	 * Set from the latest updatepassword call; responses with other flags go only to the base
	 * class.
	 */
	private long request_flag;
	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_FAIL:
				if (dialog != null) {
					dialog.dismiss();
				}
				// arg1 carries the error code set in onHttpFail.
				CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
				break;
			case REQUEST_SUCCESS:
				if (dialog != null) {
					dialog.dismiss();
				}
				String result = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(result);
					if (json.optInt("status") == 200) {
						// The stored hash is taken from the field's text at the time the response
						// is handled, not from the value that was sent.
						SharedPreferenceUtil.getInstance(mActivity).putString("login_password", CryptoUtil.md5(new_password.getText().toString()));
						Toast.makeText(mActivity, "设置成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						CommonUtil.showErrorMsg(mActivity, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parsing or handling error, including one from the preference write, ends
					// in the generic e_0 message and leaves the screen open.
					Toast.makeText(mActivity, R.string.e_0, Toast.LENGTH_SHORT).show();
				}
				break;

			}
		}
	};

	@Override
	public void onHttpFail(int errorCode, long flag) {
		if (request_flag == flag) {
			Message msg = new Message();
			msg.what = REQUEST_FAIL;
			msg.arg1 = errorCode;
			mHandler.sendMessage(msg);
		}
		super.onHttpFail(errorCode, flag);
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		if (request_flag == flag) {
			Message msg = new Message();
			msg.what = REQUEST_SUCCESS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submitData();
			break;
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}

	}

}
