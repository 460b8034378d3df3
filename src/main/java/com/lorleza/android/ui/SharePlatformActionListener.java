/*
 * Receives share panel outcomes. A started share reports the uid and platform name to the server,
 * while errors and cancels only show a short toast.
 */
package com.lorleza.android.ui;

import android.content.Context;
import android.widget.Toast;

import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpRequest;

/**
 * 分享面板的结果：分享出去后报告服务器（应答由 UIMainHandler 处理），失败或取消时提示
 */
public class SharePlatformActionListener {
	private Context context;

	public SharePlatformActionListener(Context context) {
		this.context = context;
	}

	public void onComplete(String platform) {
		HttpRequest.shareRequest(context, Common.getInstance().getUid(context), platform);
	}

	public void onError(String platform, Throwable t) {
		// The platform and the error are not shown, so every failure gets the same message.
		Toast.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show();
	}

	public void onCancel() {
		Toast.makeText(context, R.string.share_canceled, Toast.LENGTH_SHORT).show();
	}
}
