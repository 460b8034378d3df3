/*
 * Runs a number-guessing screen. It loads round data from the server and shows the last draw, the
 * current round and up to five past big-prize results, and it lets the user submit two numbers for
 * the current round. Each HttpRequest call returns a flag. onHttpSuccess and onHttpFail compare
 * that flag with request_init_flag or request_buy_flag and post a message to mHandler, so the
 * views are updated in handleMessage. MSG_TIME makes the handler request the round data again
 * every 10 seconds until back is pressed or the activity is destroyed. refreshUI stores currentId
 * and currentOpen, and the buy request sends whatever values it last stored.
 */
package com.jalrevo.zhuanqian.game.guess;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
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
import com.lorleza.android.utils.LogUtil;
import com.lorleza.android.utils.MyCustomDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 竞猜赚钱
 */
public class GuessActivity extends BaseActivity implements View.OnClickListener {
	// UI
	private TextView tv_last_title, tv_last_winnum, tv_last_winmember,
			tv_last_myguess;
	private TextView tv_current_title, tv_current_end, tv_current_store,
			tv_current_myguess;
	private LinearLayout ll_current_myguess;
	private EditText et_number1, et_number2;
	private TextView tv_title;

	private Dialog dialog;

	/**
	 * Holds the flag of the latest round-data request. Responses whose flag matches neither this
	 * nor request_buy_flag are not handled by this screen.
	 */
	private long request_init_flag = 0; // 竞猜界面信息请求
	private long request_buy_flag = 0; // 购买请求

	/**
	 * These codes share one switch in mHandler with MSG_TIME, so each must differ from 1 and from
	 * one another.
	 */
	private final int REQUEST_INIT_SUCCESS = 1001; // 数据请求成功
	private final int REQUEST_BUY_SUCCESS = 1002; // 购买成功
	private final int REQUEST_ERROR = 1003;

	private int currentId = 0; // 本次竞猜期号
	private long currentOpen = 0; // 本次开奖时间
	/**
	 * Comes from the server's surplustime. While it is below 10, refreshUI keeps the input row
	 * hidden.
	 */
	private int currentSurplustime = 0; // 剩余一共多少秒

	/**
	 * Filled when the user submits. They are kept in fields because the confirm callback and
	 * buySuccessRefreshUI read them later.
	 */
	private String guessNumber1 = "", guessNumber2 = "";

	private final int MSG_TIME = 1;

