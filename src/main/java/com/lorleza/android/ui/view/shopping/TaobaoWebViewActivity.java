/*
 * Shows a web shopping page in a WebView and turns two kinds of page traffic into rebate actions.
 * Navigating to an item detail page records a purchase log for that item's id. Any request to an
 * order-detail endpoint stores its URL in strAjaxUrl and reveals the rebate button through
 * mHandler. Pressing the button decodes the stored URL, takes orderId from its data parameter and
 * submits it. The returned request flag is kept in fanli_order_flag so that onHttpSuccess and
 * onHttpFail act only on that request.
 */
package com.lorleza.android.ui.view.shopping;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpMallRequest;
import com.lorleza.android.ui.AnimationController;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.LogUtil;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaobaoWebViewActivity extends BaseActivity implements View.OnClickListener{
    
    /**
     * Intent extra keys read in onCreate; callers pass the start page and the title under these
     * names.
     */
    public final static String URL = "url";
    public final static String TITLE = "title";
    
    /**
     * 页面标题
     */
	private String title = "";
    /**
     * url
     */
	private String url = "";
	private WebView webview;
	private TextView tv_loading;
	private AnimationController animationController;
    private Button btn_back;
    private Button btn_fanli;
    private Button btn_web_back;

	private Dialog dialog;
	
	/**
	 * Flag returned by the latest order submission; the HTTP callbacks compare against it to
	 * ignore replies to other requests.
	 */
	private long fanli_order_flag = 0;
	private final int RESPONSE_ORDER=1001;
	/**
	 * Last order-detail request URL the page made. It stays empty until such a request is seen,
	 * and the rebate button does nothing while it is empty.
	 */
	private String strAjaxUrl="";
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taobao_webview);
		url = getIntent().getStringExtra(URL);
		title = getIntent().getStringExtra(TITLE);
		
		webview = (WebView)findViewById(R.id.webview);
	    btn_back = (Button) findViewById(R.id.btn_back);
	    btn_back.setVisibility(View.GONE);
	    btn_back.setOnClickListener(this);
		btn_fanli=(Button) findViewById(R.id.btn_fanli);
		btn_fanli.setOnClickListener(this);
	    animationController = new AnimationController();
	    WebSettings webSettings = webview.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
	    webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	    webview.setFocusable(true);
	    webview.clearCache(true);
	    // Screen width in pixels, used to scale the loading bar; e.g. on a 1080-pixel screen,
	    // progress 40 gives 1080 * 40 / 100 = 432 pixels.
	    final int width = getScreenPixWidth(mActivity);
	    // Downloads are not handled inside the WebView; the URL is handed to whichever app handles
	    // ACTION_VIEW for it.
	    webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
            }
        });
	    
	    tv_loading = (TextView)findViewById(R.id.tv_loading);
	    WebChromeClient client=new WebChromeClient(){
	    	@Override
	    	public void onProgressChanged(WebView view, int newProgress) {
	    		super.onProgressChanged(view, newProgress);
	    		FrameLayout.LayoutParams lpProgress = (FrameLayout.LayoutParams)tv_loading.getLayoutParams();
	    		lpProgress.width = width * newProgress / 100;
	    		tv_loading.setLayoutParams(lpProgress);
	    		// The bar is hidden at 0 and at 100, so it shows only while a page is partly
	    		// loaded.
	    		if(newProgress > 0 && newProgress < 100){
	    			tv_loading.setVisibility(View.VISIBLE);
	    		}else{
	    			tv_loading.setVisibility(View.GONE);
	    		}
	    	}
	    };
	    webview.setWebViewClient(new WebViewClient(){
	    	
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		// Only item detail URLs with these two prefixes are logged. The load itself still
	    		// goes ahead, because the default shouldOverrideUrlLoading returns false.
	    		if(url != null 
	    				&& (url.startsWith("http://detail.m.tmall.com/item.htm") 
	    				|| url.startsWith("http://h5.m.taobao.com/awp/core/detail.htm"))){
	    			updateItem(url);
	    		}
	    		return super.shouldOverrideUrlLoading(view, url);
	    	}
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				// shouldInterceptRequest is called on a WebView worker thread rather than the main
				// thread, so the button change is posted to mHandler instead of being done here.
				if(url.contains("mtop.order.queryOrderDetail")||url.contains("mtop.order.queryDetail")){
					strAjaxUrl=url;
					mHandler.sendEmptyMessage(2);
				}
				return super.shouldInterceptRequest(view, url);
			}
	    });
	    webview.setDownloadListener(new DownloadListener() {  
	        @Override  
	        public void onDownloadStart(String url, String userAgent, String contentDisposition,  
	                String mimetype, long contentLength) {  
	          Uri uri = Uri.parse(url);  
	          Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	          TaobaoWebViewActivity.this.startActivity(intent);  
	        }  
	    });
	    webview.setOnTouchListener(new View.OnTouchListener() {  
	        @Override  
	        public boolean onTouch(View v, MotionEvent event) {
	            // Focus is requested on each touch-down; returning false still lets the WebView
	            // process the touch itself.
	            switch (event.getAction()) {  
	                case MotionEvent.ACTION_DOWN:  
	                    v.requestFocus();  
	                    break;  
	            }  
	            return false;  
	        }  
	    });
	    
		int density = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		// Low density zooms CLOSE and high density zooms FAR; any other density, such as
		// extra-high, keeps the MEDIUM default.
		switch (density) {
			case DisplayMetrics.DENSITY_LOW:
				zoomDensity = WebSettings.ZoomDensity.CLOSE;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				zoomDensity = WebSettings.ZoomDensity.MEDIUM;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				zoomDensity = WebSettings.ZoomDensity.FAR;
				break;
		}
		webSettings.setDefaultZoom(zoomDensity);
		webview.setWebChromeClient(client);
		webview.loadUrl(url);
		//三秒后显示返回按钮
		mHandler.sendEmptyMessageDelayed(1, 3000);
	}
	
    @Override 
    protected void onDestroy() { 
        if(webview != null){
            webview.clearCache(true);
            webview.destroyDrawingCache();
            webview.destroy();
        }
        super.onDestroy();
    } 
	
	/**
	 * Runs on the main thread. Message 1 slides in the close button once, message 2 shows the
	 * rebate button, and RESPONSE_ORDER closes the progress dialog and reports the server's
	 * status.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
			    if(btn_back.getVisibility() == View.GONE){
			        btn_back.setVisibility(View.VISIBLE);
			        animationController.slideIn(btn_back, 500, 0);
			    }
			    break;
			case 2:
			    LogUtil.v("11111##################1111");
				btn_fanli.setVisibility(View.VISIBLE);
				break;
			case RESPONSE_ORDER:
				if(dialog!=null){
					dialog.dismiss();
				}
				JSONObject json;
				try {
					json = new JSONObject(String.valueOf(msg.obj));
					// Status 200 means the order was accepted; any other status is shown by
					// CommonUtil.showErrorMsg.
					if (json.optInt("status") == 200) {
						Toast.makeText(mActivity, "订单提交成功，如已确认收货，将在24小时内到账", Toast.LENGTH_LONG).show();
					}else{
				    	CommonUtil.showErrorMsg(mActivity, json);
				    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back first walks the page history. The rebate button is hidden because it belongs to the
		// order page being left, and it shows again only when another order request is seen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			if(btn_fanli.getVisibility() == View.VISIBLE){
				btn_fanli.setVisibility(View.GONE);
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private int getScreenPixWidth(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = ((Activity)context).getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	
    @Override
	public void onHttpFail(int e, long flag) {
		super.onHttpFail(e, flag);
		// Only failures of the order submission close the dialog and report the network error.
		if (fanli_order_flag == flag) {
			dialog.dismiss();
			CommonUtil.showNetErrorMsg(mActivity, e);
		}
	}
	
    @Override
	public void onHttpSuccess(String result, long flag) {
		if(fanli_order_flag==flag){
			// The raw result goes to mHandler, where RESPONSE_ORDER closes the dialog and parses
			// the JSON.
			Message msg=new Message();
			msg.what=RESPONSE_ORDER;
			msg.obj=result;
			mHandler.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
	}
    
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_back){
            finish();
        }else if(v.getId() == R.id.btn_fanli){
        	// Nothing is submitted until an order-detail request has been captured.
        	if(!CommonUtil.isNull(strAjaxUrl)){
        		fanli_order();
        	}
        }
        
    }
	private void updateItem(String url) {
		// The item id comes from the URL's id query parameter; URLs without one are not logged.
		Map<String, String> maps = CommonUtil.paramURL(url);
		if (maps != null && maps.containsKey("id")) {
			HttpMallRequest.buylog(mActivity, Common.getInstance().getUid(mActivity),
					maps.get("id"));
		}
	}
    
	private void fanli_order(){
		// The progress dialog stays open until a response or failure for fanli_order_flag arrives,
		// or until the URL yields no order data.
		dialog=DialogUtil.showProgressDialog(mActivity, "", "订单提交中，请稍后", null);
		LogUtil.v("##################:"+strAjaxUrl);
		try {
			// The query is URL-decoded as UTF-8 first because the data parameter carries JSON.
			// E.g. a decoded data value of {"orderId":"123"} submits order 123, and a missing
			// orderId submits an empty string.
			Map<String, String> maps = CommonUtil.paramURL(URLDecoder.decode(strAjaxUrl,"utf-8"));
			if (maps != null && maps.containsKey("data")) {
				JSONObject json=new JSONObject(maps.get("data"));
				String orderId=json.optString("orderId");
				fanli_order_flag= HttpMallRequest.submitOrder(mActivity, Common.getInstance().getUid(mActivity),
						orderId);
			} else {
				dialog.dismiss();
			}
		} catch (Exception e) {
			// A decoding or JSON error closes the dialog without submitting anything.
			e.printStackTrace();
			dialog.dismiss();
		}
	}
}
