/*
 * Runs the smelting-furnace screen of the ore game. It asks the server for the furnace state, lets
 * the player start one of seven smelt types or collect a finished smelt, and shows a per-second
 * countdown in between. Each HttpGameRequest call returns a flag, and the callback matching that
 * flag is forwarded to mHandle as a message, where the JSON is parsed and the buttons and label
 * are updated. The ore counts are static fields on OreMainActivity. startOre lowers them before it
 * sends a request, and a successful collect raises one of them.
 */
package com.jalrevo.zhuanqian.game.ore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.game.guess.SoundManager;
import com.lorleza.android.http.HttpGameRequest;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.MyCustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class OreingActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_oreing_time;
	private Button ore_gain_btn, ore_start_btn;
	/**
	 * These codes are the Message.what values that mHandle switches on; REQUEST_TIME is the local
	 * countdown tick, not a network request.
	 */
	private final int REQUEST_INIT = 1001;
	private final int REQUEST_TIME = 1002;
	private final int REQUEST_ORE = 1003;
	private final int REQUEST_COLLECT = 1004;

	private Dialog dialog;
	/**
	 * Each field holds the flag returned by the matching HttpGameRequest call; onHttpSuccess and
	 * onHttpFail compare the callback's flag against them to tell which request answered.
	 */
	private long request_info_flag, request_ore_flag,request_collect_flag;
	/**
	 * Seconds left on the current smelt. It is taken from the server's "smelting" value or from
	 * the local duration table, and each REQUEST_TIME tick lowers it by one.
	 */
	private int surplus_time = 0;
	/**
	 * The type passed to the last startOre call; the REQUEST_ORE handler reads it to choose how
	 * long the countdown runs.
	 */
	private int current_type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_game_oreing);
		ore_gain_btn = (Button) this.findViewById(R.id.ore_gain_btn);
		ore_gain_btn.setOnClickListener(this);
		ore_start_btn = (Button) this.findViewById(R.id.ore_start_btn);
		ore_start_btn.setOnClickListener(this);

		this.findViewById(R.id.btn_back).setOnClickListener(this);

		tv_oreing_time = (TextView) findViewById(R.id.tv_oreing_time);
		tv_oreing_time.setText("加载中...");
		// Both buttons stay disabled until paramInfo learns the furnace state from the server.
		setBtnStatus(0);

		loadData();
		
        RelativeLayout adViewContainer2 = (RelativeLayout) findViewById(R.id.ad_view2);  
        AdView adView = new AdView(mActivity);  
        adViewContainer2.addView(adView); 
	}

	/**
	 * The server's reply comes back through onHttpSuccess as a REQUEST_INIT message and is handled
	 * by paramInfo.
	 */
	private void loadData() {
		request_info_flag = HttpGameRequest.oresmelted(mActivity, Common
				.getInstance().getUid(mActivity));
	}

	/**
	 * Costs by type: 1 takes 3 ore1, 2 takes 3 ore2, 3 takes 4/3/2/2/1 of ore3 to ore7, and 4 to 7
	 * take 10 ore3, 8 ore4, 6 ore5 or 4 ore6. The counters are lowered here, before the request is
	 * sent. A type outside 1 to 7 passes no check and deducts nothing.
	 */
	private void startOre(int type) {
		if (type == 1) {
			if (OreMainActivity.ore1 < 3) {
				DialogUtil.showOKDialog(mActivity, "温馨提示",
						"你的矿渣不足3块，请到交易市场中购买哦", null);
				return;
			}
			OreMainActivity.ore1 = OreMainActivity.ore1 - 3;
		} else if (type == 2) {
			if (OreMainActivity.ore2 < 3) {
				DialogUtil.showOKDialog(mActivity, "温馨提示",
						"你的矿石不足3块，请到交易市场中购买或者自己通过矿渣进行冶炼", null);
				return;
			}
			OreMainActivity.ore2 = OreMainActivity.ore2 - 3;
		} else if (type == 3) {
			if (OreMainActivity.ore3 < 4 || OreMainActivity.ore4 < 3
					|| OreMainActivity.ore5 < 2 || OreMainActivity.ore6 < 2
					|| OreMainActivity.ore7 < 1) {
				// Only the missing amounts are appended; for example ore3=1 and ore7=0 give
				// "还差3铁1水晶".
				String tips = "还差";
				if (OreMainActivity.ore3 < 4) {
					tips += (4 - OreMainActivity.ore3) + "铁";
				}
				if (OreMainActivity.ore4 < 3) {
					tips += (3 - OreMainActivity.ore4) + "铜";
				}
				if (OreMainActivity.ore5 < 2) {
					tips += (2 - OreMainActivity.ore5) + "银";
				}
				if (OreMainActivity.ore6 < 2) {
					tips += (2 - OreMainActivity.ore6) + "金";
				}
				if (OreMainActivity.ore7 < 1) {
					tips += (1 - OreMainActivity.ore7) + "水晶";
				}
				if (!"".equals(tips)) {
					DialogUtil.showOKDialog(mActivity, "温馨提示", tips
							+ "，请到交易市场中购买或者自己通过矿渣进行冶炼", null);
					return;
				}
			}
			OreMainActivity.ore3 = OreMainActivity.ore3 - 4;
			OreMainActivity.ore4 = OreMainActivity.ore4 - 3;
			OreMainActivity.ore5 = OreMainActivity.ore5 - 2;
			OreMainActivity.ore6 = OreMainActivity.ore6 - 2;
			OreMainActivity.ore7 = OreMainActivity.ore7 - 1;
		} else if (type == 4) {
			if (OreMainActivity.ore3 < 10) {
				DialogUtil.showOKDialog(mActivity, "温馨提示",
						"你的铁不足10块，请到交易市场中购买或者自己通过矿渣进行冶炼", null);
				return;
			}
			OreMainActivity.ore3 = OreMainActivity.ore3 - 10;
		} else if (type == 5) {
			if (OreMainActivity.ore4 < 8) {
				DialogUtil.showOKDialog(mActivity, "温馨提示",
						"你的铜不足8块，请到交易市场中购买或者自己通过矿渣进行冶炼", null);
				return;
			}
			OreMainActivity.ore4 = OreMainActivity.ore4 - 8;
		} else if (type == 6) {
			if (OreMainActivity.ore5 < 6) {
				DialogUtil.showOKDialog(mActivity, "温馨提示",
						"你的银不足6块，请到交易市场中购买或者自己通过矿渣进行冶炼", null);
				return;
			}
			OreMainActivity.ore5 = OreMainActivity.ore5 - 6;
		} else if (type == 7) {
			if (OreMainActivity.ore6 < 4) {
				DialogUtil.showOKDialog(mActivity, "温馨提示",
						"你的金不足4块，请到交易市场中购买或者自己通过矿渣进行冶炼", null);
				return;
			}
			OreMainActivity.ore6 = OreMainActivity.ore6 - 4;
		}
		// The type is stored before the request so the handler can pick the matching countdown
		// once the server answers.
		current_type = type;
		// The shared dialog field is dismissed later by the REQUEST_ORE handler or by onHttpFail.
		dialog = DialogUtil.showProgressDialog(mActivity, "", "正在提交中...",
				null);
		request_ore_flag = HttpGameRequest.oresmelting(mActivity, Common
				.getInstance().getUid(mActivity), type);
	}

	/**
	 * The reply arrives as a REQUEST_COLLECT message and is parsed by paramCollect.
	 */
	private void gainOre() {
		dialog = DialogUtil.showProgressDialog(mActivity, "", "正在收取中...",
				null);
		request_collect_flag = HttpGameRequest.orecollect(mActivity, Common
				.getInstance().getUid(mActivity));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ore_gain_btn) {
			gainOre();
		} else if (v.getId() == R.id.ore_start_btn) {
			// The list order matches startOre's branches; which is zero-based, so which + 1 gives
			// types 1 to 7.
			AlertDialog.Builder builder2 = new AlertDialog.Builder(mActivity);
			builder2.setTitle("请选择冶炼方式");
			String[] arr = { "炼矿石(需要3块矿渣)", "炼金属(需要3块矿石)",
					"炼大礼包（需要4铁3铜2银2金1水晶）", "炼铁礼包（需要10块铁）", "炼铜礼包（需要8块铜）",
					"炼银礼包（需要6块银）", "炼金礼包（需要4块金）" };
			builder2.setItems(arr, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startOre(which + 1);
						}
					});
			builder2.create().show();
		} else if (v.getId() == R.id.btn_back) {
			this.finish();
		}
	}

	@Override
	public void onHttpFail(int errorCode, long flag) {
		super.onHttpFail(errorCode, flag);
		// Only the ore and collect requests open the progress dialog, so a failed info request
		// goes only to the base class.
		if (flag == request_ore_flag || flag == request_collect_flag) {
			dialog.dismiss();
			CommonUtil.showNetErrorMsg(mActivity, errorCode);
		}
	}

	@Override
	protected void onDestroy() {
		// the countdown's ticks end with the screen
		mHandle.removeMessages(REQUEST_TIME);
		super.onDestroy();
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		// Results are passed on as handler messages rather than parsed here; the base class is
		// called after routing.
		if (flag == request_info_flag) {
			Message msg = new Message();
			msg.what = REQUEST_INIT;
			msg.obj = result;
			mHandle.sendMessage(msg);
		} else if (flag == request_ore_flag) {
			Message msg = new Message();
			msg.what = REQUEST_ORE;
			msg.obj = result;
			mHandle.sendMessage(msg);
		} else if (flag == request_collect_flag) {
			Message msg = new Message();
			msg.what = REQUEST_COLLECT;
			msg.obj = result;
			mHandle.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
	}

	/**
	 * The server's "smelting" field chooses the state. 0 means idle and enables start. 1 means
	 * ready and enables collect. Any other value is the seconds remaining: for example, 90 sets
	 * surplus_time to 90, shows "还剩1分30秒，就可以收矿了" and queues the first tick one second later.
	 */
	private void paramInfo(String result) {
		try {
			if (result != null) {
				JSONObject json = new JSONObject(result);
				if (json.optInt("status") == 200) {
					String showMsg = "";
					if (json.optLong("smelting") == 0) {
						showMsg = "炉子空闲着，赶紧炼矿吧";
						setBtnStatus(2);
					} else if (json.optLong("smelting") == 1) {
						showMsg = "你有炼好的矿，赶紧收矿吧";
						setBtnStatus(1);
					} else {
						surplus_time = json.optInt("smelting");
						showMsg = showTime(surplus_time);
						mHandle.sendEmptyMessageDelayed(REQUEST_TIME, 1000);
						setBtnStatus(0);
					}
					tv_oreing_time.setText(showMsg);
				} else {
					CommonUtil.showErrorMsg(mActivity, json);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On status 200, "ore" codes 2 to 7 add one to the counters ore2 to ore7 and name the item in
	 * a dialog. Code 0 shows the server's "msg" instead, and other codes show nothing.
	 */
	private void paramCollect(String result) {
		try {
			if (result != null) {
				JSONObject json = new JSONObject(result);
				if (json.optInt("status") == 200) {
					SoundManager.playSoundEffect(SoundManager.COIN_VOLUME);
					int ore = json.optInt("ore");
					if (ore > 1) {
						String showMsg = "恭喜你，收获一块 ";
						switch (ore) {
						case 2:
							showMsg += "矿石";
							OreMainActivity.ore2++;
							break;
						case 3:
							showMsg += "铁";
							OreMainActivity.ore3++;
							break;
						case 4:
							showMsg += "铜";
							OreMainActivity.ore4++;
							break;
						case 5:
							showMsg += "银";
							OreMainActivity.ore5++;
							break;
						case 6:
							showMsg += "金";
							OreMainActivity.ore6++;
							break;
						case 7:
							showMsg += "水晶";
							OreMainActivity.ore7++;
							break;
						default:
							break;
						}
						showMsg += ",赶快放到市场出售吧";
						MyCustomDialog.CustomDialogOk(mActivity, "温馨提示",
								showMsg, new MyCustomDialog.OnOkListener() {
									@Override
									public void onOk() {
									}
								});
					} else if (ore == 0) {
						MyCustomDialog.CustomDialogOk(mActivity, "温馨提示",
								json.optString("msg"), new MyCustomDialog.OnOkListener() {
									@Override
									public void onOk() {
									}
								});
					}

					// After any successful collect, only the start button is enabled, whatever the
					// ore code was.
					setBtnStatus(2);
				} else {
					CommonUtil.showErrorMsg(mActivity, json);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All parsing and view updates for requests and countdown ticks run here.
	 */
	private Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_TIME:
				// Each tick subtracts one second. A new tick is queued only while time remains, so
				// the chain stops by itself at zero.
				surplus_time--;
				if (surplus_time <= 0) {
					mHandle.removeMessages(2);
					setBtnStatus(1);
					// This is the same ready text paramInfo uses when the server reports state 1.
					tv_oreing_time.setText("你有炼好的矿，赶紧收矿吧");
				} else {
					String showMsg = showTime(surplus_time);
					tv_oreing_time.setText(showMsg);
					mHandle.sendEmptyMessageDelayed(REQUEST_TIME, 1000);
				}
				break;
			case REQUEST_INIT:
				paramInfo(String.valueOf(msg.obj));
				break;
			case REQUEST_ORE:
				if (dialog != null)
					dialog.dismiss();
				String resultOre = String.valueOf(msg.obj);
				JSONObject json_ore;
				try {
					json_ore = new JSONObject(resultOre);
					if (json_ore.optInt("status") == 200) {
						Toast.makeText(mActivity, "已经开始冶炼，记得回来收取哦",
								Toast.LENGTH_SHORT).show();
						// Local durations: type 1 runs 7200 s (2 h), type 2 runs 10800 s, type 3
						// runs 18000 s, and types 4 to 7 run 14400 s.
						if (current_type == 1) {
							surplus_time = 60 * 60 * 2;
						} else if (current_type == 2) {
							surplus_time = 60 * 60 * 3;
						} else if (current_type == 3) {
							surplus_time = 60 * 60 * 5;
						} else if (current_type == 4 || current_type == 5
								|| current_type == 6 || current_type == 7) {
							surplus_time = 60 * 60 * 4;
						}
						setBtnStatus(0);
						// The first tick is sent with no delay, so the label updates at once and
						// drops one second straight away.
						mHandle.sendEmptyMessage(REQUEST_TIME);
					} else {
						// When the server rejects the smelt, both buttons are left disabled.
						setBtnStatus(0);
						CommonUtil.showErrorMsg(mActivity, json_ore);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable smelt replies show a generic error toast; the buttons keep
					// whatever state they had.
					Toast.makeText(mActivity, R.string.e_0, Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_COLLECT:
				// A collect reply can arrive after a null dialog only if gainOre was not the
				// caller, so the null check guards the dismiss.
				if (dialog != null) {
					dialog.dismiss();
				}
				paramCollect(String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Modes: 1 enables only collect, 2 enables only start, 3 enables both, and any other value
	 * leaves the buttons as they are.
	 */
	private void setBtnStatus(int type) {
		// type=0全部置灰
		switch (type) {
		case 0:
			ore_gain_btn.setEnabled(false);
			ore_gain_btn
					.setTextColor(getResources().getColor(R.color.ore_btn_tv_disable));
			ore_gain_btn
					.setBackgroundResource(R.drawable.ore_btn_disable);
			ore_start_btn.setEnabled(false);
			ore_start_btn
					.setTextColor(getResources().getColor(R.color.ore_btn_tv_disable));
			ore_start_btn
					.setBackgroundResource(R.drawable.ore_btn_disable);
			break;
		case 1:
			ore_gain_btn.setEnabled(true);
			ore_gain_btn.setTextColor(getResources().getColor(R.color.ore_btn_tv));
			ore_gain_btn.setBackgroundResource(R.drawable.ore_btn_status);
			ore_start_btn.setEnabled(false);
			ore_start_btn
					.setTextColor(getResources().getColor(R.color.ore_btn_tv_disable));
			ore_start_btn
					.setBackgroundResource(R.drawable.ore_btn_disable);
			break;
		case 2:
			ore_gain_btn.setEnabled(false);
			ore_gain_btn
					.setTextColor(getResources().getColor(R.color.ore_btn_tv_disable));
			ore_gain_btn
					.setBackgroundResource(R.drawable.ore_btn_disable);
			ore_start_btn.setEnabled(true);
			ore_start_btn.setTextColor(getResources().getColor(R.color.ore_btn_tv));
			ore_start_btn.setBackgroundResource(R.drawable.ore_btn_status);
			break;
		case 3:
			ore_gain_btn.setEnabled(true);
			ore_gain_btn.setTextColor(getResources().getColor(R.color.ore_btn_tv));
			ore_gain_btn.setBackgroundResource(R.drawable.ore_btn_status);
			ore_start_btn.setEnabled(true);
			ore_start_btn.setTextColor(getResources().getColor(R.color.ore_btn_tv));
			ore_start_btn.setBackgroundResource(R.drawable.ore_btn_status);
			break;
		default:
			break;
		}
	}

	/**
	 * Example: 7200 goes to the last branch, 7200/3600 = 2 hours and (7200%3600)/60 = 0 minutes,
	 * giving "还剩2小时0分0秒，就可以收矿了".
	 */
	private String showTime(long time) {
		String strSurp = "";
		if (time < 60) {
			strSurp = "还剩" + time + "秒，就可以收矿了";
		} else if (time < 360) {
			strSurp = "还剩" + time / 60 + "分"
					+ (int) (time % 60) + "秒，就可以收矿了";
		} else {
			strSurp = "还剩" + (int) (time / 3600) + "小时"
					+ (int) ((time % 3600) / 60) + "分" + (int) (time % 60)
					+ "秒，就可以收矿了";
		}
		return strSurp;
	}
}
