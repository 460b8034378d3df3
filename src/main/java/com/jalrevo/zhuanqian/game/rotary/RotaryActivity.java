/*
 * Runs a lucky wheel. Tapping submit asks the server for a prize, and the wheel view spins to that
 * prize's sector. Confirming the prize dialog then sends an exchange request, and its reply
 * updates the stored gold. Replies are routed by the flags the two request calls return, and
 * mHandler handles them on the main thread.
 */
package com.jalrevo.zhuanqian.game.rotary;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.MyCustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幸运转盘：服务器抽出奖品，转盘转到奖品的格子停下后领取
 */
public class RotaryActivity extends BaseActivity implements View.OnClickListener, RotateListener {
	/** 转盘的格数 */
	private static final int SECTORS = 8;
	private final int REQUEST_ROTARY = 1001;
	private final int REQUEST_EXCHANGE = 1002;
	private long rotary_flag, exchange_flag;
	/**
	 * Prize id from the most recent draw. showEndRotate sends it with the exchange, and a later
	 * draw replaces it.
	 */
	private String gid;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Re-enabled for every reply, including error statuses and the exchange reply.
			findViewById(R.id.btn_submit).setEnabled(true);
			try {
				JSONObject json = new JSONObject(String.valueOf(msg.obj));
				if (json.optInt("status") != 200) {
					CommonUtil.showErrorMsg(mActivity, json);
				} else if (msg.what == REQUEST_ROTARY) {
					gid = json.optString("gid");
					rotate(json.optInt("index"), json.optString("name"));
				} else {
					Common.getInstance().setGold(mActivity, json.optInt("goldnum"));
					Toast.makeText(mActivity, "领取成功", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_rotary);
		((TextView) findViewById(R.id.tv_title)).setText("幸运转盘");
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	/**
	 * 转三圈后停在第 index 格
	 */
	private void rotate(int index, final String price) {
		// The end angle is three full turns plus index eighths of a turn, pivoting on the view's
		// center. For example, index 3 gives 1080 + 135 = 1215 degrees.
		RotateAnimation animation = new RotateAnimation(0, 360 * 3 + 360f * index / SECTORS,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(3000);
		// Keeps the wheel drawn at its final angle after the animation instead of snapping back to
		// 0.
		animation.setFillAfter(true);
		// Slows the spin as the wheel nears the prize sector.
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The prize dialog appears only after the 3-second spin has finished.
				showEndRotate(price);
			}
		});
		findViewById(R.id.lotteryView).startAnimation(animation);
	}

	@Override
	public void showEndRotate(String price) {
		MyCustomDialog.CustomDialogOk(mActivity, "恭喜你", "转到了：" + price, new MyCustomDialog.OnOkListener() {
			@Override
			public void onOk() {
				// The exchange is sent only when the player confirms. Its reply comes back through
				// onHttpSuccess under exchange_flag.
				exchange_flag = HttpRequest.gamerotaryexchangeRequest(mActivity,
						Common.getInstance().getUid(mActivity), gid);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only ll_back and btn_submit use this listener, so any other id is the submit button.
		if (v.getId() == R.id.ll_back) {
			finish();
		} else {
			// Disabled until a reply arrives, so repeated taps cannot send several draws at once.
			v.setEnabled(false);
			rotary_flag = HttpRequest.gamerotaryRequest(mActivity, Common.getInstance().getUid(mActivity));
		}
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		if (flag == rotary_flag) {
			mHandler.obtainMessage(REQUEST_ROTARY, result).sendToTarget();
		} else if (flag == exchange_flag) {
			mHandler.obtainMessage(REQUEST_EXCHANGE, result).sendToTarget();
		}
		super.onHttpSuccess(result, flag);
	}
}
