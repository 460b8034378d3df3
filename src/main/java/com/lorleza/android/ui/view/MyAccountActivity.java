/*
 * Lets the logged-in user edit the phone, QQ and Alipay account fields, which start out filled
 * from Common's login user. onClick sends the submit button to submitData, which validates the
 * input, asks for confirmation and sends the edit with an MD5 of the entered password. The
 * returned request_flag is matched in the onHttp callbacks, which post to mHandler. On a 200
 * status mHandler copies the submitted values into Common; otherwise it shows the server's error
 * or a network error.
 */
package com.lorleza.android.ui.view;

import android.app.Dialog;
import android.content.Intent;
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
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.CryptoUtil;
import com.lorleza.android.utils.MyCustomDialog;

import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title;
	private ImageView iv_back;
	private Button btn_submit;
	private LinearLayout ll_back;
	private EditText et_phone_number,et_qq_number,et_alipay_number,et_password;
	private String phone;
	private String qq;
	private String alipay;
	private String password;
	private long request_flag;
	private final int REQUEST_SUCCESS=1001;
	private final int REQUEST_FAIL=1002;
	private Dialog dialog;
	private Button btn_password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_main);
		initView();
	}

	/**
	 * 初始化view
	 */
	
	private void initView() {
		tv_title =(TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置帐号");
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		btn_submit=(Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		btn_password=(Button) findViewById(R.id.btn_password);
		btn_password.setOnClickListener(this);
		ll_back=(LinearLayout) findViewById(R.id.ll_back);	
		ll_back.setOnClickListener(this);
		et_phone_number=(EditText) findViewById(R.id.et_myaccount_phone);
		// Fields are prefilled from Common's login user, so submitting without edits sends the
		// current account data again.
		et_phone_number.setText(Common.getInstance().getLoginUser(mActivity).getTel());
		et_qq_number=(EditText) findViewById(R.id.et_myaccount_qq);
		et_qq_number.setText(Common.getInstance().getLoginUser(mActivity).getQq());
		et_alipay_number=(EditText) findViewById(R.id.et_myaccount_alipay);
		et_alipay_number.setText(Common.getInstance().getLoginUser(mActivity).getAlipay());
		et_password=(EditText) findViewById(R.id.et_password);
		TextView tv_uid = (TextView) findViewById(R.id.tv_uid);
		tv_uid.setText(Common.getInstance().getUid(mActivity));
		
	}

	/**
	 * 提交帐号数据
	 */
	private void submitData() {
		// Values are trimmed and kept in fields because mHandler later writes these same fields
		// into Common on success; a second submit before the reply overwrites them.
		alipay=et_alipay_number.getText().toString().trim();
		phone=et_phone_number.getText().toString().trim();
		qq=et_qq_number.getText().toString().trim();
		password=et_password.getText().toString().trim();
		// At least one of the three accounts must be non-empty by CommonUtil.isNull (e.g. only an
		// Alipay value passes), and the password is required in every case.
		if(CommonUtil.isNull(alipay) && CommonUtil.isNull(phone)&& CommonUtil.isNull(qq)){
			Toast.makeText(mActivity, getString(R.string.can_not_submit_null), Toast.LENGTH_SHORT).show();
		}else{
			if(CommonUtil.isNull(password)){
				
				Toast.makeText(mActivity, "登录密码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				String content="兑换帐号被修改后，原有兑换帐号将不能再使用，请慎重修改！";
					
				MyCustomDialog.CustomDialog(mActivity, "温馨提示",content, "确定修改", "取消",new MyCustomDialog.OnOkCancelListener() {
					@Override
					public void onOk() {
					dialog=DialogUtil.showProgressDialog(mActivity,"",getString(R.string.loading),null);
					// The request is only sent from onOk of the confirmation dialog; the password
					// goes as CryptoUtil.md5 of the trimmed text, and the flag is kept for the
					// callbacks.
					request_flag=HttpRequest.editinfoRequest(mActivity,Common.getInstance().getUid(mActivity), phone, qq, alipay, CryptoUtil.md5(password));
					}
					@Override
					public void onCancel() {
					}
				});
				
				
				
			}
		}
	
	}
	
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUCCESS:
				if(dialog!=null){
					dialog.dismiss();
				}
				String result=String.valueOf(msg.obj);
				try {
					JSONObject json=new JSONObject(result);
					if(json.optInt("status")==200){
						Toast.makeText(mActivity, "成功修改", Toast.LENGTH_SHORT).show();	
						// setUserInfo takes alipay, phone, qq in that order, unlike the request's
						// phone, qq, alipay.
						Common.getInstance().setUserInfo(alipay, phone, qq);
					}else {
						CommonUtil.showErrorMsg(mActivity, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that cannot be parsed shows the e_0 string instead of crashing.
					Toast.makeText(mActivity, R.string.e_0, Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_FAIL:
				if(dialog!=null){
					dialog.dismiss();
				}
				CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onHttpFail(int e, long flag) {
		// Only the edit request's flag is forwarded; the error code rides in arg1 for
		// showNetErrorMsg.
		if (request_flag == flag) {
			Message msg = new Message();
			msg.what = REQUEST_FAIL;
			msg.arg1 = e;
			mHandler.sendMessage(msg);
		}
		super.onHttpFail(e, flag);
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
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_submit:
			CommonUtil.hideInputMethod(mActivity, v);
			submitData();
			break;
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.btn_password:
			intent=new Intent(mActivity, MyPasswordActivity.class);
			mActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
