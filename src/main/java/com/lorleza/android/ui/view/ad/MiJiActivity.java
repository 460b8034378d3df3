/*
 * Channel detail screen built on the shared zhuan_jingpin_detail layout. The icon, name and gold
 * come from extras under ZhuanJingPinDetail's keys, the wall button is hidden, and an AdView is
 * added into ad_view. Back finishes the screen.
 */
package com.lorleza.android.ui.view.ad;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.ui.view.ZhuanJingPinDetail;

/**
 * 米积分通道：通道的图标、名称和金币。这个通道的积分墙 SDK 不在应用里，所以没有打开积分墙的按钮
 */
public class MiJiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing icon extra gives resource 0, and missing text extras give null, as getIntExtra
		// and getStringExtra default.
		setContentView(R.layout.zhuan_jingpin_detail);
		((ImageView) findViewById(R.id.iv_icon)).setImageResource(getIntent().getIntExtra(
				ZhuanJingPinDetail.CURRENT_ICON, 0));
		((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra(
				ZhuanJingPinDetail.CURRENT_TITLE));
		((TextView) findViewById(R.id.tv_gold)).setText(getIntent().getStringExtra(
				ZhuanJingPinDetail.CURRENT_GOLD));
		// GONE rather than INVISIBLE, so the hidden button also takes no space.
		findViewById(R.id.btn_wall).setVisibility(View.GONE);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((LinearLayout) findViewById(R.id.ad_view)).addView(new AdView(mActivity));
	}
}
