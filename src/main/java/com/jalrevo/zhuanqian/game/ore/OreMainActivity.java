/*
 * Shows the player's seven ore counts, which are fetched from the server, and opens the smelting,
 * market, record and ranking screens. Each onResume sends an init request and keeps the flag it
 * returns. onHttpSuccess matches the flag of an arriving reply and passes the raw text to
 * mHandler, which parses the JSON on the main thread. A successful init copies the counts into the
 * static fields and redraws them. A successful rank reply becomes a list that is shown in a
 * dialog.
 */
package com.jalrevo.zhuanqian.game.ore;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.DataModel;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.been.OreRank;
import com.jalrevo.zhuanqian.game.guess.SoundManager;
import com.lorleza.android.http.HttpGameRequest;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.MyCustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 矿石游戏：显示服务器上的库存，进入冶炼、市场、记录和排行
 */
public class OreMainActivity extends BaseActivity implements View.OnClickListener {
	/** 矿渣、矿石、铁、铜、银、金、水晶的数量，由各个矿石页面读取和修改 */
	public static int ore1, ore2, ore3, ore4, ore5, ore6, ore7;

	/**
	 * TextView ids for the counts, in the same order as ore1 to ore7. showStock and the rank rows
	 * both index this array by position, so the main layout and the row layout must keep these
	 * ids.
	 */
	private static final int[] ORE_IDS = { R.id.tv_ore1, R.id.tv_ore2, R.id.tv_ore3, R.id.tv_ore4,
			R.id.tv_ore5, R.id.tv_ore6, R.id.tv_ore7 };
	/**
	 * Message codes that tell mHandler whether the text is an init reply or a rank reply.
	 */
	private final int REQUEST_INIT = 1001;
	private final int REQUEST_RANK = 1002;
	/**
	 * Flags returned by the request calls. A reply whose flag matches neither flag is only passed
	 * to the superclass.
	 */
	private long init_flag, rank_flag;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = new JSONObject(String.valueOf(msg.obj));
				// Any status other than 200 shows the server's error and skips both branches, so
				// the stored counts stay as they were.
				if (json.optInt("status") != 200) {
					CommonUtil.showErrorMsg(mActivity, json);
				} else if (msg.what == REQUEST_INIT) {
					// optInt gives 0 for a missing key, so an ore absent from the reply resets
					// that count to 0.
					ore1 = json.optInt("ore1");
					ore2 = json.optInt("ore2");
					ore3 = json.optInt("ore3");
					ore4 = json.optInt("ore4");
					ore5 = json.optInt("ore5");
					ore6 = json.optInt("ore6");
					ore7 = json.optInt("ore7");
					showStock();
				} else {
					// Every non-init message that reaches this branch is treated as a rank reply.
					showRank(DataModel.paramOreRankList(mActivity, json));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_game_ore_main);
		for (int id : new int[] { R.id.ore_main_back, R.id.ore_main_ing, R.id.ore_main_market,
				R.id.ore_main_record, R.id.ore_main_rank, R.id.iv_help }) {
			findViewById(id).setOnClickListener(this);
		}
		SoundManager.loadSoundEffects(this);
		SoundManager.setSound(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, so the counts are reloaded after the player returns from smelting
		// or the market.
		init_flag = HttpGameRequest.oreinit(mActivity, Common.getInstance().getUid(mActivity));
	}

	private void showStock() {
		// Copies the static counts into an array so they can be indexed in step with ORE_IDS.
		int[] ores = { ore1, ore2, ore3, ore4, ore5, ore6, ore7 };
		for (int i = 0; i < ores.length; i++) {
			((TextView) findViewById(ORE_IDS[i])).setText("x" + ores[i]);
		}
	}

	/**
	 * 排行：每人一行，依次是用户号和七种矿的数量
	 */
	private void showRank(final List<OreRank> ranks) {
		Dialog dialog = new Dialog(mActivity);
		dialog.setTitle("排行榜");
		dialog.setContentView(R.layout.my_game_ore_rank);
		((ListView) dialog.findViewById(R.id.listview)).setAdapter(new ArrayAdapter<OreRank>(
				mActivity, 0, ranks) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are inflated once and then reused through convertView. The adapter's
					// resource id 0 is not used, because getView is overridden.
					convertView = mInflater.inflate(R.layout.my_game_ore_rank_item, parent, false);
				}
				// position + 1 gives a 1-based rank, so the first item is labelled "1. " followed
				// by the uid.
				OreRank rank = getItem(position);
				int[] ores = { rank.getOre1(), rank.getOre2(), rank.getOre3(), rank.getOre4(),
						rank.getOre5(), rank.getOre6(), rank.getOre7() };
				((TextView) convertView.findViewById(R.id.tv_userid)).setText((position + 1) + ". " + rank.getUid());
				for (int i = 0; i < ores.length; i++) {
					((TextView) convertView.findViewById(ORE_IDS[i])).setText(String.valueOf(ores[i]));
				}
				return convertView;
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ore_main_back:
			finish();
			break;
		case R.id.ore_main_ing:
			startActivity(new Intent(mActivity, OreingActivity.class));
			break;
		case R.id.ore_main_market:
			startActivity(new Intent(mActivity, OreMarketActivity.class));
			break;
		case R.id.ore_main_record:
			startActivity(new Intent(mActivity, OreRecordActivity.class));
			break;
		case R.id.ore_main_rank:
			// Only sends the request. The dialog opens later, when the reply arrives through
			// onHttpSuccess.
			rank_flag = HttpGameRequest.orerank(mActivity, Common.getInstance().getUid(mActivity));
			break;
		case R.id.iv_help:
			// The OK callback does nothing.
			MyCustomDialog.CustomDialogScrollTextViewOk(mActivity, "游戏说明",
					"1. 3块矿渣炼成1块矿石，3块矿石炼成1块金属；金属可以炼成礼包。\n"
							+ "2. 冶炼需要时间，炼好后回来收取。\n"
							+ "3. 矿石和金属可以在市场上出售，也可以从市场买来冶炼。",
					new MyCustomDialog.OnOkListener() {
						@Override
						public void onOk() {
						}
					});
			break;
		}
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		if (flag == init_flag) {
			// The text is handed to mHandler so that parsing and view updates run on the main
			// thread, where the handler was created.
			mHandler.obtainMessage(REQUEST_INIT, result).sendToTarget();
		} else if (flag == rank_flag) {
			mHandler.obtainMessage(REQUEST_RANK, result).sendToTarget();
		}
		// The superclass is always called, including for flags this class does not match.
		super.onHttpSuccess(result, flag);
	}
}
