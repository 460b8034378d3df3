/*
 * Hosts a single OK dialog showing the text from the DIALOG_ACTIVITY_CONTENT extra and finishes
 * the activity when that dialog is dismissed, so the activity lives only as long as the dialog.
 */
package com.lorleza.android.ui.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalrevo.zhuanqian.BaseActivity;
import com.lorleza.android.ui.DialogUtil;

public class DialogActivity extends BaseActivity {

	public static String DIALOG_ACTIVITY_TITLE = "dialog_title";
	public static String DIALOG_ACTIVITY_CONTENT = "dialog_content";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String content = getIntent().getStringExtra(DIALOG_ACTIVITY_CONTENT);
		Dialog dialog = DialogUtil.showOKDialog(this, "", content, null);
		// Finishing on dismiss keeps the activity from staying open with no dialog on screen.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				DialogActivity.this.finish();
			}
		});
	}
}
