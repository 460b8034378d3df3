package com.lorleza.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalrevo.zhuanqian.R;

/**
 * 对话框工具，返回已显示的对话框
 */
public class DialogUtil {

	public static Dialog showProgressDialog(Context context, String title, String msg,
			DialogInterface.OnCancelListener listener) {
		return ProgressDialog.show(context, title, msg, true, true, listener);
	}

	public static Dialog showOKDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.ok, listener).show();
	}

	/**
	 * 确定按钮回调 which == AlertDialog.BUTTON1
	 */
	public static Dialog showOKCancelDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.ok, listener)
				.setNegativeButton(R.string.cancel, listener).show();
	}
}
