/*
 * Shows a detail screen for one earning task, filled from Intent extras, with two banner ad views
 * and a button that opens the OffersManager offer wall. The activity registers itself as the
 * points listener, so every points change reported by OffersManager is forwarded to the server
 * through HttpRequest.adcallback with the current uid and the tag "baidu". initUI must run after
 * setContentView because every findViewById lookup depends on that layout.
 */
package com.lorleza.android.ui.view.ad;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.appoffers.OffersManager;
import com.baidu.mobads.appoffers.PointsChangeListener;
import com.kyview.AdViewStream;
import com.kyview.interfaces.AdViewInterface;
import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpRequest;

public class BaiduActivity extends BaseActivity implements View.OnClickListener,PointsChangeListener {
	
	/**
	 * Intent extra keys; the caller puts the icon as an int drawable id and the title and gold as
	 * strings.
	 */
	public static final String CURRENT_ICON="current_icon";
	public static final String CURRENT_GOLD="current_gold";
	public static final String CURRENT_ID="current_id";
	public static final String CURRENT_TITLE="current_title";
	public static final String CURRENT_CONTENT="current_content";
	
	private TextView tv_name,tv_gold;
	private Button btn_wall;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuan_jingpin_detail);

		initUI();
	}
	private void initUI(){		
		// Falls back to 0 when the extra is absent, and that 0 goes straight to setImageResource.
		int iconid=getIntent().getIntExtra(CURRENT_ICON, 0);
		ImageView iv_icon=(ImageView)findViewById(R.id.iv_icon);
		iv_icon.setImageResource(iconid);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		// The whole back row, not only the arrow made visible above, closes the screen.
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_wall=(Button)findViewById(R.id.btn_wall);
		btn_wall.setOnClickListener(this);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_name.setText(getIntent().getStringExtra(CURRENT_TITLE));
		tv_gold=(TextView)findViewById(R.id.tv_gold);
		tv_gold.setText(getIntent().getStringExtra(CURRENT_GOLD));
		
		//广告
		LinearLayout layout = (LinearLayout)findViewById(R.id.ad_view);
		AdView adView = new AdView(mActivity);
		layout.addView(adView);
		
		LinearLayout layout2 = (LinearLayout) findViewById(R.id.ad_view2);

		AdViewStream adStream = new AdViewStream(this, "YOUR_ADVIEW_KEY");
		// The callbacks below are empty, so display, close and click events change nothing on this
		// screen.
		adStream.setAdViewInterface(new AdViewInterface() {

			public void onDisplayAd() {
				// 展示广告时调用
			}

			public void onClosedAd() {
				// 广告被用户关闭时自动移除
			}

			public void onClickAd() {
				// 点击广告是时调用
			}
		});
		layout2.addView(adStream);
		layout2.invalidate();
		
		// Routes points updates from the offer wall into onPointsChanged below.
		OffersManager.setPointsChangeListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onClick(View v) {
		// Only btn_wall is wired to this listener; any other id falls through and does nothing.
		switch (v.getId()) {
		case R.id.btn_wall:
			OffersManager.showOffers(mActivity);
			break;
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPointsChanged(int points) {
		// Sends the received points value unchanged, together with the uid from Common and the
		// source tag.
		HttpRequest.adcallback(mActivity,Common.getInstance().getUid(mActivity),points,"baidu");
	}
}