	/**
	 * Holds the confirmation dialog from buyGuessSubmit. It is dismissed when the buy response or
	 * an error arrives.
	 */
	private Dialog myDialog = null;
	//历史开奖
	private ArrayList<LinearLayout> historyLayouts;
	private ArrayList<TextView> historyInfos;
	private ArrayList<TextView> historyTimes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_guess);
		initUI();
		initGuessInfo(); // 初始化竞猜界面信息
	}

	private void initUI() {
		historyLayouts = new ArrayList<LinearLayout>();
		historyLayouts.add((LinearLayout) findViewById(R.id.ll_history1));
		historyLayouts.add((LinearLayout) findViewById(R.id.ll_history2));
		historyLayouts.add((LinearLayout) findViewById(R.id.ll_history3));
		historyLayouts.add((LinearLayout) findViewById(R.id.ll_history4));
		historyLayouts.add((LinearLayout) findViewById(R.id.ll_history5));
		historyInfos = new ArrayList<TextView>();
		historyInfos.add((TextView) findViewById(R.id.tv_history_info1));
		historyInfos.add((TextView) findViewById(R.id.tv_history_info2));
		historyInfos.add((TextView) findViewById(R.id.tv_history_info3));
		historyInfos.add((TextView) findViewById(R.id.tv_history_info4));
		historyInfos.add((TextView) findViewById(R.id.tv_history_info5));
		historyTimes = new ArrayList<TextView>();
		historyTimes.add((TextView) findViewById(R.id.tv_history_time1));
		historyTimes.add((TextView) findViewById(R.id.tv_history_time2));
		historyTimes.add((TextView) findViewById(R.id.tv_history_time3));
		historyTimes.add((TextView) findViewById(R.id.tv_history_time4));
		historyTimes.add((TextView) findViewById(R.id.tv_history_time5));
		
		
		ll_current_myguess = (LinearLayout) findViewById(R.id.ll_current_myguess);
		et_number1 = (EditText) findViewById(R.id.et_number1);
		et_number2 = (EditText) findViewById(R.id.et_number2);
		findViewById(R.id.btn_submit).setOnClickListener(this);

		tv_current_title = (TextView) findViewById(R.id.tv_current_title);
		tv_current_end = (TextView) findViewById(R.id.tv_current_end);
		tv_current_store = (TextView) findViewById(R.id.tv_current_store);
		tv_current_myguess = (TextView) findViewById(R.id.tv_current_myguess);

		tv_last_title = (TextView) findViewById(R.id.tv_last_title);
		tv_last_winnum = (TextView) findViewById(R.id.tv_last_winnum);
		tv_last_winmember = (TextView) findViewById(R.id.tv_last_winmember);
		tv_last_myguess = (TextView) findViewById(R.id.tv_last_myguess);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("刷新");
		tv_title.setOnClickListener(this);

		findViewById(R.id.ll_back).setOnClickListener(GuessActivity.this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		// Starts the periodic refresh. The handler requests round data at once and then reposts
		// itself.
		mHandler.sendEmptyMessage(MSG_TIME);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			buyGuessSubmit();
			break;
		case R.id.tv_title:
			initGuessInfo();
			break;
		case R.id.ll_back:
			// Stops the periodic refresh before finishing, so no request is posted for a closed
			// screen.
			if (mHandler.hasMessages(MSG_TIME)) {
				mHandler.removeMessages(MSG_TIME);
			}
			finish();
			break;
		case R.id.btn_flesh:
			initGuessInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the body of a status-200 round-data response. The server sends every opentime in
	 * seconds, so each one is multiplied by 1000 before formatting.
	 */
	private void refreshUI(JSONObject json) {
		if (json != null) {
			JSONObject lastitem = json.optJSONObject("lastitem");
			// 上次开奖结果
			if (lastitem != null) {
				String last_number1 = lastitem.optString("number1");
				String last_number2 = lastitem.optString("number2");
				String last_open = CommonUtil.longToTime(
						lastitem.optLong("opentime") * 1000, 0);
				LogUtil.i("last_open" + last_open);
				int max_lottery = lastitem.optInt("max_lottery"); // 大奖多少人
				int min_lottery = lastitem.optInt("min_lottery"); // 小奖多少人
				int max_gold = lastitem.optInt("max_gold"); // 大奖多少金币
				String myNumber1 = lastitem.optString("mynumber1"); // 之前竞猜号码1
				String myNumber2 = lastitem.optString("mynumber2"); // 之前竞猜号码2
				tv_last_title.setText("上期开奖(" + last_open + ")");
				tv_last_winnum.setText(last_number1 + "," + last_number2);

				// The winners line joins two halves. For example, max_lottery 3 with max_gold
				// 50000 gives a big-prize half naming 3 winners and the formatted 50000, followed
				// by the small-prize half.
				String strMax = "没有人猜中大奖,";
				if (max_lottery > 0) {
					strMax = "有" + max_lottery + "人中得"
							+ CommonUtil.showGold(max_gold) + "金币大奖,";
				}

				String strMin = "没有人猜中小奖";
				if (min_lottery > 0) {
					strMin = "有" + min_lottery + "人中得2000金币小奖";
				}
				tv_last_winmember.setText(strMax + strMin);

				// This text stays when either number of the last guess is empty, which here means
				// the user did not take part.
				String myguess = "没有参与";
				if (!CommonUtil.isNull(myNumber1)
						&& !CommonUtil.isNull(myNumber2)) {
					// The two guessed numbers are the two drawn numbers, in either order, so this
					// is the big prize. For example, draw 12,34 with guess 34,12.
					if (!((myNumber1.equals(last_number1) && myNumber2
							.equals(last_number2)) || (myNumber1
							.equals(last_number2) && myNumber2
							.equals(last_number1)))) {
						// Reached when the guess does not match both drawn numbers. A single match
						// counts as a small prize, for example draw 12,34 with guess 12,56. No
						// match shows only the guessed numbers.
						if (myNumber1.equals(last_number1)
								|| myNumber1.equals(last_number2)
								|| myNumber2.equals(last_number1)
								|| myNumber2.equals(last_number2)) {
							myguess = getString(R.string.myguess) + myNumber1
									+ "," + myNumber2 + ";中了小奖，加油！";
						} else {
							myguess = myNumber1 + "," + myNumber2;
						}
					} else {
						myguess = getString(R.string.myguess) + myNumber1 + ","
								+ myNumber2 + ";中了大奖，再接再厉！";
					}
				}
				tv_last_myguess.setText(myguess);
			}

			// 本次竞猜信息
			JSONObject currentItem = json.optJSONObject("currentitem");
			String mycurrentnumber1 = currentItem
					.optString("mycurrentnumber1");
			String mycurrentnumber2 = currentItem
					.optString("mycurrentnumber2");
			currentId = currentItem.optInt("itemnum"); // 本次竞猜期号
			currentOpen = currentItem.optLong("opentime"); // 本次开奖时间
			int currentstore = currentItem.optInt("currentstore"); // 本次活动金额
			// The displayed pool is raised to at least 2000, the same amount as the small prize.
			if (currentstore < 2000) {
				currentstore = 2000;
			}
			currentSurplustime = currentItem.optInt("surplustime");
			tv_current_title.setText("本期开奖("
					+ CommonUtil.longToTime(currentOpen * 1000, 0) + ")");
			tv_current_store.setText(CommonUtil.showGold(currentstore));

			String myGuess = "";
			// By default the input row is hidden and a text line is shown. Only a user with no
			// guess yet, at least 2000 gold and at least 10 seconds left gets the input row.
			ll_current_myguess.setVisibility(View.GONE);
			tv_current_myguess.setVisibility(View.VISIBLE);
			// Both current numbers being empty means the user has not guessed in this round.
			if (CommonUtil.isNull(mycurrentnumber1)
					&& CommonUtil.isNull(mycurrentnumber2)) {
				if (Common.getInstance().getLoginUser(mActivity).getGoldnum() < 2000) {
					myGuess = "满2000金币才能竞猜，继续努力哦!";
				} else if (currentSurplustime < 10) { // 剩余不足10秒不能竞猜
					myGuess = "即将开奖，暂停购买";
				} else {
					ll_current_myguess.setVisibility(View.VISIBLE);
					tv_current_myguess.setVisibility(View.GONE);
				}
			} else {
				myGuess = mycurrentnumber1 + "," + mycurrentnumber2;
			}
			tv_current_end.setText(CommonUtil.showSurplustime(currentSurplustime));
			tv_current_myguess.setText(myGuess);
			//历史竞猜信息
			try
			{
				JSONArray bighistorys = json.optJSONArray("bighistory");
				if(bighistorys != null)
				{
					int count = bighistorys.length();
					// Entry i fills the history row at index i and makes it visible. Rows with no
					// entry keep their current visibility.
					for(int i=0; i < count; i++)
					{
						JSONObject history = bighistorys.optJSONObject(i);
						historyLayouts.get(i).setVisibility(View.VISIBLE);
						// The gold amount is wrapped in a red font tag, which Html.fromHtml turns
						// into styled text.
						String info = history.optString("max_uid") + "等获得<font color='red'>" + CommonUtil.showGold(history.optInt("max_gold")) + "金币</font>";
						historyInfos.get(i).setText(Html.fromHtml(info));
						historyTimes.get(i).setText(CommonUtil.longToTime(history.optLong("opentime") * 1000, 0));
					}
				}
			}catch(Exception e)
			{
				// An error here is printed, and any rows already filled stay on screen.
				e.printStackTrace();
			}

		}
	}

	/**
	 * 购买成功，刷新竞猜界面
	 */
	private void buySuccessRefreshUI() {
		// Swaps the input row for the text line showing the numbers just bought, without sending
		// another round-data request.
		ll_current_myguess.setVisibility(View.GONE);
		tv_current_myguess.setVisibility(View.VISIBLE);
		tv_current_myguess.setText(guessNumber1 + "," + guessNumber2);
	}

	
	/**
	 * Created on the activity's thread, so every view change driven by a network callback happens
	 * here. msg.obj carries the raw response text.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIME:
				// 自动刷新
				request_init_flag = HttpRequest.guessinfoRequest(mActivity,
						Common.getInstance().getUid(mActivity));
				// Reposts itself, so a new round-data request goes out every 10 seconds until
				// MSG_TIME messages are removed.
				mHandler.sendEmptyMessageDelayed(MSG_TIME, 10000);
				break;
			case REQUEST_INIT_SUCCESS:
				if (dialog != null) {
					dialog.dismiss();
				}

				String infoResult = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(infoResult);
					// A status of 200 means success. Any other status is shown to the user as the
					// server's error.
					if (json.optInt("status") == 200) {
						refreshUI(json);
					} else {
						CommonUtil.showErrorMsg(mActivity, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_ERROR:
				if (dialog != null) {
					dialog.dismiss();
				}

				if (myDialog != null) {
					myDialog.dismiss();
				}

				// arg1 holds the error code that onHttpFail copied from the failed request.
				CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
				break;
			case REQUEST_BUY_SUCCESS:
				if (dialog != null) {
					dialog.dismiss();
				}

				if (myDialog != null) {
					myDialog.dismiss();
				}

				String buyResult = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(buyResult);
					if (json.optInt("status") == 200) {
						buySuccessRefreshUI();
						Toast.makeText(mActivity, "竞猜成功，等待开奖哦", Toast.LENGTH_SHORT)
								.show();
					} else {
						CommonUtil.showErrorMsg(mActivity, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		// the self-posting refresh ends with the screen, however it is left
		mHandler.removeMessages(MSG_TIME);
		super.onDestroy();
	}

	/**
	 * 初始化竞猜界面信息
	 */
	private void initGuessInfo() {
		// The loading dialog is dismissed by REQUEST_INIT_SUCCESS or REQUEST_ERROR. The new flag
		// replaces any earlier one, so only the latest request's response is handled.
		dialog = DialogUtil.showProgressDialog(mActivity, "",
				getString(R.string.loading), null);
		request_init_flag = HttpRequest.guessinfoRequest(mActivity, Common
				.getInstance().getUid(mActivity));
	}

	/**
	 * 提交竞猜按钮点击事件
	 */
	private void buyGuessSubmit() {
		guessNumber1 = et_number1.getText().toString();
		guessNumber2 = et_number2.getText().toString();
		// Submitting stops here with a prompt if either field is empty. Nothing is sent in that
		// case.
		if (CommonUtil.isNull(guessNumber1) || CommonUtil.isNull(guessNumber2)) {
			// 输入为空
			Toast.makeText(mActivity, "请输入你要竞猜的两组数字", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		CommonUtil.hideInputMethod(mActivity, et_number1);
		myDialog = MyCustomDialog.CustomDialog(mActivity, "提示", "你确定竞猜这两组数字："
				+ guessNumber1 + "," + guessNumber2 + " ?", "", "",
				new MyCustomDialog.OnOkCancelListener() {
					@Override
					public void onOk() {
						// Sends both numbers together with the round number and draw time stored
						// by the last refreshUI.
						dialog = DialogUtil.showProgressDialog(mActivity, "",
								getString(R.string.loading), null);
						request_buy_flag = HttpRequest.guessbuyRequest(
								mActivity,
								Common.getInstance().getUid(mActivity),
								guessNumber1, guessNumber2, currentId,
								currentOpen);
					}

					@Override
					public void onCancel() {
						myDialog.dismiss();
					}
				});

	}

	@Override
	public void onHttpFail(int errorCode, long flag) {
		// Only failures of this screen's two latest requests are posted. The base class still
		// receives every call.
		if (request_buy_flag == flag || request_init_flag == flag) {
			Message msg = new Message();
			msg.obj = errorCode;
			msg.arg1 = errorCode;
			msg.what = REQUEST_ERROR;
			mHandler.sendMessage(msg);
		}
		super.onHttpFail(errorCode, flag);
	}

	@Override
	public void onHttpSuccess(String result, long flag) {

		if (request_buy_flag == flag || request_init_flag == flag) {
			Message msg = new Message();
			msg.obj = result;
			// The buy flag is checked first, so the message type depends on which stored flag the
			// response matches.
			if (request_buy_flag == flag) {
				msg.what = REQUEST_BUY_SUCCESS;
			} else if (request_init_flag == flag) {
				msg.what = REQUEST_INIT_SUCCESS;
			}
			mHandler.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
	}

}
