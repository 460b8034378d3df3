/*
 * Entry screen with fixed links. Three buttons each open a Taobao mobile page in
 * TaobaoWebViewActivity with an empty title. A text link opens a shop page titled 返利说明 in the
 * generic WebViewActivity. It sends no requests of its own, and both HTTP callbacks just defer to
 * the base class.
 */
package com.lorleza.android.ui.view.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.ui.view.WebViewActivity;

public class ShoppingTaobaoActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_gouwu_taobao);
		initUI();
	}

	/**
	 * Registers this activity as the click listener for the back area and the four link views;
	 * onClick dispatches on the view id.
	 */
	private void initUI() {
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.btn_taobao1).setOnClickListener(this);
		findViewById(R.id.btn_taobao2).setOnClickListener(this);
		findViewById(R.id.btn_taobao3).setOnClickListener(this);
		findViewById(R.id.tv_fanli).setOnClickListener(this);
	}

	@Override
	public void onHttpFail(int errorCode, long flag) {
		super.onHttpFail(errorCode, flag);
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		super.onHttpSuccess(result, flag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This is the only case that uses WebViewActivity rather than TaobaoWebViewActivity.
		case R.id.tv_fanli:
			Intent taobaointent4 = new Intent(mActivity, WebViewActivity.class);
			taobaointent4.putExtra("title", "返利说明");
			taobaointent4.putExtra("url",
					"http://www.shop.example/index.php/Index/fanli");
			mActivity.startActivity(taobaointent4);
			break;
		// The three Taobao buttons differ only in the url's id parameter (none, 2, 1) and share
		// the same pid value.
		case R.id.btn_taobao1:
			Intent taobaointent = new Intent(mActivity,
					TaobaoWebViewActivity.class);
			taobaointent.putExtra("title", "");
			taobaointent.putExtra("url",
					"http://ai.m.taobao.com?pid=YOUR_TAOBAO_PID");
			mActivity.startActivity(taobaointent);
			break;
		case R.id.btn_taobao2:
			Intent taobaointent2 = new Intent(mActivity,
					TaobaoWebViewActivity.class);
			taobaointent2.putExtra("title", "");
			taobaointent2
					.putExtra("url",
							"http://ai.m.taobao.com/bu.html?id=2&pid=YOUR_TAOBAO_PID");
			mActivity.startActivity(taobaointent2);
			break;
		case R.id.btn_taobao3:
			Intent taobaointent3 = new Intent(mActivity,
					TaobaoWebViewActivity.class);
			taobaointent3.putExtra("title", "");
			taobaointent3
					.putExtra("url",
							"http://ai.m.taobao.com/bu.html?id=1&pid=YOUR_TAOBAO_PID");
			mActivity.startActivity(taobaointent3);

			break;
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}
}
