/*
 * Sends game requests to one server. Each public method fills an ordered map with uid and its own
 * fields, names its path under /Game_ore8 and hands both to post. post adds version and session,
 * starts the asynchronous request through HttpManage and returns only its tag, so results never
 * come back through these methods. Common.session is read on every call, so a later session change
 * applies to the next request.
 */
package com.lorleza.android.http;

import android.content.Context;

import com.jalrevo.zhuanqian.Common;

import java.util.LinkedHashMap;

/**
 * 统一提供http接口请求方法
 */
public class HttpGameRequest {
	public final static String shengqian_url = "https://api.app.example/api.php";
	
	/**
	 * Writes version and session into the caller's map itself, after the caller's keys, since
	 * LinkedHashMap keeps insertion order; a key already present keeps its place but takes the new
	 * value.
	 */
	private static long post(Context context, String act, LinkedHashMap<String, Object> map) {
		map.put("version", "612");
		map.put("session", Common.session);

		// Stays -1 when asynRequest throws, so -1 marks a request that failed to be issued.
		long tag = -1;
		try {
			tag = HttpManage.getInstance(context).asynRequest(context, shengqian_url, act, map);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tag;
	}
	
//	抢单初始化接口
//	uid： 用户id    
	public static long oreinit(Context context, String uid) {
		// Each call builds a fresh map, since post writes into the one it is given.
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		
    	// The tag passes through unchanged, so when the request could not be issued, -1 reaches
    	// the caller as is.
    	return post(context, "/Game_ore8/oreinit", map);
	}
	
//	抢单已创建的市场表单显示接口
//	uid：用户id    
	public static long oresmelted(Context context, String uid) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		
    	return post(context, "/Game_ore8/smelted", map);
	}
	
//	冶炼抢单接口
//	uid：用户id    
	public static long oresmelting(Context context, String uid, int type) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		// The int is boxed into the Object map as an Integer.
		map.put("type", type);
		
    	return post(context, "/Game_ore8/smelteding", map);
	}
	
//	收获抢购奖励接口
//	uid： 用户id    
	public static long orecollect(Context context, String uid) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		
    	return post(context, "/Game_ore8/collect", map);
	}
	
//	市场列表接口
//	uid： 用户id   
//	pageno： 页数  int 
//	order ： 排序  int   
	public static long oremarketlist(Context context, String uid, int pageno, int order) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		// pageno and order go as ints, and the map sends them in the order uid, pageno, order.
		map.put("pageno", pageno);
		map.put("order", order);
		
    	return post(context, "/Game_ore8/marketlist", map);
	}
	
//	市场购物接口
//	uid： 用户id   
//	id：货物id  int 
//	count ： 购买货物数  int    
	public static long orebuy(Context context, String uid, int id, int count) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		map.put("id", id);
		map.put("count", count);
		
    	return post(context, "/Game_ore8/buy", map);
	}
	
	
//	卖家上架货物接口
//	uid： 用户id   
//	ore： 买卖的矿石总数  int  
//	gold： 卖出价格  int  
//	count：上架的最大数量 int   
//	type：类型  int  
	public static long oreseller(Context context, String uid, int ore, int gold, int count, int type) {
		// The five fields go in parameter order (uid, ore, gold, count, type), followed by version
		// and session.
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		map.put("ore", ore);
		map.put("gold", gold);
		map.put("count", count);
		map.put("type", type);
		
    	return post(context, "/Game_ore8/seller", map);
	}
	
//	记录接口
//	uid： 用户id    
//	type : 记录类型 
//	pageno： 页数   int  
	public static long orerecord(Context context, String uid, int type, int pageno) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		map.put("type", type);
		map.put("pageno", pageno);
		
    	return post(context, "/Game_ore8/record", map);
	}
	
//	积分榜接口
//	uid： 用户id    
	public static long orerank(Context context, String uid) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		
    	return post(context, "/Game_ore8/rank", map);
	}
	
//	下架按钮
//	uid： 用户id    
//	id ： 买卖的id 
	public static long oreundercarriage(Context context, String uid, int id) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		map.put("id", id);
		
    	return post(context, "/Game_ore8/undercarriage", map);
	}
	
	/**
	 * 排行榜
	 */
	public static long requestProblemRankinglist(Context context, String uid) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		
    	// The path segment is ranlist, distinct from rank, which orerank uses.
    	return post(context, "/Game_ore8/ranlist", map);
	}
	
	/**
	 * 周排行榜
	 */
	public static long requestProblemWeekranlist(Context context, String uid) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		
    	return post(context, "/Game_ore8/weekranlist", map);
	}
	
	/**
	 * 疯狂答题初始化接口
	 */
	public static long requestProblemInit(Context context, String uid) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		
    	// Shares the uid-only body of the other initialisation calls; only the path differs.
    	return post(context, "/Game_ore8/crazyanswer", map);
	}
	
	/**
	 * 疯狂答题已购买题库列表
	 */
	public static long requestProblemsubjectlist(Context context, String uid) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		
    	return post(context, "/Game_ore8/subjectlist", map);
	}
	
	/**
	 * 疯狂答题题库 
	 * uid      用户id       
	 * tid      题库id        
	 * correct  答案校验
	 * list_id  题目id      
	 */
	public static long requestProblemAnswerlist(Context context, String uid, String tid, String correct, int list_id) {
		// tid and correct are sent as the given Strings, and list_id as an Integer.
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		map.put("tid", tid);
		map.put("correct", correct);
		map.put("list_id", list_id);
		
    	return post(context, "/Game_ore8/answerlist", map);
	}
	
	/**
	 * 单个贪吃蛇的详细信息：
	 */
	public static long snake_detail(Context context, String uid) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		
    	return post(context, "/Game_ore8/snake_detail", map);
	}
	
	/**
	 * 提交贪吃蛇提交记录：
	 */
	public static long submit_snake(Context context, int id, String uid, long time, String ack, int type) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		// id is put before uid, so this body starts with id, unlike the other calls; time is boxed
		// as a Long.
		map.put("id", id);
		map.put("uid", uid);
		map.put("time", time);
		map.put("ack", ack);
		map.put("type", type);
		
    	return post(context, "/Game_ore8/submit_snake", map);
	}
	
	/**
	 * 红包兑换参数：
	 */
	public static long redbag_param(Context context, String uid) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		
    	return post(context, "/Game_ore8/redbag_param", map);
	}
	
	/**
	 * 红包兑换记录：
	 */
	public static long redbag_detaillist(Context context, String uid, int pageno) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		// pageno is sent as given; no range check is made here.
		map.put("pageno", pageno);
		
    	return post(context, "/Game_ore8/redbag_detaillist", map);
	}
	
	/**
	 * 开抢红包：
	 */
	public static long getredbag(Context context, String uid) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", uid);
		
    	return post(context, "/Game_ore8/getredbag", map);
	}

	
	
	
}
