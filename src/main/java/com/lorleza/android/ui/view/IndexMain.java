/*
 * Builds the home view: it shows the user's number, animates the gold balance and fetches a notice
 * whose HTML content fills the marquee title. Tiles open the task, sign-in, red-bag, invite and
 * game activities. HTTP callbacks are matched by request flag and passed to mHandle, which parses
 * the result on the handler's thread.
 */
package com.lorleza.android.ui.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.BaseView;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.RiseNumberTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexMain extends BaseView implements View.OnClickListener {

	/**
	 * Request flags used to route responses. Only notice_flag is assigned in this class, so the
	 * other two stay 0.
	 */
	private long adbanner_flag = 0;
	private long maintask_flag = 0;
	private long notice_flag = 0;
	
	private final int ADBANNER_REQUEST_SUCCESS = 1001;
	private final int WALLLIST_REQUEST_SUCCESS = 1002;
	private final int RESULT_FAIL = 1003;
	private final int REQUEST_COMPLETE = 1005;
	private final int NOTICE_REQUEST_SUCCESS = 1007;

	private TextView tv_userid,marq_title;
	private RiseNumberTextView tv_gold;
	
	/**
	 * Views must be looked up before initData, which writes the uid into tv_userid and starts the
	 * notice request.
	 */
	public IndexMain(BaseActivity context) {
		super(context, R.layout.index_main);
		marq_title = (TextView) findViewById(R.id.tv_notice);
		tv_userid = (TextView) findViewById(R.id.tv_userid);
		tv_gold = (RiseNumberTextView) findViewById(R.id.tv_gold);
		findViewById(R.id.main_ll_zhuanqian).setOnClickListener(this);
		findViewById(R.id.main_ll_qiandao).setOnClickListener(this);
		findViewById(R.id.main_ll_hongbao).setOnClickListener(this);
		findViewById(R.id.main_ll_invite).setOnClickListener(this);
		findViewById(R.id.main_ll_game).setOnClickListener(this);
		initData();
	}

	private void initData() {
		tv_userid.setText("省钱号 "+Common.getInstance().getUid(vActivity));
		noticeRequest();
	}
	
	/**
	 * Animates only when the value differs from what is shown, so a resume with an unchanged
	 * balance does not restart the count. For example, showing 100 with a new value of 150 counts
	 * up to 150 over 1000 ms.
	 */
	private void setGold(int gold) {
		if(tv_gold.getNumbers() != gold){
			tv_gold.withNumber(gold);
			tv_gold.setDuration(1000);
			tv_gold.start();
		}
	}

	@Override
	public void onResume() {
		// Reads the balance from the shared user object on every resume, so changes made in other
		// activities show up on return.
		setGold(Common.getInstance().user.getGoldnum());
		super.onResume();
	}

	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_COMPLETE:
				// msg.obj is passed on as a string, so whatever object was posted is converted
				// with String.valueOf.
				HttpRequest.taskcompleteRequest(vActivity, Common
						.getInstance().getUid(vActivity), String.valueOf(msg.obj));
				break;

			case NOTICE_REQUEST_SUCCESS:
				String noticeRequest = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(noticeRequest);
					// Only a status of 200 replaces the notice; any other status or malformed JSON
					// leaves the previous text.
					if (json.optInt("status") == 200) {
						String content = json.optString("content");
						marq_title.setText(Html.fromHtml(content));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	private void noticeRequest() {
		notice_flag = HttpRequest.noticelistRequest(vActivity, Common
				.getInstance().getUid(vActivity));
	}
	
	@Override
	public void onHttpSuccess(String result, long request_flag) {
		if (adbanner_flag == request_flag || notice_flag == request_flag || maintask_flag == request_flag) {
			Message msg = new Message();
			// A matching flag that is neither the banner flag nor the notice flag, which leaves
			// only maintask_flag, falls back to WALLLIST_REQUEST_SUCCESS.
			int what = WALLLIST_REQUEST_SUCCESS;
			if (adbanner_flag == request_flag) {
				what = ADBANNER_REQUEST_SUCCESS;
			} else if (notice_flag == request_flag) {
				what = NOTICE_REQUEST_SUCCESS;
			}
			msg.what = what;
			msg.obj = result;
			mHandle.sendMessage(msg);
		}
		super.onHttpSuccess(result, request_flag);
	}

	@Override
	public void onHttpFail(int error_code, long request_flag) {
		// Posted for every failed request whatever its flag; mHandle has no RESULT_FAIL case, so
		// it reaches the default branch.
		Message msg = new Message();
		msg.what = RESULT_FAIL;
		msg.arg1 = error_code;
		mHandle.sendMessage(msg);
		super.onHttpFail(error_code, request_flag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_ll_zhuanqian://赚钱
			Intent newMemberIntent = new Intent(vActivity, NewMemberTask.class);
			vActivity.startActivity(newMemberIntent);
			break;
		case R.id.main_ll_qiandao://签到
			Intent signinIntent = new Intent(vActivity, IndexSignin.class);
			vActivity.startActivity(signinIntent);
			break;
		case R.id.main_ll_hongbao://红包
			Intent gameRedBagMain = new Intent(vActivity, GameRedBagActivity.class);
			vActivity.startActivity(gameRedBagMain);
			break;
		case R.id.main_ll_invite://邀请有奖
			Intent inviteIntent = new Intent(vActivity, IndexInvite.class);
			vActivity.startActivity(inviteIntent);
			break;
		case R.id.main_ll_game://游戏
			Intent gameIntent = new Intent(vActivity, ZhuanGame.class);
			vActivity.startActivity(gameIntent);
			break;
		}
	}

	
}
