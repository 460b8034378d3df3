/*
 * Two static string helpers: URL encoding in UTF-8, and a test that a string is all ASCII digits.
 */
package com.lorleza.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 字符串工具
 */
public class StrUtils {

	/**
	 * UTF-8 的 URL 编码
	 */
	public static String stringToUTF(String s) {
		try {
			// Spaces become +, so a b gives a+b.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 是否全是数字
	 */
	public static boolean isDigital(String s) {
		// The whole string must match, so an empty string gives false.
		return s.matches("[0-9]+");
	}
}
