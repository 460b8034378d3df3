/*
 * Activity shell that sets up no content of its own; creation and both HTTP callbacks only defer
 * to the base activity's handling.
 */
package com.lorleza.android.ui.view.shopping;

import android.os.Bundle;

import com.jalrevo.zhuanqian.BaseActivity;

/**
 * 彩票
 * 
 */
public class ShoppingCaipiaoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onHttpFail(int errorCode, long flag) {
		super.onHttpFail(errorCode, flag);
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		super.onHttpSuccess(result, flag);
	}



}
