/*
 * Shows the user's daily red-bag state and lets them grab the bag. onCreate sends a parameter
 * request, and a grab request is sent only when the button is pressed while isreceive is 1. Each
 * request returns a flag, which is kept so onHttpSuccess and onHttpFail can tell the two replies
 * apart and forward them as messages to mHandler. mHandler closes the progress dialog, parses the
 * JSON and updates isreceive and allgold before redrawing through refreshUI. Share actions capture
 * main_layout as a bitmap and pass it, with text and the site URL, to a share dialog.
 */
package com.lorleza.android.ui.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpGameRequest;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.ui.SharePlatformActionListener;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GameRedBagActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message codes for mHandler: the 100x pair belongs to the parameter request and the 200x pair
	 * to the grab request.
	 */
	private final int PARAM_SUCCESS = 1001;
	private final int PARAM_FAIL = 1002;
	private final int GETBAG_SUCCESS = 2001;
	private final int GETBAG_FAIL = 2002;
	/**
	 * Holds the progress dialog of the latest request; each request overwrites it, and every
	 * handler branch dismisses whatever it holds at that moment.
	 */
	private Dialog dialog;
	private TextView tv_qualification;
	private TextView tv_all_gold;
	/**
	 * Zero means no qualification for today and 1 means the bag can be grabbed. The button treats
	 * any other value as already grabbed, while refreshUI does so only above 1.
	 */
	private int isreceive = 0;
	private int allgold = 0;
	/**
	 * Compared against flag_request in the HTTP callbacks; a reply whose flag matches neither
	 * field is ignored.
	 */
	private long getparam_flag;
	private long getredbag_flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_game_red);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.tv_detail).setOnClickListener(this);
		findViewById(R.id.tv_right_title).setOnClickListener(this);
		findViewById(R.id.btn_getreabag).setOnClickListener(this);
		tv_qualification = (TextView) findViewById(R.id.tv_qualification);
		tv_all_gold = (TextView) findViewById(R.id.tv_all_gold);
		// Until this reply arrives isreceive stays 0, so a button press before then takes the
		// no-qualification branch.
		getRedParam();
	}

	private void refreshUI() {
		if (isreceive == 0) {
			tv_qualification.setText("您还未获得今天抢红包的资格");
		} else if (isreceive > 1) {
			tv_qualification.setText("今日红包，你已经抢过了哦!");
		} else {

			tv_qualification.setText("今日红包12点起开抢哦");
		}
		// Html.fromHtml renders the font tag so only the amount is coloured; with allgold 350, the
		// label is followed by a coloured 350 and the unit.
		tv_all_gold.setText(Html.fromHtml("红包总金额  <font color='#f4c625'>"
				+ allgold + "</font> 金币"));
	}

	private void getRedParam() {
		// The dialog is shown before sending; the reply reaches mHandler as a queued message, and
		// that message dismisses it.
		dialog = DialogUtil.showProgressDialog(mActivity, "", "加载中...", null);
		getparam_flag = HttpGameRequest.redbag_param(mActivity, Common
				.getInstance().getUid(mActivity));
	}

	private void getRedbag() {
		dialog = DialogUtil
				.showProgressDialog(mActivity, "", "正在拼抢中...", null);
		getredbag_flag = HttpGameRequest.getredbag(mActivity, Common
				.getInstance().getUid(mActivity));
	}

	@Override
	public void onHttpFail(int statusCode, long flag_request) {
		super.onHttpFail(statusCode, flag_request);
		if (flag_request == getparam_flag) {
			mHandler.sendEmptyMessage(PARAM_FAIL);
		} else if (flag_request == getredbag_flag) {
			mHandler.sendEmptyMessage(GETBAG_FAIL);
		}
	}

	@Override
	public void onHttpSuccess(String result, long flag_request) {
		super.onHttpSuccess(result, flag_request);
		if (flag_request == getparam_flag) {
			Message msg = new Message();
			msg.what = PARAM_SUCCESS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		} else if (flag_request == getredbag_flag) {
			Message msg = new Message();
			msg.what = GETBAG_SUCCESS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_right_title:
			share("刚刚抢了个红包，赶快来抢吧");
			break;
		case R.id.btn_getreabag:
			// Three-way branch: 0 offers an invite dialog, 1 sends the grab request, and any other
			// value only shows a toast.
			if (isreceive == 0) {

				DialogUtil
						.showTwoButtonDialog(
								mActivity,
								"抢红包提示",
								"您未获得今天的抢红包资格，今天邀请1名有效用户，即可参与明天的抢红包活动。",
								"马上邀请", "取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Only the first button opens IndexInvite; any other
										// button does nothing in this listener.
										if (which == DialogInterface.BUTTON1) {
											Intent inviteIntent = new Intent(
													mActivity,
													IndexInvite.class);
											mActivity.startActivity(inviteIntent);
										}
									}
								});

			} else if (isreceive == 1) {// 可以抢

				getRedbag();
			} else {
				Toast.makeText(mActivity, "今日红包，你已抢过了", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.tv_detail:
			Intent intent=new Intent(mActivity, GameredbagListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field during construction, so it is bound to the activity's main looper, where
	 * touching views is allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			JSONObject result_json;
			switch (msg.what) {
			case PARAM_SUCCESS:
				if (dialog != null)
					dialog.dismiss();
				try {
					// String.valueOf turns a null obj into the text null, which JSONObject rejects
					// with a JSONException that is caught below.
					result_json = new JSONObject(String.valueOf(msg.obj));
					// Any other status, including a missing one read as 0 by optInt, goes to
					// showErrorMsg and leaves isreceive and allgold unchanged.
					if (result_json.optInt("status") == 200) {
						isreceive = result_json.optInt("isreceive");
						allgold = result_json.optInt("allcount");
						refreshUI();
					} else {
						CommonUtil.showErrorMsg(mActivity, result_json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case PARAM_FAIL:
				if (dialog != null)
					dialog.dismiss();

				break;
			case GETBAG_SUCCESS:
				if (dialog != null)
					dialog.dismiss();
				try {
					result_json = new JSONObject(String.valueOf(msg.obj));
					if (result_json.optInt("status") == 200) {
						int gold = result_json.optInt("gold");
						// 2: grabbed today, as redbag_param reports it from now on.
						isreceive = 2;
						// refreshUI runs right after this dialog is shown, so pressing its button
						// captures a screen that already shows the grabbed text.
						DialogUtil
								.showOneButtonDialog(
										mActivity,
										"恭喜您",
										"恭喜您，抢到 红包 " + gold + "金币",
										"分享即可领取",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												share("刚刚抢了个红包，赶快来抢吧!");
											}
										});
						refreshUI();
					} else {
						CommonUtil.showErrorMsg(mActivity, result_json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case GETBAG_FAIL:
				if (dialog != null)
					dialog.dismiss();
				break;
			}
		};
	};

	/**
	 * @功能 分享;
	 */
	private void share(String invite_info) {
		// The screenshot is taken when share is called; the bitmap is null if main_layout is
		// absent or memory runs out.
		DialogUtil.ShareCustomDialog(mActivity, invite_info, null,
				saveGameScreenshotBitmap(), mActivity.getString(R.string.site_url),
				new SharePlatformActionListener(mActivity));
	}

	/**
	 * @功能 保存游戏截图;
	 */
	private Bitmap saveGameScreenshotBitmap() {
		// A new ARGB_8888 bitmap of the view's current size takes 4 bytes per pixel, so a 1080 by
		// 1920 view needs about 8.3 MB. This is why OutOfMemoryError is caught and null returned.
		ViewGroup view = (ViewGroup) GameRedBagActivity.this
				.findViewById(R.id.main_layout);
		Bitmap bitmap = null;
		if (view != null) {
			int height = view.getHeight();
			int width = view.getWidth();
			try {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bitmap);
				view.draw(c);
			} catch (OutOfMemoryError e) {
				LogUtil.i("Screenshot error" + e);
			}
		}
		return bitmap;
	}
}
