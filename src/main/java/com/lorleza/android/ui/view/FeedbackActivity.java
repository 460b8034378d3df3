/*
 * Lets a logged-in user type a feedback message and send it to the server with their uid. A text
 * watcher keeps a live character count next to the input. Submitting trims the text, rejects an
 * empty result, shows a progress dialog and keeps the request id. The HTTP callbacks post to
 * mHandler. On status 200 the handler closes the screen; otherwise it shows the server or network
 * error and stays open.
 */
package com.lorleza.android.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.utils.CommonUtil;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_back;
	private Button btn_submit;
	private EditText et_content;
	private TextView tv_content_maxlength;
	/**
	 * Id of the pending feedback call; it starts at 0 and is replaced on each submit, so only the
	 * latest submit's reply is handled.
	 */
	private long request_flag = 0L;
	private Dialog dialog;
	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUCCESS:
				if(dialog != null){
					dialog.dismiss();
				}
				String result = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(result);
					// A missing "status" reads as 0 and goes to showErrorMsg. Only 200 finishes
					// the activity.
					if (json.optInt("status") == 200) {
						Toast.makeText(mActivity, getString(R.string.submit_finish_prompt), Toast.LENGTH_LONG).show();
						finish();
					} else {
						CommonUtil.showErrorMsg(mActivity, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, R.string.e_0, Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_FAIL:
				if(dialog != null){
					dialog.dismiss();
				}
				CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initUI();
	}
	private void initUI(){
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.feedback_problem));
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		View iv_back = findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		et_content = (EditText)findViewById(R.id.et_content);
		tv_content_maxlength = (TextView)findViewById(R.id.tv_content_maxlengt);
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only shows the current length against 300, for example "42/300"; this class does
				// not trim or reject longer text.
				tv_content_maxlength.setText(s.length()+"/300");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	/**
	 * The second argument to feedbackRequest is always an empty string here, and the progress
	 * dialog stays up until a matching callback arrives.
	 */
	private void request(String content){
		dialog = DialogUtil.showProgressDialog(mActivity, "", getString(R.string.submit_wait), null);
		request_flag = HttpRequest.feedbackRequest(mActivity, 
				Common.getInstance().getUid(mActivity), "", content);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
		}else if(v.getId() == R.id.btn_submit){
			// Trimming means input made only of spaces reaches CommonUtil.isNull as an empty
			// string and sends nothing.
			String content = et_content.getText().toString().trim();
			if(CommonUtil.isNull(content)){
				Toast.makeText(mActivity, getString(R.string.submit_prompt), Toast.LENGTH_SHORT).show();
			}else{
				request(content);
			}
		}
	}
	@Override
	public void onHttpFail(int e, long flag) {
		// Replies whose flag does not match the last submit skip the handler and go only to
		// BaseActivity.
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
}
