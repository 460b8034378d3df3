/*
 * Hosts a ZhuanGouwu view as the whole screen and passes each HTTP success and failure callback on
 * to that view after the base class has handled it; no flag filtering is done here.
 */
package com.lorleza.android.ui.view.shopping;

import android.os.Bundle;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.BaseView;

public class GouWuMainActivity extends BaseActivity {

	private BaseView baseView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView = new ZhuanGouwu(mActivity, true);
		setContentView(baseView);


	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		super.onHttpSuccess(result, flag);
		baseView.onHttpSuccess(result, flag);
	}

	@Override
	public void onHttpFail(int errorCode, long flag) {
		super.onHttpFail(errorCode, flag);
		baseView.onHttpFail(errorCode, flag);
	}

}
