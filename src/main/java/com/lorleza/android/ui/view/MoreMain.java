/*
 * Builds the settings screen as a BaseView: initUI wires each row and switch to onClick, which
 * opens other activities, flips two preference-backed switches, clears caches on a worker thread,
 * checks for an update or confirms logout. HttpRequest calls return a flag that is stored, and the
 * onHttp callbacks compare the incoming flag with flag_request and flag_request_notice and forward
 * matches as Messages to mHandler. mHandler shows toasts, error messages or the update dialog. The
 * dialog field is shared: every progress dialog is assigned to it, and each completion path
 * dismisses whatever it currently holds.
 */
package com.lorleza.android.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.BaseView;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.been.DataCleanManager;
import com.jalrevo.zhuanqian.downloader.ApkLoadTask;
import com.jalrevo.zhuanqian.downloader.DownloadNotification;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorleza.android.database.SharedPreferenceUtil;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.MyCustomDialog;
import com.lorleza.android.utils.StorageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreMain extends BaseView implements View.OnClickListener{
	
	private TextView tv_current_version;
	private LinearLayout ll_feed;
	private LinearLayout ll_system;
	private LinearLayout ll_help;
	private LinearLayout ll_clean;
	private LinearLayout ll_version;
	private LinearLayout ll_change_password;
	private Dialog dialog;
	/**
	 * Both flags start at 0 and are replaced by the value HttpRequest returns; a callback whose
	 * flag matches neither is only passed on to the superclass.
	 */
	private long flag_request = 0;
	private long flag_request_notice = 0;

	public MoreMain(BaseActivity context) {
		super(context, R.layout.more_main);
		initUI();
	}

	private ImageView iv_start_notice;
	private ImageView iv_start_lock;

	private void initUI() {
		((TextView)findViewById(R.id.tv_title)).setText("更多");
		findViewById(R.id.iv_back).setVisibility(View.GONE);
		tv_current_version = (TextView) findViewById(R.id.tv_current_version);
		// Shows "V" followed by getAppVersionName, so a failed lookup leaves just "V".
		tv_current_version.setText("当前版本:V"+getAppVersionName(vActivity));
		
		ll_feed=(LinearLayout)findViewById(R.id.ll_feed);
		ll_feed.setOnClickListener(this);
		
		findViewById(R.id.btn_logout).setOnClickListener(this);
		
		ll_system=(LinearLayout)findViewById(R.id.ll_system);
		ll_system.setOnClickListener(this);
		
		ll_help=(LinearLayout)findViewById(R.id.ll_help);
		ll_help.setOnClickListener(this);
		
		ll_clean=(LinearLayout)findViewById(R.id.ll_clean);
		ll_clean.setOnClickListener(this);	
		
		ll_version=(LinearLayout)findViewById(R.id.ll_version);
		ll_version.setOnClickListener(this);	
		
		iv_start_notice=(ImageView)findViewById(R.id.iv_start_notice);
		iv_start_notice.setOnClickListener(this);	
		
		iv_start_lock=(ImageView)findViewById(R.id.iv_start_lock);
		iv_start_lock.setOnClickListener(this);	
		
		ll_change_password=(LinearLayout)findViewById(R.id.ll_chang_password);
		ll_change_password.setOnClickListener(this);
		
		
		// The stored "start_locket" value is the inverse of status_lock: true means the switch is
		// off and drawn with no image, false means on and drawn with more_check; onClick keeps
		// this pairing when it flips the switch.
		if(SharedPreferenceUtil.getInstance(vActivity).getBoolean("start_locket")){
			status_lock=false;
			iv_start_lock.setImageDrawable(null);
		}else{
			status_lock=true;
			iv_start_lock.setImageResource(R.drawable.more_check);
		}
		
		// status_notice mirrors the stored "start_notice" int: 0 shows more_check, and any other
		// stored value is treated as 1 and shows no image.
		if(SharedPreferenceUtil.getInstance(vActivity).getInt("start_notice")==0){
			status_notice=0;
			iv_start_notice.setImageResource(R.drawable.more_check);
		}else{
			status_notice=1;
			iv_start_notice.setImageDrawable(null);
		}
	}

	private void request() {
		dialog = DialogUtil.showProgressDialog(vActivity,
				vActivity.getString(R.string.version_txt),
				vActivity.getString(R.string.check_version), null);
		// Keeps the returned flag so onHttpSuccess and onHttpFail can tell the version reply apart
		// from other requests.
		flag_request = HttpRequest.update(vActivity,"612");
	}

	/**
	 * The error code e travels in arg1 so that mHandler can pass it to CommonUtil.showNetErrorMsg;
	 * the two checks are independent ifs.
	 */
	@Override
	public void onHttpFail(int e, long flag) {
		Log.i("TAG", "requestFail");
		if (flag_request == flag) {
			Message msg = new Message();
			msg.what = VERSION_REQUEST_FAIL;
			msg.arg1 = e;
			mHandler.sendMessage(msg);

		}
		if(flag_request_notice == flag){
			Message msg = new Message();
			msg.what = VALUE_REQUEST_NOTICE_FAIL;
			msg.arg1 = e;
			mHandler.sendMessage(msg);
		}
		
		super.onHttpFail(e, flag);
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		Log.i("TAG", "request Success");
		if (flag_request == flag) {
			Message msg = new Message();
			msg.obj = result;
			msg.what = VERSION_REQUEST_SUCCESS;
			mHandler.sendMessage(msg);
		}
		if(flag_request_notice == flag){
			Message msg = new Message();
			msg.obj = result;
			msg.what = VALUE_REQUEST_NOTICE_SUCCESS;
			mHandler.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
	}

	private final int VERSION_REQUEST_SUCCESS = 200;
	private final int VERSION_REQUEST_FAIL = -100;
	private Dialog myDialog;
	private String updateurl;
	private String updatecontent;
	private final int FINISH_SHOW = 1;
	private boolean status_lock=true;
	private int status_notice=1;
	private static final int VALUE_REQUEST_NOTICE_SUCCESS = 105;
	private static final int VALUE_REQUEST_NOTICE_FAIL = 106;
	private boolean status_spot=true;
	
	/**
	 * Created during construction, so it handles messages on the thread that built this view and
	 * does the UI work for the HTTP replies, while the callbacks only build Messages; each case
	 * dismisses the shared progress dialog first.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case VERSION_REQUEST_SUCCESS:
				if (dialog != null) {
					dialog.dismiss();
				}
				String result = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(result);
					// Only a status of 200 is acted on; other statuses do nothing, and parse
					// errors are only printed by the catch.
					if (json.optInt("status") == 200) {
						updateurl = json.optString("updateurl");
						updatecontent = json.optString("updatecontent");
						// An empty updateurl means no newer build: e.g.
						// {"status":200,"updateurl":""} gives the latest-version toast, while a
						// non-empty url opens a confirm dialog showing updatecontent.
						if (updateurl.equals("")) {
							Toast.makeText(vActivity, vActivity.getString(R.string.recent_version), Toast.LENGTH_LONG)
									.show();
						} else {
							myDialog = MyCustomDialog.CustomDialog(vActivity,
									vActivity.getString(R.string.version_updata),
									updatecontent, "", "",
									new MyCustomDialog.OnOkCancelListener() {

										@Override
										public void onOk() {
											// The launcher icon's bitmap is handed to ApkLoadTask
											// along with updateurl; the task is submitted before
											// DownloadNotification binds to it.
											Bitmap icon = ((BitmapDrawable) vActivity.getResources().getDrawable(
													R.drawable.ic_launcher)).getBitmap();
											ApkLoadTask task = new ApkLoadTask(
													vActivity,
													updateurl,
													vActivity.getString(R.string.shengqian_version_updata),
													icon);
											task.submit();
											DownloadNotification notification =new DownloadNotification(vActivity, null);
											notification.bind(task);
										}

										@Override
										public void onCancel() {
											if (myDialog != null) {
												myDialog.dismiss();
											}
										}

									});
						}
						Log.i("TAG", updatecontent + "::" + updateurl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case VERSION_REQUEST_FAIL:
				if (dialog != null) {
					dialog.dismiss();
				}
				CommonUtil.showNetErrorMsg(vActivity, msg.arg1);
				break;
			case VALUE_REQUEST_NOTICE_SUCCESS:
				if (dialog != null) {
					dialog.dismiss();
				}
				String result_notice = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(result_notice);
					if (json.optInt("status") == 200) {
						// status_notice was already flipped in onClick, so 1 means the user just
						// turned notices off and 0 that they turned them on.
						if(1==status_notice){
							Toast.makeText(vActivity, "关闭通知成功", Toast.LENGTH_LONG)
							.show();
						}else{
							Toast.makeText(vActivity, "启用通知成功", Toast.LENGTH_LONG)
							.show();
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case VALUE_REQUEST_NOTICE_FAIL:
				if (dialog != null) {
					dialog.dismiss();
				}
				CommonUtil.showNetErrorMsg(vActivity, msg.arg1);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Separate handler used only by the cache-clean thread to report completion on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FINISH_SHOW:
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(getContext(), vActivity.getString(R.string.clean_finish),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Flips status_lock and stores the opposite boolean, keeping the inverse pairing set up in
		// initUI.
		case R.id.iv_start_lock:// 锁屏开关
			if(status_lock){
				status_lock=false;
				iv_start_lock.setImageDrawable(null);
				SharedPreferenceUtil.getInstance(vActivity).putBoolean("start_locket", true);
			}else{
				status_lock=true;
				iv_start_lock.setImageResource(R.drawable.more_check);
				SharedPreferenceUtil.getInstance(vActivity).putBoolean("start_locket", false);
			}
			break;
		case R.id.iv_start_notice://通知开关
			// The new status_notice is saved before requestNotice, which reads it back from
			// preferences to send it; the image and preference change even if the request later
			// fails.
			if(status_notice==0){
				status_notice=1;
				iv_start_notice.setImageDrawable(null);
				SharedPreferenceUtil.getInstance(vActivity).putInt("start_notice", status_notice);				
				requestNotice();
			}else{
				status_notice=0;
				iv_start_notice.setImageResource(R.drawable.more_check);
				SharedPreferenceUtil.getInstance(vActivity).putInt("start_notice", status_notice);
				requestNotice();
			}
			
			break;
		case R.id.ll_chang_password:
			vActivity.startActivity(new Intent(vActivity,MyPasswordActivity.class));
			break;
		case R.id.ll_feed:
			intent = new Intent(vActivity,FeedbackActivity.class);
			vActivity.startActivity(intent);
			break;
		case R.id.ll_system:
			intent = new Intent(vActivity,WebViewActivity.class);
			intent.putExtra("url", "http://api.app.example/api.php?c=index&a=notice");
			intent.putExtra("title", vActivity.getString(R.string.board_system));
			vActivity.startActivity(intent);
			break;
		case R.id.ll_help:
			intent = new Intent(vActivity,WebViewActivity.class);
			intent.putExtra("url", "http://api.app.example/api.php?c=index&a=help");
			intent.putExtra("title", vActivity.getString(R.string.description_use));
			vActivity.startActivity(intent);
			break;
		case R.id.ll_clean:
			dialog = DialogUtil.showProgressDialog(vActivity,
					vActivity.getString(R.string.clean_cache),
					vActivity.getString(R.string.clean_cache_wait), null);
			// Runs on a worker thread: empties ImageLoader's memory and disc caches and the
			// apkcache folder under StorageUtil's directory, then posts FINISH_SHOW to handler
			// with a one-second delay so the dialog is dismissed and the toast shown on the UI
			// thread.
			new Thread() {
				@Override
				public void run() {

					ImageLoader imageLoader=ImageLoader.getInstance();
					imageLoader.clearMemoryCache();
					imageLoader.clearDiscCache();
					DataCleanManager.cleanCustomCache(StorageUtil.getStorageDir(vActivity) + "/apkcache/");
					Message msg = new Message();
					msg.what = FINISH_SHOW;
					handler.sendMessageDelayed(msg, 1000);
					super.run();
				}
			}.start();

			break;
		case R.id.ll_version:
			request();
			break;
		case R.id.btn_logout://退出
			logout();
			break;
		default:
			break;
		}
	}
	private void requestNotice() {
		dialog = DialogUtil.showProgressDialog(vActivity, "正在加载数据", "", null);
		// Sends the uid, the literal "notice" and the just-saved start_notice value; the returned
		// flag routes the reply to the notice cases of mHandler.
		flag_request_notice = HttpRequest.requestNotice(vActivity, Common.getInstance().getUid(vActivity),"notice",SharedPreferenceUtil.getInstance(vActivity).getInt("start_notice"));
		
	}

	/**
	 * get App versionName
	 */
	public String getAppVersionName(Context context) {
		String versionName = "";
		// Looks up a fixed package name rather than the context's own; any exception, such as a
		// missing package, is swallowed and "" returned, as happens for an empty versionName.
		try {
			// ---get the package info---
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					"com.jalrevo.zhuanqian",
					0);
			versionName = pi.versionName;
			if (TextUtils.isEmpty(versionName)) {
				return "";
			}
		} catch (Exception e) {
		}
		return versionName;
	}

	private void logout() {
		// Only onCancel acts: it blanks the stored login user and uid, sets auto_login to 0,
		// clears the Common instance and finishes the activity; onOk leaves everything unchanged.
		MyCustomDialog.CustomDialog(vActivity, "提示", "您确定要退出吗？","再玩一会", "果断退出",new MyCustomDialog.OnOkCancelListener() {
			@Override
			public void onOk() {

			}
			@Override
			public void onCancel() {
				SharedPreferenceUtil.getInstance(vActivity).putString("login_user","");
				SharedPreferenceUtil.getInstance(vActivity).putString("login_uid","");
				SharedPreferenceUtil.getInstance(vActivity).putInt("auto_login", 0);
				Common.setInstance(null);
				vActivity.finish();
			}
		});
		
	}
}
