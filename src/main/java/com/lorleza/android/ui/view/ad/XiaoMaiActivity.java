/*
 * Offer-detail screen built on JFQManager, with the same layout and extras as the other ad
 * activities. onCreate initializes JFQManager before it inflates the layout and binds the views,
 * and btn_wall opens the offer list. On every resume, including the return from the offer list,
 * any positive point count the SDK reports is deducted and reported to the server with the tag
 * "xiaomai". onDestroy releases JFQManager.
 */
package com.lorleza.android.ui.view.ad;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.bpo.manager.JFQManager;
import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpRequest;

public class XiaoMaiActivity extends BaseActivity implements View.OnClickListener{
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
		// Runs before the layout is set, so the SDK is ready before btn_wall can be tapped.
		JFQManager.init(mActivity);
		setContentView(R.layout.zhuan_jingpin_detail);
		initUI();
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
		// Deducts exactly the count it read before reporting it. For example, 50 points lead to
		// reducePoint(50) and then adcallback(..., uid, 50, "xiaomai"). A zero or negative count
		// sends nothing.
		int adscore = JFQManager.selectPoint();
		if(adscore > 0){
			JFQManager.reducePoint(adscore);
			HttpRequest.adcallback(mActivity, Common.getInstance().getUid(mActivity), adscore,"xiaomai");
		}
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wall:
			JFQManager.showXiaomaiOffer(mActivity);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Released before the base teardown, to pair with the init call in onCreate.
		JFQManager.release();
		super.onDestroy();
	}

}
