/*
 * getCityName returns the ten names in a fixed order. The list comes from Arrays.asList, so adding
 * or removing an entry throws.
 */
package com.lorleza.android.utils;

import java.util.Arrays;
import java.util.List;

/**
 * 可选的天气城市（不带“市”）
 */
public class MyTools {

	public static List<String> getCityName() {
		return Arrays.asList("北京", "上海", "广州", "深圳", "杭州", "南京", "武汉", "成都", "重庆", "西安");
	}
}
