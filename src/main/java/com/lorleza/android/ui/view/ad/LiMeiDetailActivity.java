/*
 * Fixed screen that shows the limei layout with its title and a back area that finishes the
 * activity; it sends no requests and reads no extras.
 */
package com.lorleza.android.ui.view.ad;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.R;

/**
 * 力美积分墙页
 */
public class LiMeiDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limei);
		((TextView) findViewById(R.id.tv_title)).setText("力美积分墙");
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
