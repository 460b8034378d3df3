/*
 * Detail screen for one earning task whose points come through the AdUtility SDK. onResume
 * requests the current score with this activity as listener; onReceiveScore then, for type 1 and a
 * positive score, deducts the whole score on the SDK side and reports the same amount to the
 * server tagged "limei". The button starts LiMeiDetailActivity instead of a wall, so coming back
 * resumes this screen and runs the score check again.
 */
package com.lorleza.android.ui.view.ad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.immob.sdk.AdUtility;
import cn.immob.sdk.listener.AdUtilityListener;

import com.baidu.mobads.AdView;
import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.utils.LogUtil;

public class LiMeiActivity extends BaseActivity implements View.OnClickListener,
		AdUtilityListener {

	public static final String CURRENT_ICON = "current_icon";
	public static final String CURRENT_GOLD = "current_gold";
	public static final String CURRENT_ID = "current_id";
	public static final String CURRENT_TITLE = "current_title";
	public static final String CURRENT_CONTENT = "current_content";

	private TextView tv_name, tv_gold;
	private Button btn_wall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuan_jingpin_detail);
		initUI();

	}

	private void initUI() {
		// Falls back to 0 when the extra is absent, and that 0 goes straight to setImageResource.
		int iconid = getIntent().getIntExtra(CURRENT_ICON, 0);
		ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
		iv_icon.setImageResource(iconid);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		// The whole back row closes the screen, not only the arrow made visible above.
		findViewById(R.id.ll_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						finish();
					}
				});
		btn_wall = (Button) findViewById(R.id.btn_wall);
		btn_wall.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(getIntent().getStringExtra(CURRENT_TITLE));
		tv_gold = (TextView) findViewById(R.id.tv_gold);
		tv_gold.setText(getIntent().getStringExtra(CURRENT_GOLD));

		LinearLayout layout = (LinearLayout) findViewById(R.id.ad_view);
		AdView adView = new AdView(mActivity);
		layout.addView(adView);
	}

	@Override
	protected void onResume() {
		LogUtil.v("dddddddddddddddddd");
		// Query the user's current score; the result arrives in onReceiveScore
		AdUtility.getScore("YOUR_LIMEI_ID", mActivity, this, null);

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wall:

			Intent intent = new Intent(mActivity, LiMeiDetailActivity.class);
			startActivity(intent);

			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onReceiveScore(int type, int score) {
		LogUtil.v("type:" + type + "," + score);
		// Only type 1 is handled; any other type is just logged.
		switch (type) {
		case 1:
			// A score of 0 or less causes neither a deduction nor a report.
			if (score > 0) {
				// The report below is sent as soon as this call returns, without waiting on any
				// result of the deduction.
				AdUtility.reducScore("YOUR_LIMEI_ID", mActivity, this, score,
						null);
				HttpRequest.adcallback(mActivity, Common.getInstance()
						.getUid(mActivity), score, "limei");
			}
			break;
		}

	}

	@Override
	public void onReceiveScoreFailed(int arg0, int arg1) {

	}

}
