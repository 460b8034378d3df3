/*
 * md5 and SHA1 both hash the text's UTF-8 bytes through digest. Each returns two lowercase hex
 * digits per byte: 32 characters for MD5 and 40 for SHA-1.
 */
package com.lorleza.android.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具：结果为 UTF-8 字节摘要的小写十六进制串
 */
public class CryptoUtil {

	public static String md5(String text) {
		return digest("MD5", text);
	}

	public static String SHA1(String text) {
		return digest("SHA-1", text);
	}

	private static String digest(String algorithm, String text) {
		try {
			byte[] bytes = MessageDigest.getInstance(algorithm).digest(
					text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// The & 0xff turns a negative byte into a value from 0 to 255, so each byte is
				// exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
