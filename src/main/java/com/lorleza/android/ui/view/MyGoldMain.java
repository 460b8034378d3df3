/*
 * Shows the logged-in user's gold balance and three redemption channels (QQ, phone, Alipay), each
 * a clickable layout routed through onClick. A tap checks whether the logged-in user has the
 * matching account field set. If that field is empty, the user is sent to MyAccountActivity;
 * otherwise ExchageGold opens with the channel's type code in the "exc_type" extra. The balance
 * text is written once, by init at the end of onCreate.
 */
package com.lorleza.android.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.utils.CommonUtil;

public class MyGoldMain extends BaseActivity implements View.OnClickListener{

	private LinearLayout qqLayout;
	
	private LinearLayout phoneLayout;
	
	private LinearLayout alipayLayout;
	
	private TextView glod_num;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_glod_main);
		
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_title)).setText("兑换渠道");
		
		qqLayout = (LinearLayout) findViewById(R.id.qq_layout);
		qqLayout.setOnClickListener(this);
		phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
		phoneLayout.setOnClickListener(this);
		alipayLayout = (LinearLayout) findViewById(R.id.alipay_layout);
		alipayLayout.setOnClickListener(this);
		
		glod_num = (TextView) findViewById(R.id.glod_num);
		
		// init must run after glod_num is looked up, since it writes straight into that view.
		init();
	}

	/**
	 * Reads the gold count from the logged-in user on each call, so calling it again would refresh
	 * the label; within this activity it is only called from onCreate.
	 */
	public void init(){
		glod_num.setText("当前可兑换："+Common.getInstance().getLoginUser(mActivity).getGoldnum()+"金币");
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.qq_layout:
			// Type codes are 1 for QQ, 2 for phone and 3 for Alipay; ExchageGold receives them as
			// the int extra "exc_type".
			int qqType = 1;
			if (CommonUtil.isNull(Common.getInstance().getLoginUser(mActivity).getQq())) {
				Intent accountIntent = new Intent(mActivity, MyAccountActivity.class);
				mActivity.startActivity(accountIntent);
			}else {
				Intent intent = new Intent(mActivity, ExchageGold.class);
				intent.putExtra("exc_type", qqType);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.phone_layout:
			int phoneType = 2;
			if (CommonUtil.isNull(Common.getInstance().getLoginUser(mActivity).getTel())) {
				Intent accountIntent = new Intent(mActivity, MyAccountActivity.class);
				mActivity.startActivity(accountIntent);
			}else {
				Intent intent = new Intent(mActivity, ExchageGold.class);
				intent.putExtra("exc_type", phoneType);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.alipay_layout:
			int alipayType = 3;
			if (CommonUtil.isNull(Common.getInstance().getLoginUser(mActivity).getAlipay())) {
				Intent accountIntent = new Intent(mActivity, MyAccountActivity.class);
				mActivity.startActivity(accountIntent);
			}else {
				Intent intent = new Intent(mActivity, ExchageGold.class);
				intent.putExtra("exc_type", alipayType);
				mActivity.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
