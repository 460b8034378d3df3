/*
 * Shows the details of one activity and lets the user join it. onCreate reads the id from the
 * intent, builds the views and asks the server for the detail. The detail request and the join
 * request each return a flag. onHttpSuccess and onHttpFail compare that flag to route the reply
 * into mHandler, which parses the JSON, stores the parsed HuoDong and redraws the screen through
 * refreshUI. A successful join fetches the detail again, so the button shows the new state. The
 * shared field dialog holds whichever progress dialog is current, and it is closed when a reply or
 * an error arrives.
 */
package com.lorleza.android.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.DataModel;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.been.HuoDong;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.LogUtil;
import com.lorleza.android.utils.MyCustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情
 */
public class ShengHuodongDetail extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes for mHandler; onHttpSuccess and onHttpFail post them and handleMessage
	 * switches on them.
	 */
	private final int RESPONSE_ERROR = 1001;// 请求错误
	private final int RESPONSE_JOIN = 1002;// 参加活动
	private final int RESPONSE_INFO = 1003;// 活动详情
	private final int ADD_GOLD = 1004;
	private final int SHARE_COMPLETE = 1005;

	/**
	 * Intent extra key; onCreate reads the activity id from it into current_id.
	 */
	public static final String HUODONG_DETAIL_ID = "huodong_detail_id";

	private LinearLayout ll_huodong;
	private Button btn_submit;// 参加
	private TextView tv_dt_title, tv_time_huodong_limit, tv_huodong_shared;
	private ImageView iv_icon;
	private TextView tv_name, tv_expend_gold, tv_award_gold, tv_buynum;

	private TextView tv_detail, tv_explanation;

	private Dialog dialog, myDialog;

	/**
	 * Request ids returned by HttpRequest; a callback whose flag matches neither of them is only
	 * passed on to the superclass.
	 */
	private long request_info_flag, request_join_flag;

	private String current_id = "";// 当前活动id

	private String share_content = "一款既省钱又赚钱的APP应用 #省钱助手#，做几个任务就能免费赚话费，从此话费不用愁咯！亲测真实靠谱！快去下载吧: http://www.app.example";

	/**
	 * Last detail parsed from a status 200 reply; it stays null until the first one arrives, and
	 * refreshUI does nothing while it is null.
	 */
	private HuoDong huodong;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sheng_huodong_detail);

		// If the extra is absent this is null, and requestInfo then sends nothing.
		current_id = getIntent().getStringExtra(HUODONG_DETAIL_ID);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();

		initUI();
		// The views must be bound before the request, because the reply handler writes into them.
		requestInfo();
	}

	private void initUI() {
		ll_huodong = (LinearLayout) findViewById(R.id.ll_huodong);

		tv_dt_title = (TextView) findViewById(R.id.tv_dt_title);
		tv_time_huodong_limit = (TextView) findViewById(R.id.tv_time_huodong_limit);
		tv_huodong_shared = (TextView) findViewById(R.id.tv_huodong_shared);
		tv_huodong_shared.setOnClickListener(this);

		iv_icon = (ImageView) findViewById(R.id.iv_icon);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_expend_gold = (TextView) findViewById(R.id.tv_expend_gold);
		tv_award_gold = (TextView) findViewById(R.id.tv_award_gold);
		tv_buynum = (TextView) findViewById(R.id.tv_buynum);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		// The button stays disabled until refreshUI sees a detail whose status is 0.
		btn_submit.setEnabled(false);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_explanation = (TextView) findViewById(R.id.tv_explanation);

		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText("活动详情");
	}

	/**
	 * 请求详情
	 */
	private void requestInfo() {
		// With no id, no progress dialog is shown and no request is made, so the screen keeps its
		// layout defaults.
		if (!CommonUtil.isNull(current_id)) {
			dialog = DialogUtil.showProgressDialog(mActivity, "",
					getString(R.string.loading), null);
			request_info_flag = HttpRequest.activityinfo(mActivity,
					Common.getInstance().getUid(mActivity), current_id);
		}
	}

	/**
	 * 请求参加
	 */
	private void requestJoin() {
		// The join request is only sent from onOk, after the user confirms; the confirmation
		// dialog is kept in myDialog so onCancel can dismiss it.
		myDialog = MyCustomDialog.CustomDialog(mActivity, "提示",
				"您确定要参加该活动？", "参加", "取消", new MyCustomDialog.OnOkCancelListener() {
					@Override
					public void onOk() {
						if (!CommonUtil.isNull(current_id)) {
							dialog = DialogUtil.showProgressDialog(mActivity,
									"", "正在提交，请稍后...", null);
							request_join_flag = HttpRequest.joinactivity(
									mActivity,
									Common.getInstance().getUid(mActivity),
									current_id);
						}
					}

					@Override
					public void onCancel() {
						if (myDialog != null) {
							myDialog.dismiss();
						}
					}
				});
	}

	@Override
	public void onHttpFail(int error_code, long flag) {
		// Either request failing only closes the progress dialog; the button and the fields keep
		// their previous state.
		if (request_info_flag == flag || request_join_flag == flag) {
			mHandler.sendEmptyMessage(RESPONSE_ERROR);
		}
		super.onHttpFail(error_code, flag);
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		// The raw response string is handed to mHandler, and the JSON is parsed there rather than
		// in this callback.
		if (request_info_flag == flag) {
			Message msg = new Message();
			msg.what = RESPONSE_INFO;
			msg.obj = result;
			mHandler.sendMessage(msg);
		} else if (request_join_flag == flag) {
			Message msg = new Message();
			msg.what = RESPONSE_JOIN;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
	}

	/**
	 * 刷新ui
	 */
	private void refreshUI() {
		if (huodong != null) {

			imageLoader.displayImage(huodong.getLarge_icon(), iv_icon);

			// The link mask is set before setText so that web addresses in the text become links.
			tv_detail.setAutoLinkMask(Linkify.WEB_URLS);
			tv_detail.setText(huodong.getDescribe());
			tv_dt_title.setText(huodong.getTitle());

			LogUtil.i(huodong.getDescribe());

			tv_explanation.setAutoLinkMask(Linkify.WEB_URLS);
			tv_explanation.setText(huodong.getActivity());

			// The 1000L makes the multiplication use long arithmetic before the value is
			// formatted.
			tv_time_huodong_limit.setText("结束时间："
					+ CommonUtil.longToTimeHuodong(huodong.getEnd_time() * 1000L));

			// A non-empty join message replaces the ll_huodong block with tv_name showing that
			// message; otherwise the block is shown and tv_name is hidden.
			if (!CommonUtil.isNull(huodong.getJoinmsg())) {
				ll_huodong.setVisibility(View.GONE);
				tv_name.setText(huodong.getJoinmsg());
				tv_name.setVisibility(View.VISIBLE);
			} else {
				ll_huodong.setVisibility(View.VISIBLE);
				tv_name.setVisibility(View.GONE);
			}

			// Status 0 is the only state that enables the button. If none of these checks match,
			// the button keeps the state set in initUI.
			if (huodong.getStatus() == 0) {
				btn_submit.setVisibility(View.VISIBLE);
				btn_submit.setEnabled(true);
			}
			// finish is checked first for the label. For example, status 1 with finish 1 shows
			// "已结束" and status 1 with finish 0 shows "已参加"; both disable the button.
			if (huodong.getStatus() == 1 || huodong.getFinish() == 1) {
				btn_submit
						.setBackgroundResource(R.drawable.join_activity_finish);
				btn_submit.setVisibility(View.VISIBLE);
				if (huodong.getFinish() == 1) {
					btn_submit.setText("已结束");
				} else {
					btn_submit.setText("已参加");
				}

				btn_submit.setEnabled(false);
			}

			tv_expend_gold.setText(huodong.getExpend_gold() + "");
			// Only positive amounts are added. For example, an award_gold of 50 and an award_ore
			// of 0 give "完成任务奖50金币", and two zeros leave just "完成任务奖".
			String strAward = "完成任务奖";
			if (huodong.getAward_gold() > 0) {
				strAward += huodong.getAward_gold() + "金币";
			}
			if (huodong.getAward_ore() > 0) {
				strAward += huodong.getAward_ore() + "矿渣";
			}
			tv_award_gold.setText(strAward);
			tv_buynum.setText(huodong.getP_num() + "");
		}
	}

	/**
	 * ui处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RESPONSE_ERROR:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case RESPONSE_JOIN:
				String joinResult = String.valueOf(msg.obj);
				try {
					JSONObject joinJson = new JSONObject(joinResult);
					// A reply is handled as a success only when its status is 200; any other
					// status goes to showErrorMsg, and JSON that cannot be parsed is only logged.
					if (joinJson.optInt("status") == 200) {
						String joinmsg = joinJson.optString("joininfo");
						DialogUtil.showOKDialog(mActivity, "参加活动", joinmsg,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The flag is reassigned so that the new reply is routed
										// to RESPONSE_INFO and refreshUI shows the joined state;
										// no progress dialog is opened for this request.
										request_info_flag = HttpRequest
												.activityinfo(
														mActivity,
														Common.getInstance()
																.getUid(
																		mActivity),
														current_id);

									}
								});

					} else {
						CommonUtil.showErrorMsg(mActivity, joinJson);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after a success, an error status or a parse failure alike, so the
				// submit progress dialog is always closed.
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case RESPONSE_INFO:
				String result = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(result);
					if (json.optInt("status") == 200) {
						// The info object replaces huodong only on status 200; on an error status
						// the previously shown detail stays.
						huodong = DataModel
								.paramHuodong(json.optJSONObject("info"));
						refreshUI();
					} else {
						CommonUtil.showErrorMsg(mActivity, json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case SHARE_COMPLETE:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// The status is checked again on click, so a detail that is not joinable shows a toast
			// instead of the confirmation dialog.
			if (huodong.getStatus() == 0) {
				requestJoin();
			} else {
				Toast.makeText(mActivity, "活动已结束或已参加过该活动",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_back:
			finish();
			break;
		}
	}
}
