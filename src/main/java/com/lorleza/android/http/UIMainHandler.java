/*
 * Runs on the Looper it is given. A status of 200 stores goldnum as the gold value and starts
 * DialogActivity with the server's msg; any other status shows an error message. Slider ad text is
 * passed to DataModel without being parsed.
 */
package com.lorleza.android.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.DataModel;
import com.lorleza.android.ui.view.DialogActivity;
import com.lorleza.android.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在主线程处理 FilterUtil 转来的应答：10001 任务完成，10002 分享，10003 滑屏广告列表
 */
class UIMainHandler extends Handler {
	private Context context;

	public UIMainHandler(Looper looper, Context context) {
		super(looper);
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes other than these three are ignored.
		switch (msg.what) {
		case 10001:
		// 10001 and 10002 are handled the same way: both replies are read for goldnum and msg.
		case 10002:
			try {
				JSONObject json = new JSONObject(String.valueOf(msg.obj));
				if (json.optInt("status") == 200) {
					Common.getInstance().setGold(context, json.optInt("goldnum"));
					context.startActivity(new Intent(context, DialogActivity.class).putExtra(
							DialogActivity.DIALOG_ACTIVITY_CONTENT, json.optString("msg")));
				} else {
					CommonUtil.showErrorMsg(context, json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 10003:
			// The text reaches DataModel unparsed, so no JSON error for 10003 is caught here.
			DataModel.sliderAd(context, String.valueOf(msg.obj));
			break;
		}
	}
}
