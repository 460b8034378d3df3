/*
 * Drives the invite-a-friend screen: it builds a personal share text from the user's uid and a
 * 5-character key derived from it, and offers that text for sharing, clipboard copying or a QR
 * code. When no inviter is cached it asks the server whether the user already has one, and only
 * then shows the row for entering an inviter's number. Two HTTP requests, the info lookup and the
 * inviter submission, share one progress dialog. Their callbacks are matched by request flag and
 * passed through mHandler, which dismisses the dialog, parses the JSON and updates the views.
 */
package com.lorleza.android.ui.view;

import android.app.Dialog;
import android.content.Intent;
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
import com.lorleza.android.http.HttpManage;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.ui.SharePlatformActionListener;
import com.lorleza.android.ui.ZxingCustomDialog;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.CryptoUtil;
import com.lorleza.android.utils.MyCustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexInvite extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared by both requests; each request overwrites it, and every handler branch dismisses
	 * whatever was shown last.
	 */
	private Dialog dialog;
	private EditText et_invited_uid;
	private TextView et_sharecontent, tv_invite_top_info;
	private LinearLayout ll_invited;

	/**
	 * Template with two %s slots, filled in order with the uid and then the 5-character key in
	 * onCreate.
	 */
	private String invite_info = "用安卓手机,下载\"省钱助手\",做几个任务就能免费赚话费，轻松省钱又赚钱！这就去下载了 ！#省钱助手# http://www.invite-host.example/?a=invite&uid=%s&key=%s";
	private String invite_top_info = "成功邀请一位有效用户，至少获得 <font color='#ff7e16' size='22px'>1.5元</font>，还有机会参加红包活动";
	/**
	 * Text used by the share and copy buttons: first the formatted template, then replaced by the
	 * server's invite_url after a successful submission.
	 */
	private String invite_key = "";

	/**
	 * Flags returned by HttpRequest, compared in the callbacks to tell this screen's two responses
	 * apart; both start at 0.
	 */
	private long request_invite_flag = 0, request_invite_info_flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_invite);
		String uid = Common.getInstance().getUid(mActivity);
		// the invite link carries the uid plus a short md5-based check key
		invite_key = String.format(invite_info, uid,
				CryptoUtil.md5(uid + HttpManage.code).substring(12, 17));
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.btn_link).setOnClickListener(this);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.tv_hongbao).setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		et_invited_uid = (EditText) findViewById(R.id.et_invited_uid);
		et_sharecontent = (TextView) findViewById(R.id.et_sharecontent);
		tv_invite_top_info = (TextView) findViewById(R.id.tv_invite_top_info);
		// Html.fromHtml turns the font tag into styled text so the amount shows in the highlight
		// colour.
		tv_invite_top_info.setText(Html.fromHtml(invite_top_info));
		et_sharecontent.setText(invite_key);
		findViewById(R.id.btn_invited_submit).setOnClickListener(this);
		findViewById(R.id.btn_zxing).setOnClickListener(this);
		ll_invited = (LinearLayout) findViewById(R.id.ll_invited);

		// A value of -1 means the inviter is not yet known, so the server is asked. Any other
		// cached value hides the entry row without a request.
		if (Common.getInstance().inviteduid == -1) {
			inviteInfo();
		} else {
			ll_invited.setVisibility(View.GONE);
		}

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("邀请好友");
	}

	private void submitInvite(String uid, String inviteduid) {
		dialog = DialogUtil.showProgressDialog(mActivity, "", "提交中...", null);
		request_invite_flag = HttpRequest.submitinvite(mActivity, uid,
				inviteduid);
	}

	private void inviteInfo() {
		dialog = DialogUtil
				.showProgressDialog(mActivity, "", "正在加载...", null);
		request_invite_info_flag = HttpRequest.inviteinfo(mActivity, Common
				.getInstance().getUid(mActivity));
	}

	/**
	 * Message codes are only compared inside mHandler, so they just need to be distinct from one
	 * another.
	 */
	private final int RESPONSE_ERROR = 1001, RESPONSE_INFO = 1002,
			RESPONSE_INVITE = 1003;

	@Override
	public void onHttpFail(int error_code, long request_flag) {
		// Only failures of this screen's own requests dismiss the dialog; super still receives
		// every failure.
		if (request_invite_info_flag == request_flag
				|| request_invite_flag == request_flag) {
			mHandler.sendEmptyMessage(RESPONSE_ERROR);
		}
		super.onHttpFail(error_code, request_flag);
	}

	@Override
	public void onHttpSuccess(String result, long request_flag) {
		// The raw result is posted to mHandler rather than handled here, so JSON parsing and view
		// changes run on the Looper thread that created the handler.
		if (request_invite_info_flag == request_flag) {
			Message msg = new Message();
			msg.what = RESPONSE_INFO;
			msg.obj = result;
			mHandler.sendMessage(msg);
		} else if (request_invite_flag == request_flag) {
			Message msg = new Message();
			msg.what = RESPONSE_INVITE;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		super.onHttpSuccess(result, request_flag);
	}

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
			case RESPONSE_INFO:
				if (dialog != null) {
					dialog.dismiss();
				}
				String data = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(data);
					if (json.optInt("status") == 200) {
						// With status 200, an inviteduid of 0 shows the entry row. A nonzero value
						// such as 12345 is cached in Common, so the next onCreate hides the row
						// and skips the request.
						if (json.optInt("inviteduid") == 0) {
							ll_invited.setVisibility(View.VISIBLE);
						} else {
							Common.getInstance().inviteduid = json
									.optInt("inviteduid");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case RESPONSE_INVITE:
				if (dialog != null) {
					dialog.dismiss();
				}
				String data_ = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(data_);
					if (json.optInt("status") == 200) {
						Toast.makeText(mActivity, "成功提交", Toast.LENGTH_SHORT)
								.show();
						String url = json.optString("invite_url");
						// optString gives "" when invite_url is absent; the isNull check then
						// keeps the current share text.
						if (!CommonUtil.isNull(url)) {
							invite_key = url;
						}
						ll_invited.setVisibility(View.GONE);
					} else {
						CommonUtil.showErrorMsg(mActivity, json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private String invite_url = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			DialogUtil.ShareCustomDialog(mActivity, invite_key, invite_url,
					null, mActivity.getString(R.string.site_url),
					new SharePlatformActionListener(mActivity));

			break;
		case R.id.btn_invited_submit:
			String uid = et_invited_uid.getText().toString();
			int inviteduid = 0;
			// Input of four characters or fewer, or input that fails to parse, leaves inviteduid
			// at 0 and only shows a toast. For example, "1234" is rejected, "12345" is submitted
			// as 12345, and "00000" parses to 0 and is rejected.
			if (!CommonUtil.isNull(uid) && uid.length() > 4) {
				try {
					inviteduid = Integer.parseInt(uid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (inviteduid == 0) {
				Toast.makeText(mActivity, "请输入有效的省钱号", Toast.LENGTH_SHORT).show();
			} else {
				submitInvite(Common.getInstance().getUid(mActivity),
						String.valueOf(inviteduid));
			}
			break;
		case R.id.tv_hongbao:
			Intent intent = new Intent(mActivity, GameRedBagActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_zxing:
			// Rebuilds the link from the same uid and key as onCreate; it does not use invite_key,
			// so a server-provided invite_url never reaches the QR code.
			String url = String.format("http://www.invite-host.example/?a=invite&uid=%s&key=%s", Common.getInstance().getUid(mActivity),CryptoUtil.md5(Common.getInstance().getUid(mActivity) + HttpManage.code).substring(12, 17));
			ZxingCustomDialog.CustomDialog(mActivity, url);
			break;
		case R.id.btn_link:
			// Copies invite_key, which is the server's URL after a successful submission and the
			// formatted template otherwise.
			CommonUtil.setClipboard(mActivity, invite_key);
			Toast.makeText(mActivity, "推广连接已成功复制，你可以直接粘帖发送给QQ、微信、微博等好友",
					Toast.LENGTH_LONG).show();
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_right_title:
			showDialog();
			break;
		}
	}

	/**
	 * Shows the fixed reward rules in a scrolling dialog; the OK callback does nothing.
	 */
	private void showDialog() {
		String content1 = "1、邀请好友奖8毛，奖励发放如下：\r\n1）、下线首次下载，奖100金币+1次任务；\r\n2）、下线二次下载，奖100金币；\r\n3）、下线三次下载，奖100金币;\r\n4）、下线首次兑换10元，奖500金币;\r\n\r\n2、下线完成下载体验，将获得佣金提成：下家下载体验，你将获得15％提成；下下家下载体验，你将获得10％提成；下下下家下载体验，你将获得5％提成；\r\n\r\n3、如受邀请者为作弊用户，将双倍扣除金币，严重者封号处理！\r\n\r\n4、受邀者需要通过手机打开链接，并下载安装使用，或者让你的好友在“邀请有奖”处，输入你的省钱号即可；\r\n\r\n5、你可以通过手机QQ、微信、微博等方式发给朋友。";
		MyCustomDialog.CustomDialogScrollTextViewOk(mActivity, "邀请说明",
				content1, new MyCustomDialog.OnOkListener() {

					@Override
					public void onOk() {

					}
				});
	}
	 
}
