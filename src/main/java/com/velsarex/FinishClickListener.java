/*
 * Finishes the activity passed to its constructor whenever any dialog button is clicked.
 */
package com.velsarex;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
	final BsncuxNativeActivity activity;

	FinishClickListener(BsncuxNativeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog and button index are ignored.
		activity.finish();
	}

}
