/*
 * Shows one earning channel passed in by Intent extras and sets up the ad SDK that matches its id.
 * onCreate sets the layout and reads CURRENT_ID into id before initUI, because the setup switch in
 * initUI and the button handler in onClick both branch on that field. initUI fills the icon, title
 * and gold text from the extras, adds two ad views, then initializes an SDK for ids 4, 1 or 3.
 * Tapping btn_wall opens that channel's offer list through onClick, and onDestroy calls bec on the
 * abd instance whatever the id.
 */
package com.lorleza.android.ui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.datouniao.AdPublisher.AppConfig;
import com.datouniao.AdPublisher.AppConnect;
import com.datouniao.AdPublisher.ReceiveNotifier;
import com.dlnetwork.DevInit;
import com.kyview.AdViewStream;
import com.kyview.interfaces.AdViewInterface;
import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.Config;
import com.jalrevo.zhuanqian.R;
import com.zhushou.sheng.aac;
import com.zhushou.sheng.os.abd;
import com.lorleza.android.utils.CommonUtil;

public class ZhuanJingPinDetail extends BaseActivity implements View.OnClickListener {

	/**
	 * Keys written by ZhuanJingPin.skip; id and icon are ints, title, content and gold are
	 * Strings.
	 */
	public static final String CURRENT_ID = "current_id";
	public static final String CURRENT_ICON = "current_icon";
	public static final String CURRENT_TITLE = "current_title";
	public static final String CURRENT_CONTENT = "current_content";
	public static final String CURRENT_GOLD = "current_gold";

	private TextView tv_name;
	private TextView tv_gold;
	/**
	 * Channel id from CURRENT_ID; 0 when the extra is absent, which matches no case in either
	 * switch.
	 */
	private int id = 0;
	private Button btn_wall;

	private void initUI() {
		// Falls back to 0 when no icon extra was sent.
		int iconid = getIntent().getIntExtra(CURRENT_ICON, 0);
		ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
		iv_icon.setImageResource(iconid);

		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);//找到返回指示标志，设为可见
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {//对返回图标的监听事件
			@Override
			public void onClick(View v) {
				finish();//关闭本Activity
			}
		});

		btn_wall = (Button) findViewById(R.id.btn_wall);
		btn_wall.setOnClickListener(this);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(getIntent().getStringExtra(CURRENT_TITLE));

		tv_gold = (TextView) findViewById(R.id.tv_gold);
		tv_gold.setText(getIntent().getStringExtra(CURRENT_GOLD));

		LinearLayout adview = (LinearLayout) findViewById(R.id.ad_view);
		AdView adWordView = new AdView(mActivity);
		adview.addView(adWordView);

		LinearLayout adview2 = (LinearLayout) findViewById(R.id.ad_view2);
		AdViewStream adstream = new AdViewStream(this, "YOUR_ADVIEW_SDK_KEY");
		adstream.setAdViewInterface(new AdViewInterface() {
			@Override
			public void onClickAd() {
				
			}
			@Override
			public void onDisplayAd() {
				
			}
			@Override
			public void onClosedAd() {
				
			}
		});
		adview2.addView(adstream);
		adview2.invalidate();

		// The setContentView call in onCreate must precede this method, since every findViewById
		// above relies on the inflated layout.
		switch (id) {
		case 4://有米积分
			// SDK calls are wrapped in a catch of Throwable so a failing init, including a linkage
			// error, does not stop the screen from opening; this branch discards the error, the
			// next one prints it.
			try {
				aac.getInstance(getApplicationContext()).init(
						Config.YOUMI_ID, Config.YOUMI_KEY, false);
				abd.getInstance(getApplicationContext()).bed();
				abd.getInstance(getApplicationContext()).bex(
						CommonUtil.adKeyUid(Common.getInstance().getUid(
								mActivity)));
			} catch (Throwable e) {
			}
			break;
		case 1:// 点乐积分
			try {
				DevInit.initGoogleContext(this, Config.DIANJOY);
				DevInit.setCurrentUserID(this,
						CommonUtil.adKeyUid(Common.getInstance().getUid(mActivity)));
				DevInit.setCustomActivity("com.velsarex.BsncuxNativeActivity");
				DevInit.setCustomService("com.velsarex.BsncuxNativeService");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		case 3:// 大头鸟
            AppConfig appConfig = new AppConfig();
            appConfig.setAppID("YOUR_DATOUNIAO_APP_ID"); // AppID
            appConfig.setSecretKey("YOUR_DATOUNIAO_SECRET_KEY"); // 密钥
            appConfig.setCtx(this);

            appConfig.setReceiveNotifier(new ReceiveNotifier() {//获得积分后引发
                @Override
                public void GetReceiveResponse(String currencyName, float receiveAmount,
                                               float totalAmount, String serverOrderID, String appName) {

                }
            });
            // Each SDK gets the same user key, adKeyUid applied to Common's uid for this activity.
            appConfig.setClientUserID(CommonUtil.adKeyUid(Common.getInstance().getUid(mActivity)));
            // Kept in a field because onClick calls ShowAdsOffers on it; it stays null for any id
            // other than 3.
            appConnectInstance = AppConnect.getInstance(appConfig);
			break;

		default:
			break;
		}
		requestPoint();
	}

	private void requestPoint() {
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		requestPoint();// 请求积分
	}

	private AppConnect appConnectInstance;

	@Override
	public void onClick(View v) {

		// Each case relies on the matching setup in initUI having run for the same id.
		switch (id) {
		case 1://点乐
			DevInit.showOffers(mActivity);
			break;
		case 4://有米积分
			abd.getInstance(this).bfg();
			break;
		case 3://大头鸟
			appConnectInstance.ShowAdsOffers();
			break;
			case 5:
				abd.getInstance(this).bfg();
				break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuan_jingpin_detail);
		id = getIntent().getIntExtra(CURRENT_ID, 0);
		initUI();
	}

    /**
     * 释放有米相关资源
     */
	@Override
	protected void onDestroy() {
		// Runs for every channel id, not only the one whose setup used abd.
		abd.getInstance(mActivity).bec();
		super.onDestroy();
	}
}
