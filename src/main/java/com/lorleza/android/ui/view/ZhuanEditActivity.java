/*
 * Hosts the ZhuanEdit task list inside fl_edit_app and starts its first load through init. HTTP
 * callbacks that reach this activity go to that view first, so it can match them against its own
 * request flag. Tapping the back bar closes the activity.
 */
package com.lorleza.android.ui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.BaseView;
import com.jalrevo.zhuanqian.R;

/**
 * Activity--编辑赚取
 * 
 */
public class ZhuanEditActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout fl_edit_app;
	private BaseView editView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuan_edit_activity);

		fl_edit_app = (FrameLayout) findViewById(R.id.fl_edit_app);
		// The click listener is set on ll_back; iv_back is only made visible.
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);

		// The frame is cleared before the view is added, and init then triggers the first refresh.
		editView = new ZhuanEdit(mActivity);
		fl_edit_app.removeAllViews();
		fl_edit_app.addView(editView);
		editView.init();
	}

	@Override
	public void onHttpFail(int errorCode, long flag) {
		// editView is null until onCreate has built it, so early callbacks only reach super.
		if (editView != null) {
			editView.onHttpFail(errorCode, flag);
		}
		super.onHttpFail(errorCode, flag);
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		if (editView != null) {
			editView.onHttpSuccess(result, flag);
		}
		super.onHttpSuccess(result, flag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}
}
