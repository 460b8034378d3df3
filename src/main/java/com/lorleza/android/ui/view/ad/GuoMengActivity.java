/*
 * Detail screen for one earning task that opens the OpenIntegralWall offer wall; it extends plain
 * Activity, so it passes this as its context. onCreate builds the header and a banner from Intent
 * extras, then initialises the wall and keeps its instance for the button handler. Tapping the
 * button shows the wall for an id derived from the user's uid, and onDestroy unbinds the wall
 * before teardown. No points are reported from this screen.
 */
package com.lorleza.android.ui.view.ad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.guomob.android.intwal.OpenIntegralWall;

import com.baidu.mobads.AdView;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.utils.CommonUtil;

public class GuoMengActivity extends Activity implements View.OnClickListener{
	public static final String CURRENT_ICON = "current_icon";
	public static final String CURRENT_GOLD = "current_gold";
	public static final String CURRENT_ID = "current_id";
	public static final String CURRENT_TITLE = "current_title";
	public static final String CURRENT_CONTENT = "current_content";
	
	private TextView tv_name,tv_gold;
	private Button btn_wall;
	
	/**
	 * Set in onCreate after init; onClick reads it without a null check.
	 */
	OpenIntegralWall instance;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuan_jingpin_detail);

		initUI();
		
		// initUI runs first, but clicks cannot arrive until onCreate returns, so instance is ready
		// before any onClick.
		OpenIntegralWall.init(this);
		instance = OpenIntegralWall.getInstance();
	
	}
	private void initUI(){		
		int iconid = getIntent().getIntExtra(CURRENT_ICON, 0);
		ImageView iv_icon = (ImageView)findViewById(R.id.iv_icon);
		iv_icon.setImageResource(iconid);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		btn_wall = (Button)findViewById(R.id.btn_wall);
		btn_wall.setOnClickListener(this);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_name.setText(getIntent().getStringExtra(CURRENT_TITLE));
		tv_gold = (TextView)findViewById(R.id.tv_gold);
		tv_gold.setText(getIntent().getStringExtra(CURRENT_GOLD));
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.ad_view);
		AdView adView = new AdView(this);
		layout.addView(adView);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wall:
			Log.v("##############", "dddddddddddddddddd");
			// Recomputed on every click, so it follows whatever uid Common returns at that moment.
			String userIdString =CommonUtil.adKeyUid(Common.getInstance().getUid(this));
			instance.show(userIdString);
			break;
		}
	}
	protected void onDestroy() {
		// Unbinds before super.onDestroy, going through getInstance rather than the cached field.
		OpenIntegralWall.getInstance().onUnbind();
		super.onDestroy();
	}
}
