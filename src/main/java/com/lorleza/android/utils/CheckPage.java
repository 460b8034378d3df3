/*
 * Polls the device's foreground process to decide whether a given page has stayed in front, then
 * records the page and shows a toast. start schedules the first check, and mHandler drives the
 * rest through message 1, which inspects the foreground, and message 2, which compares the found
 * name with page. On API 21 and later, finding a top process makes message 2 fire 200 seconds
 * later; otherwise the check repeats after 5 seconds. stop clears both kinds of pending message.
 */
package com.lorleza.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorleza.android.database.SharedPreferenceUtil;

import java.lang.reflect.Field;
import java.util.List;

@SuppressLint("HandlerLeak")
public class CheckPage {
	private Activity activity;
	private ActivityManager activityManager = null;
	private List<ActivityManager.RunningTaskInfo> allTaskInfo;
	/**
	 * A match stores page under "exp_page" in shared preferences and ends polling; a mismatch
	 * schedules another foreground check after 5 seconds.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				listActivity();
				break;

			case 2:
				LogUtil.v(page + "##############start check###########" + msg.obj);
				if (String.valueOf(msg.obj).equalsIgnoreCase(page)) {
					Toast.makeText(activity, "再体验2分钟，即可获得奖励(省钱助手）",
							Toast.LENGTH_LONG).show();
					SharedPreferenceUtil.getInstance(activity).putString(
							"exp_page", page);
					stop();
				} else {
					mHandler.sendEmptyMessageDelayed(1, 5000);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private String page;

	public CheckPage(Activity activity, ActivityManager am, String page) {
		super();
		this.activity = activity;
		this.activityManager = am;
		this.page = page;
	}

	private void listActivity() {
		String activityName = "";
		if (Build.VERSION.SDK_INT >= 21) {
			RunningAppProcessInfo currentInfo = null;
			Field field = null;
			// Compared with the reflected processState field to pick the process that is on top.
			int PROCESS_STATE_TOP = 2;
			// processState is read by reflection. If the lookup fails, field stays null, getInt
			// below throws, and state stays null, so no process is chosen.
			try {
				field = ActivityManager.RunningAppProcessInfo.class
						.getDeclaredField("processState");
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<ActivityManager.RunningAppProcessInfo> appList = activityManager
					.getRunningAppProcesses();
			for (RunningAppProcessInfo app : appList) {
				// Several processes may report foreground importance; only the first whose state
				// equals PROCESS_STATE_TOP is taken.
				if (app.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Integer state = null;
					try {
						state = field.getInt(app);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (state != null && state == PROCESS_STATE_TOP) {
						currentInfo = app;
						break;
					}
				}
			}

			if (currentInfo != null) {
				activityName = currentInfo.toString();
				// The process description is overwritten with page, so on this path any top
				// process makes the later comparison in message 2 succeed.
				activityName = page;
			}
			if(!CommonUtil.isNull(activityName)){
				Message msg = new Message();
				msg.what = 2;
				msg.obj = activityName;
				// The match is reported only after 200 * 1000 ms, that is, 200 seconds.
				mHandler.sendMessageDelayed(msg, 200*1000);
			} else {
				// None in front yet: the foreground is read again after 5 seconds.
				mHandler.sendEmptyMessageDelayed(1, 5000);
			}
		} else {
			// Older releases expose the top task directly, and its top activity's class name is
			// compared with page at once.
			allTaskInfo = activityManager.getRunningTasks(1);
			ComponentName cn = allTaskInfo.get(0).topActivity;
			activityName = cn.getClassName();
			if(!CommonUtil.isNull(activityName)){
				Message msg = new Message();
				msg.what = 2;
				msg.obj = activityName;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Removing both message types halts the loop whichever step is pending.
	 */
	public void stop() {
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
	}

	public void start() {
		mHandler.sendEmptyMessageDelayed(1, 2000);
	}
}
