/*
 * Shows the detail screen for one reward task and starts or opens its app. onCreate reads the task
 * id and title from the Intent, and initUI sends the detail request behind a progress dialog. The
 * HTTP callbacks forward only the response whose flag equals request_flag to mHandler, which
 * parses it on the main thread and calls refreshUI to fill the three reward steps and keep the
 * download URL, package name and step texts. The download button either starts an ApkLoadTask,
 * whose onComplete opens the installer, or launches the installed app. Both paths record timing
 * fields and may start a CheckPage, and those fields survive instance-state save and restore.
 */
package com.lorleza.android.ui.view;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.downloader.ApkLoadTask;
import com.jalrevo.zhuanqian.downloader.DownloadCompleteListener;
import com.jalrevo.zhuanqian.downloader.DownloadNotification;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorleza.android.database.SharedPreferenceUtil;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.AnimationController;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.utils.CheckPage;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.LogUtil;

import java.io.File;

import org.json.JSONObject;

public class AppDetailActivity extends BaseActivity implements View.OnClickListener,DownloadCompleteListener {
	/**
	 * Intent extra keys read in onCreate; callers must put the task id and title under these names
	 * or id and title stay null.
	 */
	public static final String APP_ID = "app_id";
	public static final String APP_TITLE = "app_title";

