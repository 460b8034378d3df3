/*
 * Menu screen that opens the game activities: each tapped image or row starts one activity, and
 * the back bar finishes this screen. onCreate registers this activity as the click listener for
 * every button and sets the title. onClick then maps each id to its target activity.
 */
package com.lorleza.android.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.game.guess.MyGameMainActivity;
import com.jalrevo.zhuanqian.game.guess.MyGameProblemActivity;
import com.jalrevo.zhuanqian.game.ore.OreMainActivity;
import com.jalrevo.zhuanqian.game.rotary.RotaryActivity;

/**
 * Activity--赚取-游戏
 * 
 */
public class ZhuanGame extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuan_game);

		// Every id registered here has a case in onClick; any other id reaches default and does
		// nothing.
		findViewById(R.id.rl_rotary).setOnClickListener(this);
		findViewById(R.id.iv_my_game_guess).setOnClickListener(this);
		findViewById(R.id.iv_my_game_ore).setOnClickListener(this);
		findViewById(R.id.iv_my_game_problem).setOnClickListener(this);
		findViewById(R.id.iv_my_game_redbag).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("疯狂游戏");
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		// The back arrow is only shown; clicks are taken on ll_back.
		findViewById(R.id.ll_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// intent is assigned only in the red-bag case; the other games build their Intent inline.
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_rotary:
			Intent rotaryIntent = new Intent(mActivity, RotaryActivity.class);
			mActivity.startActivity(rotaryIntent);
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_my_game_redbag:
			intent = new Intent(mActivity, GameRedBagActivity.class);
			startActivity(intent);
			break;
		
		case R.id.iv_my_game_problem:
			mActivity.startActivity(new Intent(mActivity, MyGameProblemActivity.class));
			break;
			
		case R.id.iv_my_game_ore:
			mActivity.startActivity(new Intent(mActivity, OreMainActivity.class));
			break;
			
		case R.id.iv_my_game_guess:
			mActivity.startActivity(new Intent(mActivity, MyGameMainActivity.class));
			break;
			
		default:
			break;
		}
	}
}
