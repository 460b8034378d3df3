/*
 * encode returns CryptoUtil.md5 of the text, which is 32 lowercase hex digits.
 */
package com.lorleza.android.utils;

/**
 * MD5 摘要（与 CryptoUtil.md5 相同）
 */
public class MD5 {

	public static String encode(String text) {
		return CryptoUtil.md5(text);
	}
}
