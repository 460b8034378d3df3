/*
 * Detail screen for one earning task using the DMOfferWall SDK: initUI fills the header from
 * Intent extras, initialises DMOfferWall with the publisher id and user id, and adds two banner ad
 * views. Each onResume asks the wall for the user's points, consumes everything earned but not yet
 * consumed, and only after the consume call succeeds reports that amount to the server as "domob".
 * The button opens the offer wall, so returning from it runs the check again.
 */
package com.lorleza.android.ui.view.ad;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dm.android.DMOfferWall;
import cn.dm.android.listener.CheckPointListener;
import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.Point;

import com.baidu.mobads.AdView;
import com.kyview.AdViewStream;
import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.utils.CommonUtil;

public class DomobActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Assigned in initUI; the other methods call DMOfferWall.getInstance directly instead of
	 * reading this field.
	 */
	private DMOfferWall mDomobOfferWallManager;
	
	public static final String CURRENT_ICON="current_icon";
	public static final String CURRENT_GOLD="current_gold";
	public static final String CURRENT_ID="current_id";
	public static final String CURRENT_TITLE="current_title";
	public static final String CURRENT_CONTENT="current_content";
	
	private TextView tv_name,tv_gold;
	private Button btn_wall;
	
	/**
	 * Computed when the instance is constructed, before onCreate runs, by passing the uid from
	 * Common through CommonUtil.adKeyUid.
	 */
	private String userId=CommonUtil.adKeyUid(Common.getInstance().getUid(mActivity));

    private int consumePoints = 0;  
	
	/** DM积分墙开发者代码 */
	private final static String PUBLISHID= "YOUR_DOMOB_PUBLISHER_ID";
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuan_jingpin_detail);

		initUI();
	}
	private void initUI(){		
		int iconid=getIntent().getIntExtra(CURRENT_ICON, 0);
		ImageView iv_icon=(ImageView)findViewById(R.id.iv_icon);
		iv_icon.setImageResource(iconid);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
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
		
		//Domob
		DMOfferWall.init(mActivity, PUBLISHID, userId);
		mDomobOfferWallManager = DMOfferWall.getInstance(this);
		
		//广告
		LinearLayout layout = (LinearLayout)findViewById(R.id.ad_view);
		AdView adView = new AdView(mActivity);
		layout.addView(adView);
		
		LinearLayout layout2 = (LinearLayout) findViewById(R.id.ad_view2);

		AdViewStream adStream = new AdViewStream(this, "YOUR_ADVIEW_KEY");
		layout2.addView(adStream);
		layout2.invalidate();
	}
    @Override
    protected void onResume() {
    	// Runs on every resume, including the first one right after onCreate.
    	DMOfferWall.getInstance(this).checkPoints(
                new CheckPointListener() {
                         
                    //没有接入应用积分的应用可以不实现该方法
                    @Override
                    public void onError(ErrorInfo arg0) {
                    }
                     
                    @Override
                    public void onResponse(final Point data) {
                    	// Outstanding balance is earned minus already consumed; for example point
                    	// 120 and consumed 100 give 20 to consume and report.
                    	final int  paramConsumePoint=data.point - data.consumed;
                    	// Consuming the whole outstanding balance at once keeps the same points
                    	// from being counted again on the next resume.
                    	DMOfferWall.getInstance(mActivity) .consumePoints(  
                              paramConsumePoint,// 消耗的积分
                               new CheckPointListener() {
                                          
                                 @Override
                                 public void onError(ErrorInfo arg0) {}  
                                          
                                 //只有该方法返回时，才表示扣币成功。需要在该方法更新界面上的现金币及可用金额数值，否则会产生用户积分不一致而导致的投诉。
                                 @Override
                                 public void onResponse(Point point) {
                                	 // Reports the amount computed before the consume call, not a
                                	 // value taken from point, and only on a successful response;
                                	 // onError sends nothing.
                                	 HttpRequest.adcallback(mActivity,Common.getInstance().getUid(mActivity),paramConsumePoint,"domob");
                                 } 
                             });
                      }
                });
        super.onResume();
    }
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wall:
			DMOfferWall.getInstance(this).showOfferWall(this);
			break;
		}
	}
	protected void onDestroy() {
		super.onDestroy();
	}
}