	private String id = "";
	private String title = "";
	private Dialog dialog = null;
	private ActivityManager activityManager;
	/**
	 * Id returned by taskdetailRequest; onHttpSuccess and onHttpFail ignore callbacks carrying any
	 * other flag, since those belong to other requests.
	 */
	private long request_flag = 0;
	private AnimationController animationController;
	private Button btn_down, btn_up;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CheckPage checkPage;
	/**
	 * Message codes for mHandler: REQUEST_SUCCESS carries the response body in obj, REQUEST_FAIL
	 * carries the error code in arg1.
	 */
	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;
	private final int REQUEST_GAIN = 1003;
	/**
	 * Set by refreshUI from the "app" object and empty until the detail response arrives, so a
	 * click before then passes empty strings to the download and launch calls.
	 */
	private String download_url = "", package_name = "";
	private boolean complete = false;
	/**
	 * Gold of the first unfinished step, set while refreshUI walks steps one to three; it stays 0
	 * when every shown step is done.
	 */
	private int currentGold = 0;
	/**
	 * Text of the three steps from the response; refreshUI copies one page and win pair into
	 * currentPage and currentCompleteDes.
	 */
	private String page1, page2, page3, win1, win2, win3;
	private TextView tv_certification, tv_extra;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail);
		id = getIntent().getStringExtra(APP_ID);
		title = getIntent().getStringExtra(APP_TITLE);
		activityManager = (ActivityManager) super.getSystemService(ACTIVITY_SERVICE);
		animationController = new AnimationController();
		imageLoader = ImageLoader.getInstance();
		// Banner requests show the default_small stub until the image loads and keep it in both
		// memory and disk caches.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_small).cacheInMemory().cacheOnDisc().build();
		initUI();
		((TextView) findViewById(R.id.tv_title)).setText("应用详情");
	}

	@SuppressWarnings("deprecation")
	private void initUI() {
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		btn_down = (Button) findViewById(R.id.btn_down);
		btn_down.setOnClickListener(this);
		btn_up = (Button) findViewById(R.id.btn_up);
		btn_up.setOnClickListener(this);
		tv_extra = (TextView) findViewById(R.id.tv_extra);
		tv_certification = (TextView) findViewById(R.id.tv_certification);
		// The dialog is dismissed by mHandler on both success and failure, and the returned
		// request id lets the callbacks recognise this response.
		dialog = DialogUtil.showProgressDialog(mActivity, "", getString(R.string.loading), null);
		request_flag = HttpRequest.taskdetailRequest(mActivity, id, Common.getInstance().getUid(mActivity));
	}

	@SuppressWarnings("deprecation")
	private void refreshUI(JSONObject itemJson) {
		// A response without an "app" object leaves the screen as laid out, with only the progress
		// dialog gone.
		JSONObject appJson = itemJson.optJSONObject("app");
		if (appJson != null) {
			download_url = appJson.optString("package_url");
			package_name = appJson.optString("package_name");
			page1 = appJson.optString("page1");
			page2 = appJson.optString("page2");
			page3 = appJson.optString("page3");
			win1 = appJson.optString("win1");
			win2 = appJson.optString("win2");
			win3 = appJson.optString("win3");
			// Chooses the step the CheckPage will watch: first_time 0 gives step 1; first_time
			// above 0 with second_time 0 gives step 2; otherwise third_time 0 gives step 3.
			// Example: first_time 5, second_time 0 selects page2 and win2. If no branch matches,
			// the previous currentPage and currentCompleteDes stay.
			if (appJson.optLong("first_time") == 0) {
				currentPage = page1;
				currentCompleteDes = win1;
			} else if (appJson.optLong("first_time") > 0 && appJson.optLong("second_time") == 0) {
				currentPage = page2;
				currentCompleteDes = win2;
			} else if (appJson.optLong("third_time") == 0) {
				currentPage = page3;
				currentCompleteDes = win3;
			}
			ImageView icon = (ImageView) findViewById(R.id.iv_td_banner);
			// An empty banner URL falls back to the bundled app_detail_default image instead of a
			// load request.
			if (!CommonUtil.isNull(appJson.optString("banner"))) {
				imageLoader.displayImage(appJson.optString("banner"), icon, options);
			} else {
				icon.setImageResource(R.drawable.app_detail_default);
			}
			TextView tv_name = (TextView) findViewById(R.id.tv_name);
			tv_name.setText(appJson.optString("name"));
			TextView tv_gold = (TextView) findViewById(R.id.tv_gold);
			TextView tv_version = (TextView) findViewById(R.id.tv_version);
			tv_version.setText(appJson.optString("package_version") + " | " + appJson.optString("package_size"));
			tv_gold.setText(appJson.optString("gold"));
			if (appJson.optInt("verify") == 1) {
				tv_certification.setVisibility(View.VISIBLE);
			}
			if (appJson.optInt("extrareward") == 1) {
				tv_extra.setVisibility(View.VISIBLE);
			}
			TextView tv_first = (TextView) findViewById(R.id.tv_first);
			// A step row is shown only when its gold is above 0; a done step (its time above 0)
			// gets the order1 background and a trailing drawable after its text.
			if (appJson.optInt("gold1") > 0) {
				animationController.slideIn(findViewById(R.id.order_layout1), 500, 0);
				findViewById(R.id.order_layout1).setVisibility(View.VISIBLE);
				boolean first = false;
				if (appJson.optInt("first_time") > 0) {
					findViewById(R.id.tv_order1).setBackgroundResource(R.drawable.app_detail_order1);
					first = true;
					// The upload button appears only after step one is done and the response sets
					// uploadpicture to 1.
					if(appJson.optInt("uploadpicture")==1){
						btn_up.setVisibility(View.VISIBLE);
					}else{
						btn_up.setVisibility(View.GONE);
					}
				} else {
					currentGold = appJson.optInt("gold1");
				}
				// Html.fromHtml renders the step text followed by the gold amount wrapped in a
				// coloured font tag.
				tv_first.setText(Html.fromHtml(appJson.optString("win1") + " <font color='#e7595e' size='16'>" + appJson.optString("gold1") + "</font> 金币"));
				if (first) {
					tv_first.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.app_detail_x), null);
				}
			}
			TextView tv_second = (TextView) findViewById(R.id.tv_second);
			if (appJson.optLong("gold2") > 0) {
				animationController.slideIn(findViewById(R.id.order_layout2), 500, 100);
				findViewById(R.id.order_layout2).setVisibility(View.VISIBLE);
				boolean second = false;
				if (appJson.optInt("second_time") > 0) {
					findViewById(R.id.tv_order2).setBackgroundResource(R.drawable.app_detail_order1);
					second = true;
				} else {
					// Only the first unfinished step sets currentGold. Example: gold1 10 done,
					// gold2 20 and gold3 30 open gives currentGold 20, and step three leaves it
					// there.
					if (currentGold == 0) {
						currentGold = appJson.optInt("gold2");
					}
				}
				tv_second.setText(Html.fromHtml(appJson.optString("win2") + " <font color='#e7595e' size='16'>" + appJson.optString("gold2") + "</font> 金币"));
				if (second) {
					tv_second.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.app_detail_x), null);
				}
			}
			TextView tv_third = (TextView) findViewById(R.id.tv_third);
			if (appJson.optLong("gold3") > 0) {
				animationController.slideIn(findViewById(R.id.order_layout3), 500, 100);
				findViewById(R.id.order_layout3).setVisibility(View.VISIBLE);
				boolean third = false;
				if (appJson.optInt("third_time") > 0) {
					findViewById(R.id.tv_order3).setBackgroundResource(R.drawable.app_detail_order1);
					third = true;
				} else {
					if (currentGold == 0) {
						currentGold = appJson.optInt("gold3");
					}
				}
				tv_third.setText(Html.fromHtml(appJson.optString("win3") + " <font color='#e7595e' size='16'>" + appJson.optString("gold3") + "</font> 金币"));
				if (third) {
					tv_third.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.app_detail_x), null);
				}
			}
			TextView tv_condition = (TextView) findViewById(R.id.tv_condition);
			tv_condition.setText(Html.fromHtml(appJson.optString("complete_des")));
			TextView tv_introduce = (TextView) findViewById(R.id.tv_introduce);
			tv_introduce.setText(Html.fromHtml("    "+appJson.optString("detail_describe")));
			// complete decides in onClick whether opening the app records a new open time, and is
			// passed on to launchClient.
			complete = appJson.optInt("complete") == 1;
			// An installed package relabels the download button for opening; onResume repeats this
			// after the user returns from the installer.
			if (!CommonUtil.isNull(package_name) && CommonUtil.isClientInstalled(mActivity, package_name)) {
				btn_down.setText("打开体验");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			AppDetailActivity.this.finish();
		} else if (v.getId() == R.id.btn_down) {
			// The installed check decides the branch: not installed downloads, installed launches.
			if (!CommonUtil.isClientInstalled(mActivity, package_name)) {
				Bitmap icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
				ApkLoadTask task = new ApkLoadTask(this, download_url, title, icon);
				task.setTid(id);
				task.setPackage_name(package_name);
				task.submit();
				String strInstall = SharedPreferenceUtil.getInstance(mActivity).getString("app_installing");
				// app_installing is a chain of "#id#" tokens, e.g. "#12##34#" after tasks 12 and
				// 34; once longer than 200 characters it is reset before the new token is
				// appended, so the stored string stays short.
				if (!CommonUtil.isNull(strInstall) && strInstall.length() > 200) {
					strInstall = "";
				}
				SharedPreferenceUtil.getInstance(mActivity).putString("app_installing", strInstall + "#" + id + "#");
				// Passing this as the listener is what routes the finished download to onComplete.
				DownloadNotification notification = new DownloadNotification(this, this);
				notification.bind(task);
			} else {
				// Only an unfinished task records an open: the open time is set and the install
				// time cleared, the opposite of onComplete.
				if (!complete) {
					currentOpenTime = System.currentTimeMillis();
					currentTid = id;
					currentPackage = package_name;
					currentInstallTime = 0;
				}
				LogUtil.v("currentPage:"+currentPage);
				// A CheckPage starts only when the chosen step has a page; onResume stops it when
				// the user comes back.
				if(!CommonUtil.isNull(currentPage)){
					checkPage = new CheckPage(mActivity, activityManager, currentPage);
					checkPage.start();
				}
				CommonUtil.launchClient(mActivity, id, package_name, complete);
			}
		} else if (v.getId() == R.id.btn_up) {
			Intent intent = new Intent(mActivity, UploadActivity.class);
			intent.putExtra("app_id", id);
			this.startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!CommonUtil.isNull(package_name) && CommonUtil.isClientInstalled(mActivity, package_name)) {
			btn_down.setText("打开体验");
		}
		// Leaving for another app and returning ends any check started by onClick or onComplete.
		if (checkPage != null) {
			checkPage.stop();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = "";
			switch (msg.what) {
			case REQUEST_SUCCESS:
				if (dialog != null)
					dialog.dismiss();
				result = String.valueOf(msg.obj);
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						// Status 200 means success and fills the screen; other statuses go to
						// showErrorMsg, and a body that fails to parse shows the e_0 toast.
						if (json.optInt("status") == 200) {
							refreshUI(json);
						} else {
							CommonUtil.showErrorMsg(mActivity, json);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mActivity, R.string.e_0, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case REQUEST_FAIL:
				if (dialog != null)
					dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onHttpFail(int errorCode, long flag) {
		// A failure for this request only closes the progress dialog through mHandler.
		if (request_flag == flag) {
			Message msg = new Message();
			msg.what = REQUEST_FAIL;
			msg.arg1 = errorCode;
			mHandler.sendMessage(msg);
		}
		super.onHttpFail(errorCode, flag);
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		// mHandler carries the result to its own thread, where refreshUI changes views.
		if (request_flag == flag) {
			Message msg = new Message();
			if (request_flag == flag) {
				msg.what = REQUEST_SUCCESS;
				msg.obj = result;
			}
			mHandler.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
	}

	@Override
	public void onComplete(File file, String tid, String package_name) {
		// Marks an install rather than an open: install time set, open time cleared, task and
		// package taken from the finished download.
		currentInstallTime = System.currentTimeMillis();
		currentOpenTime = 0;
		currentTid = tid;
		currentPackage = package_name;
		LogUtil.v("currentPage:"+currentPage);
		if(!CommonUtil.isNull(currentPage)){
			checkPage = new CheckPage(mActivity, activityManager, currentPage);
			checkPage.start();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type makes the system offer the package installer for the downloaded file.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The timing fields are saved only while an install or open time is set.
		if (currentInstallTime != 0 || currentOpenTime != 0) {
			outState.putLong("currentInstallTime", currentInstallTime);
			outState.putLong("currentOpenTime", currentOpenTime);
			outState.putString("currentTid", currentTid);
			outState.putString("currentPackage", currentPackage);
			outState.putString("currentPage", currentPage);
			outState.putString("currentCompleteDes", currentCompleteDes);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Absent keys read as 0 or null, so restoring a bundle saved with both times at 0 resets
		// these fields.
		if (savedInstanceState != null) {
			currentInstallTime = savedInstanceState.getLong("currentInstallTime");
			currentOpenTime = savedInstanceState.getLong("currentOpenTime");
			currentTid = savedInstanceState.getString("currentTid");
			currentPackage = savedInstanceState.getString("currentPackage");
			currentPage = savedInstanceState.getString("currentPage");
			currentCompleteDes = savedInstanceState.getString("currentCompleteDes");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

}
