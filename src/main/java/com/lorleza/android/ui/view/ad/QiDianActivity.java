/*
 * Shows the detail screen for one offer-wall entry and embeds a banner AdView in the ad_view
 * container. The icon, title and gold text come from the launching intent's extras. onCreate
 * inflates the layout, binds the views in initUI, and then initializes QDOpenWall with this
 * activity as both the context and the score callback. Tapping btn_wall gets the QDOpenWall
 * singleton and shows the wall for the current uid after it passes through CommonUtil.adKeyUid.
 */
package com.lorleza.android.ui.view.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.qidian.intwal.QDOpenWall;
import com.qidian.intwal.QDScoreCallBack;
import com.lorleza.android.utils.CommonUtil;

public class QiDianActivity extends Activity implements View.OnClickListener,QDScoreCallBack{
	private Button btn_wall;
	private TextView tv_name;
	private TextView tv_gold;
	
	/**
	 * Extra keys a launcher must use. Only CURRENT_ICON, CURRENT_TITLE and CURRENT_GOLD are read
	 * in this class.
	 */
	public static final String
	CURRENT_ID = "current_id", 
	CURRENT_TITLE = "current_title", 
	CURRENT_CONTENT = "current_content", 
	CURRENT_ICON = "current_icon",
	CURRENT_GOLD = "current_gold";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuan_jingpin_detail);
		initUI();
		// Runs after initUI, so the button and the other views are already bound when the wall is
		// initialized; score results come back to this activity through onSuccess.
		QDOpenWall.init(this, this, 1);
	}

	private void initUI() {
		// A missing icon extra yields 0, which goes straight to setImageResource.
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
		AdView adView = new AdView(this);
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
			QDOpenWall qdOpenWall = QDOpenWall.getInstance();
			qdOpenWall.show(CommonUtil.adKeyUid(Common.getInstance().getUid(this)));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSuccess(Context arg0, String arg1) {
		
	}
	
}
