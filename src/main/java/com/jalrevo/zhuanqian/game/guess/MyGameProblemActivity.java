/*
 * Shows the quiz game's entry screen: it asks the server for the current prize pool and shows the
 * returned gold amount. The request id kept in request_flag filters the shared HTTP callbacks, and
 * results go through mHandler before any view is touched. A rules dialog appears on entry until
 * the "is_show_dialog" preference is stored true. Buttons lead back, to the help rules, to the
 * questions or to the ranking screen.
 */
package com.jalrevo.zhuanqian.game.guess;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.database.SharedPreferenceUtil;
import com.lorleza.android.http.HttpGameRequest;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.MyCustomDialog;

import org.json.JSONObject;

public class MyGameProblemActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_poolGold;
	//http
	private long request_flag ;
	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.problem_main);
		
		findViewById(R.id.tv_problem_back).setOnClickListener(this);
		findViewById(R.id.tv_problem_help).setOnClickListener(this);
		findViewById(R.id.tv_problem_paihang).setOnClickListener(this);
		findViewById(R.id.tv_problem_start_question).setOnClickListener(this);
		tv_poolGold = (TextView) findViewById(R.id.tv_poolGold);
		
		// The rules dialog shows on every visit until "is_show_dialog" is set, which happens on
		// OK, on the hardware back key or on the back view.
		if(!SharedPreferenceUtil.getInstance(mActivity).getBoolean("is_show_dialog")){
			showDialog();
		}
		request();
	}
	
	/**
	* function: request
	*/
	private void request(){
		request_flag = HttpGameRequest.requestProblemInit(mActivity, Common.getInstance().getUid(mActivity));
	}
	
	@Override
	public void onHttpSuccess(String result, long flag) {
		super.onHttpSuccess(result, flag);
		// Only the response to this screen's own request is forwarded, with the raw body as
		// msg.obj for parsing in mHandler.
		if(request_flag == flag){
			Message msg = new Message();
			msg.what = REQUEST_SUCCESS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void onHttpFail(int errorCode, long flag) {
		if(request_flag == flag){
			Message msg = new Message();
			msg.what = REQUEST_FAIL;
			msg.arg1= errorCode;
			mHandler.sendMessage(msg);
		}
		super.onHttpFail(errorCode, flag);
	}
	
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity, where
	 * the views may be updated.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUCCESS:
				// 请求成功，展示数据
				String result = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(result);
					// Only status 200 updates the pool text. Any other status passes the whole
					// JSON to showErrorMsg, and a parse failure is only printed, leaving the text
					// unchanged.
					if(json.optInt("status") == 200){
						tv_poolGold.setText(json.optString("pool_gold"));
					}
					else {
						CommonUtil.showErrorMsg(mActivity, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_FAIL:
				CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	* function: showDialog
	*/
	private void showDialog(){
		String message = "1.每天仅能答一次题，需消耗30金币，90秒内答完三道题。\n\n"
		+ "2.疯狂奖池！用户答题消耗金币全部进入本周奖池里面，参与人数越多奖池越大。排行榜前30名为得奖者，1-10名平均分享40%的奖池金币；11-20名平均分享20%的奖池金币；21-30名平均分享15%的奖池金币；10%的奖池金币作为幸运抽奖平均给10名幸运者；15%的奖池金币作为系统维护。\n\n"
		+ "3.幸运题友。为了鼓励更多人参与，在未排入前30名的参与者中抽出10名幸运奖，平均分享10%奖池金币作为鼓励，答题天数越多中奖几率越大。\n\n"
		+ "4.周一零点清除上周排名数据，重新积分。\n\n"
		+"5.周一下午3点开出幸运奖并发奖。";
		
		MyCustomDialog.CustomDialogScrollTextViewOk(mActivity, "答题规则：", message, new MyCustomDialog.OnOkListener(){
			@Override
			public void onOk() {
				// Marks the rules as seen so that onCreate skips the dialog next time, while the
				// help view can still reopen it.
				SharedPreferenceUtil.getInstance(mActivity).putBoolean("is_show_dialog",true);
			}});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Leaving with the back key also counts as having seen the rules. The event still goes
			// to the superclass.
			SharedPreferenceUtil.getInstance(mActivity).putBoolean("is_show_dialog",true);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_problem_back:
			SharedPreferenceUtil.getInstance(mActivity).putBoolean("is_show_dialog",true);
			finish();
			break;
		case R.id.tv_problem_help:
			showDialog();
			break;
		case R.id.tv_problem_start_question:
			mActivity.startActivity(new Intent(mActivity, MyGameProblemQuestionActivity.class));
			break;
		case R.id.tv_problem_paihang:
			mActivity.startActivity(new Intent(mActivity, MyGameProblemPaiHangActivity.class));
			break;
		}
	}

}
