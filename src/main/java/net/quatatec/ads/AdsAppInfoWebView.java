/*
 * Full-screen WebView activity that shows one app's detail page for the offer wall. If the extras
 * hold a nonzero "intent" value, onCreate stores it in the static intentFlag and finishes.
 * Otherwise it builds the page url from "appinfo_url" and isInstall and creates a WebView whose
 * chrome client, view client and JavaScript interface all hold this activity. The first onResume
 * shows a local loading page that redirects to the url, and later resumes reload the url directly.
 * Download outcomes reach the shared handler as messages from handleDownloadedFile.
 */
package net.quatatec.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

import net.quatatec.ads.util.Logger;
import net.quatatec.ads.util.UrlHelper;

public class AdsAppInfoWebView extends Activity {
	
	/**
	 * Static, so a separate launch that carries an "intent" extra can leave a value here for a
	 * live instance to act on in its next onResume. It is reset to 0 once consumed.
	 */
	public static int intentFlag = 0;
	
	DownloadTask downloadTask;
	
	WebView webView = null;
	private String url = null;
	Context context = null;
	int tryTimes = 0;
	String deviceId = "";
	String userId = "";
	String secretKey = "";
	String appId = "";
	String signIn = "";
	
	/**
	 * True until the first onResume has shown the loading page.
	 */
	private Boolean firstLoad = true;
	
	/**
	 * Receives message 1 when the expected length is 0, message 3 carrying messageObj when the
	 * file size matches, and message 2 when restarting the download throws.
	 */
	Handler handler = new AppInfoHandler(this);
	
	/**
	 * Does nothing until onCreate has set both url and webView.
	 */
	final void loadOffersUrl() {
		if (url != null && webView != null) {
			Logger.debug("PGS.ADS", "load web offers,tryTimes:" + tryTimes);
			Logger.debug("PGS.ADS", "load web offers,url:" + this.url);
			webView.loadUrl(url);
		}
	}

	// Checks a downloaded file against its expected size and reports the result to the handler.
	static void handleDownloadedFile(AdsAppInfoWebView activity, File file, String messageObj, long expectedLength) {
		// Looper.prepare throws if the calling thread already has a looper, so this must run on a
		// thread that has none.
		Looper.prepare();
		if (expectedLength == 0L) {
			activity.handler.sendEmptyMessage(1);
		} else if (file != null && file.length() == expectedLength) {
			Message message = new Message();
			message.what = 3;
			message.obj = messageObj;
			activity.handler.sendMessage(message);
		} else {
			// Covers a missing file or a size mismatch, for example 1024 bytes on disk against
			// 4096 expected. Any partial file is deleted and the download task runs again; an
			// AsyncTask can execute only once, so a task that already ran throws here and message
			// 2 is sent.
			try {
				if (file != null && file.exists()) {
					file.delete();
				}
				activity.downloadTask.execute(new String[0]);
			} catch (Exception e) {
				activity.handler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Toast.makeText(AdsAppInfoWebView.this, "aaaaaaa", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
	  Logger.debug("PGS.ADS", "adsOffersWebView onCreate");
	  Intent intent = getIntent();
	  Bundle bundle = intent.getExtras();
	  // signIn is read whenever extras exist, before the relay check.
	  if (bundle != null) signIn = bundle.getString("sign_in");
	  if ((bundle != null) && (bundle.getInt("intent") != 0)) {
	    intentFlag = bundle.getInt("intent");
	    // finish() does not return early, so the WebView setup below still runs for this finishing
	    // instance.
	    finish();
	  } else if (bundle != null) {
		bundle.getString("URL_PARAMS");
	    this.secretKey = bundle.getString("secret_key");
	    this.deviceId = bundle.getString("device_id");
	    this.userId = bundle.getString("USER_ID");
	    this.appId = bundle.getString("app_id");
	    boolean isInstall = bundle.getBoolean("isInstall");
	    
	    // isInstall is appended as "&isInstall=true" or "&isInstall=false".
	    this.url = "https://api.xnads.net/" + bundle.getString("appinfo_url");
	    url += "&isInstall=" + isInstall;
	  } else {
	    Logger.error("PGS.ADS","Ads WebView meta data initialization fail.");
	  }
	  
	  super.onCreate(savedInstanceState);
	  // requestWindowFeature must come before setContentView, which is called at the end of this
	  // method.
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  // If no extras arrived, url is still null when it reaches prepareUrl.
	  this.url = UrlHelper.prepareUrl(this.url);
	  RelativeLayout layout = new RelativeLayout(this.context);
	  RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	  layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	  layout.setLayoutParams(layoutParams);
	  this.webView = new WebView(this.context);
	  this.webView.setWebChromeClient(new AppInfoChromeClient(this));
	  this.webView.setWebViewClient(new AppInfoWebViewClient(this));
	  this.webView.setId(19850416);
	  this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	  this.webView.getSettings().setJavaScriptEnabled(true);
	  // Page scripts reach this object under the name "Appinfo".
	  this.webView.addJavascriptInterface(new AppInfoJsInterface(this), "Appinfo");
	  RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	  layout.addView(this.webView, webViewParams);
	  setContentView(layout);
	  Logger.debug("PGS.ADS", "Opening URL = [" + this.url + "]");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.tryTimes = 1;
	    if (this.firstLoad) {
	        try
	        {
	          StringBuilder html = new StringBuilder();
	          html.append("<html>");
	          html.append("<head>");
	          if ((this.url != null) && (this.webView != null))
	          {
	            // The half-second refresh moves the WebView from this local loading page to url.
	            // It is omitted when url or webView is null, which leaves only the loading page.
	            html.append("<meta http-equiv=\"refresh\" content=\"0.5;url=");
	            html.append(this.url);
	            html.append("\">");
	          }
	          html.append("<style type=\"text/css\">").append("body{ margin: 0px;text-align: center;}").append(".title{width: 100%;height: 46px;background: url(file:///android_asset/bg.png);color: #fff;font-size: 20px;line-height: 46px;text-align: left;}").append("</style>").append("</head>").append("<body>").append("<div class=\"title\"><span style=\"margin-left:46px\">应用详情</span></div>").append("<div align=center style=\"margin-top:150px\">").append("<img src=\"file:///android_asset/load.gif\"/>").append("</div>").append("</body>").append("</html>");
	          this.webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
	        }
	        catch (Exception e)
	        {
	          e.printStackTrace();
	        }
	    	this.firstLoad = false;
	    } else {
	    	loadOffersUrl();
	    }
		
		// A value of 1 left by a relay launch is consumed here. The cancel dialog appears only
		// when a download task exists, and the confirm button is handled by
		// CancelDownloadListener.
		if (intentFlag == 1) {
			intentFlag = 0;
			if (downloadTask != null) {
				new AlertDialog.Builder(context)
				          .setIcon(android.R.drawable.ic_dialog_alert)  
				          .setTitle("下载")  
				          .setMessage("是否取消下载?")
				          .setPositiveButton("确定", new CancelDownloadListener(this))  
				          .setNegativeButton("取消", null)
				          .show();  
				}
		}
	}
	
}
