/*
 * Shows a menu of picture-guessing categories. Three images open MyGameGuessActivity, each passing
 * a different integer tid extra, and the back area finishes the screen.
 */
package com.jalrevo.zhuanqian.game.guess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.R;

/**
 * 疯狂猜图 main
 */
public class MyGameMainActivity extends BaseActivity implements View.OnClickListener {
	// UI
	private ImageView iv_chengyu, iv_qiudui, iv_app, iv_jingdian, iv_pingpai,
			iv_guojia, iv_mingre, iv_chengshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_game_main);

		initUI();
	}

	/**
	 * Of the declared image fields, only iv_chengyu, iv_app and iv_mingre are looked up and given
	 * this click listener.
	 */
	private void initUI() {

		iv_chengyu = (ImageView) findViewById(R.id.iv_chengyu);
		iv_chengyu.setOnClickListener(this);
		iv_app = (ImageView) findViewById(R.id.iv_app);
		iv_app.setOnClickListener(this);
		iv_mingre = (ImageView) findViewById(R.id.iv_mingre);
		iv_mingre.setOnClickListener(this);

		((TextView) findViewById(R.id.tv_title)).setText("疯狂猜图");

		findViewById(R.id.ll_back).setOnClickListener(MyGameMainActivity.this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_back:
			finish();
			break;
		// tid values by image: chengyu sends 0, app sends 8 and mingre sends 7.
		// MyGameGuessActivity reads this extra under the key "tid".
		case R.id.iv_chengyu: {
			Intent intent = new Intent(mActivity, MyGameGuessActivity.class);
			intent.putExtra("tid", 0);
			mActivity.startActivity(intent);
		}
			break;
		case R.id.iv_app: {
			Intent intent = new Intent(mActivity, MyGameGuessActivity.class);
			intent.putExtra("tid", 8);
			mActivity.startActivity(intent);
		}
			break;
		case R.id.iv_mingre: {
			Intent intent = new Intent(mActivity, MyGameGuessActivity.class);
			intent.putExtra("tid", 7);
			mActivity.startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

}
