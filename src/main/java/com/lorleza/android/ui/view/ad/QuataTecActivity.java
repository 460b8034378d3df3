/*
 * Offer-detail screen built on the Quatatec SDK, with the same layout and extras as the other ad
 * activities. onCreate initializes the AdsManager singleton with the app credentials and the
 * adKeyUid of the current user, which builds its request parameters and starts AdsService. It then
 * inflates the layout, binds the views and registers this activity as the amount listener on
 * Offers. btn_wall opens the offer list, and onDestroy tears down AdsManager before the base class
 * teardown.
 */
package com.lorleza.android.ui.view.ad;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.utils.CommonUtil;

import net.quatatec.ads.AdsManager;
import net.quatatec.ads.Offers;
import net.quatatec.ads.listener.AdsAmountGetListener;

public class QuataTecActivity extends BaseActivity implements View.OnClickListener,AdsAmountGetListener{
	
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String APP_KEY = "YOUR_APP_KEY";
	
	
	private Button btn_wall;
	private TextView tv_name;
	private TextView tv_gold;
	
	public static final String
	CURRENT_ID = "current_id", 
	CURRENT_TITLE = "current_title", 
	CURRENT_CONTENT = "current_content", 
	CURRENT_ICON = "current_icon",
	CURRENT_GOLD = "current_gold";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout and before any Offers call. If the app id or key is still empty
		// after AdsManager has read the manifest meta-data, init only logs and returns, and no
		// parameters are built and no service is started.
		AdsManager.getInstance(this).init(APP_ID, APP_KEY,CommonUtil.adKeyUid(Common.getInstance().getUid(mActivity)));
		setContentView(R.layout.zhuan_jingpin_detail);
		initUI();
		// Registers this activity for amount changes; they arrive in onAmountGet.
		Offers.Init(this).setAmountChangeListener(this);
	}

	private void initUI() {
		int iconid = getIntent().getIntExtra(CURRENT_ICON, 0);
		ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
		iv_icon.setImageResource(iconid);
		
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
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
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wall:
			// Offers.Init is called again here with the same activity that registered the listener
			// in onCreate.
			Offers.Init(this).ShowAdsOffers();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops AdsService and nulls the AdsManager singleton, so the next getInstance call builds
		// a fresh manager that needs init again.
		AdsManager.getInstance(this).ondestory();
		super.onDestroy();
	}

	@Override
	public void onAmountGet(String information, float receiveAmount,
			float balance, String amountName) {
		
	}
	
}
