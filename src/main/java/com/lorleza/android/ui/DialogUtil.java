/*
 * Builds and shows ready-made dialogs: a cancelable indeterminate progress dialog, one- and
 * two-button alerts that send their buttons to one listener, and a share panel. The share panel
 * connects each platform row to an Android intent. It reports success, failure or cancel to a
 * SharePlatformActionListener.
 */
package com.lorleza.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.jalrevo.zhuanqian.R;

/**
 * 对话框工具，返回已显示的对话框
 */
public class DialogUtil {

	public static Dialog showProgressDialog(Context context, String title, String msg,
			DialogInterface.OnCancelListener listener) {
		// Indeterminate and cancelable are both true, and the listener runs when the user cancels
		// it.
		return ProgressDialog.show(context, title, msg, true, true, listener);
	}

	public static Dialog showOKDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener listener) {
		return showOneButtonDialog(context, title, msg, context.getString(R.string.ok), listener);
	}

	/**
	 * 确定按钮回调 which == AlertDialog.BUTTON1
	 */
	public static Dialog showOKCancelDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener listener) {
		return showTwoButtonDialog(context, title, msg, context.getString(R.string.ok),
				context.getString(R.string.cancel), listener);
	}

	/**
	 * 第一个按钮回调 which == AlertDialog.BUTTON1
	 */
	public static Dialog showTwoButtonDialog(Context context, String title, String msg,
			String button1, String button2, DialogInterface.OnClickListener listener) {
		// Both buttons share one listener, so the negative button reaches it with a different
		// which value.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(button1, listener).setNegativeButton(button2, listener).show();
	}

	public static Dialog showOneButtonDialog(Context context, String title, String msg,
			String button, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(button, listener).show();
	}

	/**
	 * SHARE_IDS and SHARE_NAMES are parallel arrays: entry i of one matches entry i of the other,
	 * so both must change together.
	 */
	private static final int[] SHARE_IDS = { R.id.ll_weixin, R.id.ll_pengyouquan,
			R.id.ll_sina_weibo, R.id.ll_share_qq, R.id.ll_share_qzone, R.id.ll_share_sms };
	private static final int[] SHARE_NAMES = { R.string.share_weixin, R.string.share_friend,
			R.string.share_weibo, R.string.share_qq, R.string.share_qzone, R.string.share_sms };

	/**
	 * 分享面板：选中的平台把文字（和链接）交给系统的分享或短信，交出后回调 listener.onComplete。
	 * 图片 image 和 siteUrl 由平台客户端使用，这里只带文字
	 */
	public static Dialog ShareCustomDialog(final Context context, String text, String url,
			Bitmap image, String siteUrl, final SharePlatformActionListener listener) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.share_to);
		dialog.setContentView(R.layout.share_custom_dialog);
		// The url is appended with no separator, so text "Try it: " and url "U" give "Try it: U".
		final String content = url == null ? text : text + url;
		for (int i = 0; i < SHARE_IDS.length; i++) {
			final String platform = context.getString(SHARE_NAMES[i]);
			// Only the SMS row opens messaging directly. Every other row opens a chooser titled
			// with the platform name, where the user picks the app.
			final boolean sms = SHARE_IDS[i] == R.id.ll_share_sms;
			dialog.findViewById(SHARE_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed before the intent starts, so the panel closes whether the start
					// succeeds or fails. dismiss does not call the cancel listener.
					dialog.dismiss();
					Intent intent = sms ? new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
							.putExtra("sms_body", content) : Intent.createChooser(new Intent(
							Intent.ACTION_SEND).setType("text/plain")
							.putExtra(Intent.EXTRA_TEXT, content), platform);
					try {
						context.startActivity(intent);
						// onComplete means only that the intent was started, not that anything was
						// sent.
						listener.onComplete(platform);
					} catch (Exception e) {
						// A failed start, such as no app handling the intent, goes to onError
						// instead.
						listener.onError(platform, e);
					}
				}
			});
		}
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// Called only when the dialog is cancelled, for example with back, and never after
				// a platform is picked.
				listener.onCancel();
			}
		});
		dialog.show();
		return dialog;
	}
}
