/*
 * Both methods append HttpManage.code to their inputs and return CryptoUtil.md5 of the result, so
 * any change to code, or to the order of the inputs, changes every value.
 */
package com.lorleza.android.utils;

import android.content.Context;

import com.lorleza.android.http.HttpManage;

/**
 * 请求签名（原为本地库，此处以 Java 实现）：
 * verifier = md5(未编码的参数串 + HttpManage.code)，checkclient = md5(a + b + HttpManage.code)
 */
public class NativeLibUtil {

	public String bbb(String params) {
		return CryptoUtil.md5(params + HttpManage.code);
	}

	public String cbb(Context context, String a, String b) {
		return CryptoUtil.md5(a + b + HttpManage.code);
	}
}
