/*
 * Sends mall requests to a second server with the same post pattern as the game calls: version and
 * session are appended, HttpManage starts the request, and its tag (or -1 on an exception) is
 * returned. Every call passes an empty path and names its action through the mod and act keys in
 * the map instead, always with mod=mallapi.
 */
package com.lorleza.android.http;

import android.content.Context;

import com.jalrevo.zhuanqian.Common;

import java.util.LinkedHashMap;

/**
 * 统一提供http接口请求方法
 */
public class HttpMallRequest {
	public final static String mall_url = "https://mall.app.example/index.php";

	private static long post(Context context, String act, LinkedHashMap<String, Object> map) {
		map.put("version", "612");
		map.put("session", Common.session);

		long tag = -1;
		try {
			tag = HttpManage.getInstance(context).asynRequest(context, mall_url, act, map);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tag;
	}
	
	public static long salepricelist(Context context, String uid, int page) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		// mod comes first, so the body reads mod, act, uid, page, version, session.
		map.put("mod", "mallapi");
		map.put("act", "salepricelist");
		map.put("uid", uid);
		map.put("page", page);

		// The empty path leaves the choice of action to the act key above.
		return post(context, "", map);
	}
	
	public static long jiulist(Context context, String uid, int page) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("mod", "mallapi");
		map.put("act", "jiulist");
		map.put("uid", uid);
		map.put("page", page);

		return post(context, "", map);
	}
	
	public static long zdmlist(Context context, String uid, int page) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("mod", "mallapi");
		map.put("act", "zdmlist");
		map.put("uid", uid);
		map.put("page", page);

		return post(context, "", map);
	}
	
	public static long zdmview(Context context, String uid, String id) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("mod", "mallapi");
		map.put("act", "zdmview");
		map.put("uid", uid);
		// The id is a String here and is sent as given.
		map.put("id", id);

		return post(context, "", map);
	}
	
	/**
	 * 详情
	 */
	public static long goodview(Context context, String uid, String id) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("mod", "mallapi");
		map.put("act", "goodview");
		map.put("uid", uid);
		map.put("id", id);

		return post(context, "", map);
	}
	
	/**
	 * 购买记录
	 */
	public static long buylog(Context context, String uid, String id) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("mod", "mallapi");
		map.put("act", "buylog");
		map.put("uid", uid);
		// The id argument goes out under the key iid, unlike goodview, which uses id.
		map.put("iid", id);

		return post(context, "", map);
	}
	
	/**
	 * 购买提交order
	 */
	public static long submitOrder(Context context, String uid, String id) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("mod", "mallapi");
		map.put("act", "submitOrder");
		map.put("uid", uid);
		// Like buylog, this sends the item id as iid, while goodview and zdmview keep the key id.
		map.put("iid", id);

		return post(context, "", map);
	}
	
}
