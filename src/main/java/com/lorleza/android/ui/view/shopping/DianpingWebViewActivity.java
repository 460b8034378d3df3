/*
 * Shopping web screen. It loads a fixed start page with JavaScript on and checks every page start.
 * When a URL's query holds both orderid and price, it reports that order through
 * HttpRequest.callback with the user's uid. Only the reply matching the latest callback_flag
 * reaches mHandler, which toasts either the success text or the server's error.
 */
package com.lorleza.android.ui.view.shopping;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.utils.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城网页：打开带 orderid 和 price 的下单结果页时，把这笔订单报给服务器返利
 */
public class DianpingWebViewActivity extends BaseActivity implements View.OnClickListener {
	private static final String URL = "http://m.dianping.com/";
	/**
	 * Each order page overwrites this flag, so a reply for an earlier order no longer matches and
	 * is not shown.
	 */
	private long callback_flag;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = new JSONObject(String.valueOf(msg.obj));
				if (json.optInt("status") == 200) {
					Toast.makeText(mActivity, "订单提交成功，确认消费后将在24小时内到账", Toast.LENGTH_LONG).show();
				} else {
					CommonUtil.showErrorMsg(mActivity, json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianping_webview);
		((TextView) findViewById(R.id.tv_title)).setText("商城");
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(this);
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Values come as written in the URL, not decoded; for example, a query of
				// orderid=88&price=9.9 sends 88 and 9.9.
				Map<String, String> params = CommonUtil.paramURL(url);
				// A page with only one of the two parameters is not reported, and loading the same
				// order page again reports it again.
				if (params.containsKey("orderid") && params.containsKey("price")) {
					callback_flag = HttpRequest.callback(mActivity, Common.getInstance().getUid(mActivity),
							params.get("orderid"), params.get("price"));
				}
				super.onPageStarted(view, url, favicon);
			}
		});
		webview.loadUrl(URL);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		if (flag == callback_flag) {
			mHandler.obtainMessage(0, result).sendToTarget();
		}
		super.onHttpSuccess(result, flag);
	}
}
