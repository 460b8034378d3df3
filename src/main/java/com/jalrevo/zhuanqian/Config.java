/*
 * Static ad-platform settings that stay empty until something assigns them.
 */
package com.jalrevo.zhuanqian;

/**
 * 广告平台的配置；DIANJOY 由 initapp 的应答更新
 */
public class Config {
	public static String DIANJOY = "";
	public static String YOUMI_ID = "";
	public static String YOUMI_KEY = "";
}
