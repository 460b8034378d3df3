/*
 * Runs one gold-exchange screen whose variant comes from the EXC_TYPE intent extra: a click on an
 * amount button becomes an (type, option) pair, and a dialog then collects a phone number and an
 * SMS code. From that dialog two server calls can start, an SMS verify-code request and the
 * exchange request itself. Each call's returned id is kept in request_flag or request_msg_flag, so
 * the HTTP callbacks can tell the replies apart. Those callbacks only post a Message to mHandler,
 * and all dialog, toast and gold-label work happens in handleMessage.
 */
package com.lorleza.android.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONObject;

public class ExchageGold extends BaseActivity implements View.OnClickListener {
	private TextView tv_gold, tv_title;
	private LinearLayout layout_qq, layout_tel, layout_alipay;
	private Dialog dialog;
	private int type = 1;// 1 兑换qq豆 2兑换话费 3 兑换支付宝
	/**
	 * Ids returned by HttpRequest for the latest exchange call and the latest SMS call; a callback
	 * whose flag matches neither is only passed on to BaseActivity. Each new call overwrites the
	 * old id, so replies to earlier calls are ignored here.
	 */
	private long request_flag = 0, request_msg_flag = 0;
	public static final String EXC_TYPE = "exc_type";
	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;
	private final int REQUEST_MSG_FAIL = 2001;
	private final int REQUEST_MSG_SUCCESS = 2002;
	/**
	 * Holds the phone/code entry dialog, while dialog holds whichever progress dialog was opened
	 * last; both request paths share that one dialog field.
	 */
	private Dialog myDialog = null;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the activity, and every branch below runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtil.i("what:" + msg.what);
			switch (msg.what) {
			case REQUEST_SUCCESS:
				if (dialog != null) {
					dialog.dismiss();
				}
				if (myDialog != null) {
					myDialog.dismiss();
				}
				String result = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(result);
					// optInt gives 0 when "status" is missing, so a reply without it is handled
					// like a server error.
					if (json.optInt("status") == 200) {
						// A missing or zero "glodnum" leaves the stored gold unchanged, but the
						// label below is still redrawn from Common.
						int gold = json.optInt("glodnum");
						if (gold > 0) {
							Common.getInstance().setGold(mActivity, gold);
						}
						// Re-reads the amount from the login user instead of using glodnum
						// directly, so the label shows whatever Common holds after setGold.
						tv_gold.setText(Html.fromHtml("可兑换金币：<font color='#FCFCFC' size='20'>"
								+ Common.getInstance().getLoginUser(mActivity).getGoldnum()
								+ "</font>"));
						Toast.makeText(mActivity, "成功处理，我们将在工作日24小时内（周六日除外），"
								+ "充值到账,谢谢！", Toast.LENGTH_LONG).show();
					} else {
						CommonUtil.showErrorMsg(mActivity, json);
					}
				} catch (Exception e) {
					Toast.makeText(mActivity, "兑换失败,请退出重试", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				break;
			case REQUEST_FAIL:
				if (dialog != null) {
					dialog.dismiss();
				}
				if (myDialog != null) {
					myDialog.dismiss();
				}
				CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
				break;
			// Unlike REQUEST_FAIL, this leaves myDialog open, so the user can still enter a code
			// or cancel.
			case REQUEST_MSG_FAIL:
				if (dialog != null) {
					dialog.dismiss();
				}
				CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
				break;
			case REQUEST_MSG_SUCCESS:
				if (dialog != null) {
					dialog.dismiss();
				}
				String msg_result = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(msg_result);
					// Either status breaks out; only a reply that does not parse reaches the
					// network-error message below.
					if (json.optInt("status") == 200) {
						Toast.makeText(mActivity, "短信已发出", Toast.LENGTH_LONG).show();
						break;
					} else {
						CommonUtil.showErrorMsg(mActivity, json);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_exchange);
		// Type 1 is used when the extra is absent.
		type = getIntent().getIntExtra(EXC_TYPE, 1);
		initUI();
	}

	private void initUI() {
		tv_gold = (TextView)this.findViewById(R.id.tv_gold);
		tv_gold.setText(Html.fromHtml("可兑换金币：<font color='#FCFCFC' size='20'>"
				+ Common.getInstance().getLoginUser(mActivity).getGoldnum() + "</font>"));
		layout_qq = (LinearLayout)this.findViewById(R.id.layout_qq);
		layout_tel = (LinearLayout)this.findViewById(R.id.layout_tel);
		layout_alipay = (LinearLayout)this.findViewById(R.id.layout_alipay);
		View ll_back = findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		tv_title = (TextView)findViewById(R.id.tv_title);
		// Any type other than 1 or 2 shows layout_alipay. Only the buttons of the visible layout
		// get this class as their click listener.
		if (type == 1) {
			tv_title.setText(getString(R.string.exchange_gold_qq));
			layout_qq.setVisibility(View.VISIBLE);
			qq_ui();
		} else if (type == 2) {
			tv_title.setText(getString(R.string.exchange_gold_tel));
			layout_tel.setVisibility(View.VISIBLE);
			tel_ui();
		} else {
			tv_title.setText(getString(R.string.exchange_gold_alipay));
			layout_alipay.setVisibility(View.VISIBLE);
			alipay_ui();
		}
	}

	private void qq_ui() {
		LinearLayout tv_qq_0 = (LinearLayout) findViewById(R.id.tv_qq_0);
		tv_qq_0.setOnClickListener(this);
		LinearLayout tv_qq_10 = (LinearLayout) findViewById(R.id.tv_qq_10);
		tv_qq_10.setOnClickListener(this);
		LinearLayout tv_qq_20 = (LinearLayout) findViewById(R.id.tv_qq_20);
		tv_qq_20.setOnClickListener(this);
		LinearLayout tv_qq_30 = (LinearLayout) findViewById(R.id.tv_qq_30);
		tv_qq_30.setOnClickListener(this);
	}

	private void tel_ui() {
		LinearLayout tv_tel_y10 = (LinearLayout) findViewById(R.id.tv_tel_y10);
		tv_tel_y10.setOnClickListener(this);
		LinearLayout tv_tel_y30 = (LinearLayout) findViewById(R.id.tv_tel_y30);
		tv_tel_y30.setOnClickListener(this);
		LinearLayout tv_tel_y50 = (LinearLayout) findViewById(R.id.tv_tel_y50);
		tv_tel_y50.setOnClickListener(this);
	}

	private void alipay_ui() {
		LinearLayout tv_alipay_10 = (LinearLayout) findViewById(R.id.tv_alipay_10);
		tv_alipay_10.setOnClickListener(this);
		LinearLayout tv_alipay_20 = (LinearLayout) findViewById(R.id.tv_alipay_20);
		tv_alipay_20.setOnClickListener(this);
		LinearLayout tv_alipay_30 = (LinearLayout) findViewById(R.id.tv_alipay_30);
		tv_alipay_30.setOnClickListener(this);
		LinearLayout tv_alipay_50 = (LinearLayout) findViewById(R.id.tv_alipay_50);
		tv_alipay_50.setOnClickListener(this);
		LinearLayout tv_alipay_0 = (LinearLayout) findViewById(R.id.tv_alipay_0);
		tv_alipay_0.setOnClickListener(this);
	}

	private void requestExchange(final int type, final int option) {
		// Option 0 is refused unless the uid parses to at least 500000; for example, uid "499999"
		// gets the toast and no dialog. Integer.parseInt throws if the uid is not a decimal
		// integer.
		if (option == 0 && Integer.parseInt(Common.getInstance().getUid(mActivity)) < 500000) {
			Toast.makeText(mActivity, "兑换1元，仅限省钱号大于500000", Toast.LENGTH_LONG).show();
		} else {
			// The listener's callbacks capture type and option, so the code request and the
			// exchange request carry the same pair that was clicked.
			myDialog = MyCustomDialog.CustomDialogPassword(mActivity, getString(R.string.exchange_dialog), "请输入您的验证码", new MyCustomDialog.GetPasswordListener() {
						@Override
						public void onOk(String phone, String code) {
							// The phone must be filled in, but only the uid, type, option and code
							// are passed to exchangeglodRequest.
							if(CommonUtil.isNull(phone)||CommonUtil.isNull(code)){
								Toast.makeText(mActivity, "请输入绑定手机号或验证码", Toast.LENGTH_SHORT).show();
							}else {
								dialog = DialogUtil.showProgressDialog(mActivity, "", "正在处理中，请稍后...", null);
								request_flag = HttpRequest.exchangeglodRequest(mActivity, Common
										.getInstance().getUid(mActivity), String.valueOf(type), String
										.valueOf(option),code);
							}
						}

						@Override
						public void onCancel() {
							if(myDialog!=null){
								myDialog.dismiss();
							}
						}
						
						@Override
						public void onCode(String phone, View v) {
							if(CommonUtil.isNull(phone)){
								Toast.makeText(mActivity, "请输入绑定手机号和验证码", Toast.LENGTH_SHORT).show();
							}else {
								dialog = DialogUtil.showProgressDialog(mActivity, "", "短信发送中...", null);
								// The button is disabled right after the SMS request starts,
								// before any reply; nothing in this class enables it again.
								request_msg_flag = HttpRequest.verify_code(mActivity, phone, type, option);
								((Button)v).setText("已发送");
								((Button)v).setEnabled(false);
							}
							
						}});
		}
	}

	@Override
	public void onHttpFail(int e, long flag) {
		LogUtil.i("onHttpFail:" + flag);
		// The failure code e travels in arg1 and reaches CommonUtil.showNetErrorMsg in the
		// handler.
		if (request_flag == flag) {
			Message msg = new Message();
			msg.what = REQUEST_FAIL;
			msg.arg1 = e;
			mHandler.sendMessage(msg);
		} else if (request_msg_flag == flag) {
			Message msg = new Message();
			msg.what = REQUEST_MSG_FAIL;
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
		} else if (request_msg_flag == flag) {
			Message msg = new Message();
			msg.what = REQUEST_MSG_SUCCESS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
	}

	@Override
	public void onClick(View v) {
		// Every click except back needs at least 1000 gold. With 999, the exchange buttons only
		// show a toast.
		if (v.getId() == R.id.ll_back) {
			finish();
		} else if (Common.getInstance().getLoginUser(mActivity).getGoldnum() < 1000) {
			Toast.makeText(mActivity, "你的金币还不够兑换哦，再努力一把", Toast.LENGTH_LONG)
					.show();
		} else {
			// The option code depends on both the screen type and the button. For example,
			// tv_qq_30 on type 1 gives 4, tv_tel_y30 on type 2 also gives 4, and tv_alipay_30 on
			// type 3 gives 3.
			int option = -1;
			switch (type) {
			case 1:
				switch (v.getId()) {
				case R.id.tv_qq_0:
					option = 0;
					break;
				case R.id.tv_qq_10:
					option =2;
					break;
				case R.id.tv_qq_20:
					option =3;
					break;
				case R.id.tv_qq_30:
					option =4;
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (v.getId()) {
				case R.id.tv_tel_y10:
					option = 1;
					break;
				case R.id.tv_tel_y30:
					option = 4;
					break;
				case R.id.tv_tel_y50:
					option =7;
					break;
				default:
					break;
				}
				break;
			case 3:
				switch (v.getId()) {
				case R.id.tv_alipay_0:
					option = 0;
					break;
				case R.id.tv_alipay_10:
					option = 1;
					break;
				case R.id.tv_alipay_20:
					option =2;
					break;
				case R.id.tv_alipay_30:
					option =3;
					break;
				case R.id.tv_alipay_50:
					option =4;
					break;
				default:
					break;
				}
				break;
			}
			// A view id with no case, or a type other than 1 to 3, leaves option at -1, and
			// requestExchange is still called with it.
			requestExchange(type, option );
		}
	}

}
