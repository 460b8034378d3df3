/*
 * Shows the signed-in user's profile screen: the user id, the gold balance, the bound phone and
 * the Alipay, QQ and phone account rows, plus links to history and account screens. The
 * constructor wires the views in initUI and then fills them from Common's login user in initData,
 * which must run second because it uses the views found first. Tapping the title's right text
 * sends a personal-info request behind a progress dialog. The HTTP callbacks pass on only the
 * response whose flag matches request_flag, and handler then stores the new gold, redraws the
 * fields and closes the dialog.
 */
package com.lorleza.android.ui.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.BaseView;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMain extends BaseView implements View.OnClickListener {

	private LinearLayout ll_tel, ll_qq, ll_alipay, ll_join_activity, ll_setaccount, ll_exchange, ll_history_message;
	private LinearLayout ll_slide_record, ll_invite_history, ll_zhuan_history, ll_exchange_history, ll_bind_phone;
	private TextView tv_card_info, tv_uid, tv_gold, tv_qq, tv_tel, tv_alipay;
	/**
	 * Flag returned by the latest personinfoRequest; callbacks carrying any other flag belong to
	 * other requests and are not acted on here.
	 */
	private long request_flag;

	public MyMain(BaseActivity context) {
		super(context, R.layout.my_main);
		initUI();
		initData();

	}

	@Override
	public void init() {
		// Refreshes the id and gold from Common each time init runs, before passing the call on to
		// the base class.
		tv_uid.setText("" + Common.getInstance().getUid(vActivity));
		tv_gold.setText(Common.getInstance().getLoginUser(vActivity).getGoldnum() + "");
		super.init();
	}

	/**
	 * Progress dialog opened by request and closed by handler on both success and failure; it
	 * stays null until the first refresh.
	 */
	private Dialog dialog;

	private void request() {
		dialog = DialogUtil.showProgressDialog(vActivity, "", "刷新中，请稍后...", null);
		// Storing the returned flag replaces the previous one, so a late response to an earlier
		// refresh no longer matches and is ignored.
		request_flag = HttpRequest.personinfoRequest(vActivity, Common.getInstance().getUid(vActivity));
	}

	@Override
	public void onHttpFail(int e, long flag) {
		if (request_flag == flag) {
			// Only a message is posted here; the dialog is dismissed later, inside handler.
			Message msg = new Message();
			msg.what = REQUEST_FAIL;
			handler.sendMessage(msg);
		}
		super.onHttpFail(e, flag);
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		// super.onHttpSuccess is reached only for this view's own request, unlike onHttpFail,
		// which always passes the call on.
		if (request_flag == flag) {
			Message msg = new Message();
			msg.what = REQUEST_SUCCESS;
			msg.obj = result;
			handler.sendMessage(msg);
			super.onHttpSuccess(result, flag);
		}
	}

	private final int REQUEST_SUCCESS = 200;
	private final int REQUEST_FAIL = -100;
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created this view. Field initializers run before the constructor body, so handler exists
	 * before any request can be sent.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				try {
					JSONObject json = new JSONObject(String.valueOf(msg.obj));
					// Only status 200 updates the stored gold from info.surplus_gold and redraws
					// the fields; any other status leaves the screen as it was.
					if (200 == json.optInt("status")) {
						JSONObject item = json.optJSONObject("info");
						Common.getInstance().setGold(vActivity, item.optInt("surplus_gold"));
						initData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached whether the status was 200, was some other value or the body failed to
				// parse, so the dialog always closes once a matching response arrives.
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case REQUEST_FAIL:
				if (dialog != null) {
					dialog.dismiss();
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	private void initUI() {
		((TextView) findViewById(R.id.tv_title)).setText("我的省钱");
		findViewById(R.id.iv_back).setVisibility(View.GONE);
		findViewById(R.id.ll_right).setVisibility(View.VISIBLE);

		TextView tv_right_title = (TextView) findViewById(R.id.tv_right_title);
		tv_right_title.setText("刷新");
		tv_right_title.setOnClickListener(this);
		tv_card_info = (TextView) findViewById(R.id.tv_card_info);
		tv_uid = (TextView) findViewById(R.id.tv_uid);
		tv_gold = (TextView) findViewById(R.id.tv_gold);
		ll_setaccount = (LinearLayout) findViewById(R.id.ll_setaccount);
		ll_exchange = (LinearLayout) findViewById(R.id.ll_exchange);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_alipay = (TextView) findViewById(R.id.tv_alipay);
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		ll_alipay.setOnClickListener(this);
		ll_tel = (LinearLayout) findViewById(R.id.ll_tel);
		ll_tel.setOnClickListener(this);
		ll_qq = (LinearLayout) findViewById(R.id.ll_qq);
		ll_qq.setOnClickListener(this);
		ll_zhuan_history = (LinearLayout) findViewById(R.id.ll_zhuan_history);
		ll_zhuan_history.setOnClickListener(this);
		ll_exchange_history = (LinearLayout) findViewById(R.id.ll_exchange_history);
		ll_exchange_history.setOnClickListener(this);
		ll_invite_history = (LinearLayout) findViewById(R.id.ll_invite_history);
		ll_invite_history.setOnClickListener(this);
		ll_join_activity = (LinearLayout) findViewById(R.id.ll_join_activity);
		ll_join_activity.setOnClickListener(this);
		ll_slide_record = (LinearLayout) findViewById(R.id.ll_slide_record);
		ll_slide_record.setOnClickListener(this);
		ll_setaccount.setOnClickListener(this);
		ll_exchange.setOnClickListener(this);
		ll_history_message = (LinearLayout) findViewById(R.id.ll_history_message);
		ll_history_message.setOnClickListener(this);
		ll_bind_phone = (LinearLayout) findViewById(R.id.ll_bind_phone);
		ll_bind_phone.setOnClickListener(this);
	}

	/**
	 * Reads the login user afresh on every call, so it also serves as the redraw after a refresh.
	 */
	private void initData() {
		String alipay = Common.getInstance().getLoginUser(vActivity).getAlipay();
		String tel = Common.getInstance().getLoginUser(vActivity).getTel();
		String qq = Common.getInstance().getLoginUser(vActivity).getQq();
		String phone = Common.getInstance().getLoginUser(vActivity).getPhone();
		tv_gold.setText(Common.getInstance().getLoginUser(vActivity).getGoldnum() + "");
		// When a phone is already bound, the row shows it and loses its click listener, so it can
		// no longer open the bind screen.
		if (!CommonUtil.isNull(phone)) {
			TextView tv_bindphone = (TextView) findViewById(R.id.tv_bindphone);
			tv_bindphone.setText("您绑定的手机号：" + phone);
			ll_bind_phone.setOnClickListener(null);
		}
		// Each account row follows one rule. An empty value shows 未设置, keeps the row enabled and
		// shows its arrow icon. A set value disables the row and hides the icon with INVISIBLE,
		// which keeps the icon's space in the layout. For example, an empty QQ gives QQ号 : 未设置 on
		// a tappable row.
		if (CommonUtil.isNull(alipay)) {
			alipay = "未设置";
			ll_alipay.setEnabled(true);
			findViewById(R.id.iv_alipy).setVisibility(View.VISIBLE);

		} else {
			ll_alipay.setEnabled(false);
			findViewById(R.id.iv_alipy).setVisibility(View.INVISIBLE);
		}
		tv_alipay.setText("支付宝 : " + alipay);
		if (CommonUtil.isNull(qq)) {
			qq = "未设置";
			ll_qq.setEnabled(true);
			findViewById(R.id.iv_qq).setVisibility(View.VISIBLE);
		} else {
			ll_qq.setEnabled(false);
			findViewById(R.id.iv_qq).setVisibility(View.INVISIBLE);
		}
		tv_qq.setText("QQ号 : " + qq);
		if (CommonUtil.isNull(tel)) {
			tel = "未设置";
			ll_tel.setEnabled(true);
			findViewById(R.id.iv_tel).setVisibility(View.VISIBLE);
		} else {
			ll_tel.setEnabled(false);
			findViewById(R.id.iv_tel).setVisibility(View.INVISIBLE);
		}
		tv_tel.setText("手机号 : " + tel);
	}

	@Override
	public void onClick(View v) {
		// Created on every click, but only the two history cases use it; they differ only in the
		// INFO_TYPE extra, 1 for ll_zhuan_history and 2 for ll_exchange_history.
		Intent gainGoldIntent = new Intent(vActivity, MyHistoryListActivity.class);
		switch (v.getId()) {
		case R.id.tv_right_title:
			onTitleClick();
			break;
		case R.id.ll_exchange:
			vActivity.startActivity(new Intent(vActivity, MyGoldMain.class));
			break;
		case R.id.ll_setaccount:
			vActivity.startActivity(new Intent(vActivity, MyAccountActivity.class));
			break;
		case R.id.ll_history_message:
			// The message counter in Common is cleared before the message list opens.
			Common.msg_count = 0;
			vActivity.startActivity(new Intent(vActivity, MyHistoryMessageListActivity.class));
			break;
		case R.id.ll_bind_phone:
			// Checked against the current login user, so once a phone is bound the tap does
			// nothing even if a listener is still attached.
			if (CommonUtil.isNull(Common.getInstance().getLoginUser(vActivity).getPhone())) {
				vActivity.startActivity(new Intent(vActivity, BindPhoneActivity.class));
			}
			break;
		case R.id.ll_tel:
			// The tel, Alipay and QQ rows all open MyAccountActivity, and each does so only while
			// its own value is still empty.
			if (CommonUtil.isNull(Common.getInstance().getLoginUser(vActivity).getTel())) {
				vActivity.startActivity(new Intent(vActivity, MyAccountActivity.class));
			}
			break;
		case R.id.ll_alipay:
			if (CommonUtil.isNull(Common.getInstance().getLoginUser(vActivity).getAlipay())) {
				vActivity.startActivity(new Intent(vActivity, MyAccountActivity.class));
			}
			break;
		case R.id.ll_qq:
			if (CommonUtil.isNull(Common.getInstance().getLoginUser(vActivity).getQq())) {
				vActivity.startActivity(new Intent(vActivity, MyAccountActivity.class));
			}
			break;
		case R.id.ll_invite_history:
			vActivity.startActivity(new Intent(vActivity, MyInviteRecordListActivity.class));
			break;
		case R.id.ll_zhuan_history:
			// type is declared in this case and reassigned in the next one, which Java allows
			// because all cases share the switch block's scope.
			int type = 1;
			gainGoldIntent.putExtra(MyHistoryListActivity.INFO_TYPE, type);
			vActivity.startActivity(gainGoldIntent);
			break;
		case R.id.ll_exchange_history:
			type = 2;
			gainGoldIntent.putExtra(MyHistoryListActivity.INFO_TYPE, type);
			vActivity.startActivity(gainGoldIntent);
			break;
		case R.id.ll_join_activity:
			vActivity.startActivity(new Intent(vActivity, MyJoinActivity.class));
			break;
		case R.id.ll_slide_record:
			vActivity.startActivity(new Intent(vActivity, MySliderActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onTitleClick() {
		// The refresh request is sent before the base class handles the title click.
		request();
		super.onTitleClick();
	}

}
