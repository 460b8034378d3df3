/*
 * Binds a phone number and password to the current user. getCode checks the number, asks the
 * server to send a code and disables its button; submitData checks all fields and sends the bind
 * request behind a progress dialog. The two request ids route HTTP callbacks into mHandler. A
 * successful bind stores the phone, the password's md5 and an auto-login flag in shared
 * preferences and closes the screen. A code request that fails or returns a non-200 status
 * re-enables the code button.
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

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_submit;
	private Button btn_getcode;
	private EditText et_phone;
	private EditText et_code;
	private EditText et_password1;
	private EditText et_password2;
	private String phone;
	private String code;
	private String password1;
	private String password2;
	private LinearLayout ll_back;
	private TextView tv_title;
	private ImageView iv_back;
	
	/**
	 * Ids of the bind request and the code request; a callback's flag is compared with both to
	 * tell the two apart.
	 */
	private long request_flag;
	private long reqcode_flag;
	private Dialog dialog;
	
	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;
	private final int REQCODE_SUCCESS = 1003;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone);
		initView();
	}
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("绑定手机号码");
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		btn_submit.setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password1 = (EditText) findViewById(R.id.et_password1);
		et_password2 = (EditText) findViewById(R.id.et_password2);
	}
	
	private void submitData(){
		phone = et_phone.getText().toString().trim();
		code = et_code.getText().toString().trim();
		password1 = et_password1.getText().toString().trim();
		password2 = et_password2.getText().toString().trim();
		// Field checks run in order and stop at the first failure with a toast: the phone must be
		// 11 characters starting with '1' (e.g. "13800000000"), the code and first password must
		// be non-empty, and the two passwords must match after trimming.
		if(CommonUtil.isNull(phone)||phone.length()!=11||!phone.startsWith("1")){
			Toast.makeText(mActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if(CommonUtil.isNull(code)){
			Toast.makeText(mActivity, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(CommonUtil.isNull(password1)){
			Toast.makeText(mActivity, "登录兑换密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!password1.equals(password2)){
			Toast.makeText(mActivity, "输入的两次密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is dismissed in mHandler for both REQUEST_SUCCESS and REQUEST_FAIL.
		dialog = DialogUtil.showProgressDialog(mActivity, "", getString(R.string.loading), null);
		request_flag = HttpRequest.bindphone(mActivity, Common.getInstance().getUid(mActivity), phone, code, password1);
	}
	
	private void getCode(){
		phone = et_phone.getText().toString().trim();
		// Same phone rule as submitData, with the empty test written as a comparison with "".
		if("".equals(phone)||phone.length()!=11||!phone.startsWith("1")){
			Toast.makeText(mActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		reqcode_flag = HttpRequest.reqcode(mActivity, Common.getInstance().getUid(mActivity), phone);
		// The button stays disabled after a successful code request and is re-enabled only by a
		// failed request or a non-200 status.
		btn_getcode.setText("30分钟后再发");
		btn_getcode.setEnabled(false);
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = "";
			switch(msg.what){
			case REQUEST_SUCCESS:
				if(dialog!=null){
					dialog.dismiss();
				}
				result = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(result);
					if(json.optInt("status")==200){
						// phone and password1 hold the values captured by the last submitData
						// call, not the current text of the fields.
						SharedPreferenceUtil.getInstance(mActivity).putString("login_user", phone);
						// The password is stored as its md5 digest rather than the entered text.
						SharedPreferenceUtil.getInstance(mActivity).putString("login_password", CryptoUtil.md5(password1));
						SharedPreferenceUtil.getInstance(mActivity).putInt("auto_login", 1);
						Toast.makeText(mActivity, "绑定成功", Toast.LENGTH_SHORT).show();
						BindPhoneActivity.this.finish();
					}else{
						CommonUtil.showErrorMsg(mActivity, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, R.string.e_0, Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_FAIL:
				if(dialog!=null){
					dialog.dismiss();
				}
				CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
				break;
			case REQCODE_SUCCESS:
				String reqcode = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(reqcode);
					// Only a non-200 status is acted on; success needs no change because the
					// button is already disabled.
					if(json.optInt("status")!=200){
						CommonUtil.showErrorMsg(mActivity, json);
						btn_getcode.setText("获取验证码");
						btn_getcode.setEnabled(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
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
		} else if (reqcode_flag == flag) {
			btn_getcode.setText("获取验证码");
			btn_getcode.setEnabled(true);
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
		}else if(reqcode_flag==flag){
			Message msg = new Message();
			msg.what = REQCODE_SUCCESS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_getcode:
			getCode();
			break;
		case R.id.btn_submit:
			submitData();
			break;
		case R.id.ll_back:
			this.finish();
			break;
		}
	}

}
