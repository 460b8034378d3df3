/*
 * Builds one ordered parameter map per server endpoint and passes it to post, which adds the
 * shared version and session fields and queues the request on HttpManage. Every public method
 * returns the request flag at once. The reply later reaches FilterUtil and the registered
 * HttpCallBack with that same flag, which lets a caller match replies to requests. The
 * LinkedHashMap's insertion order fixes both the query order and the text that is signed, so
 * reordering the puts changes the request. A few calls also add a checkclient value computed by
 * NativeLibUtil.cbb.
 */
package com.lorleza.android.http;

import android.content.Context;

import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.been.GeoData;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.CryptoUtil;
import com.lorleza.android.utils.NativeLibUtil;
import com.lorleza.android.utils.PhoneInfoUtil;

import java.util.LinkedHashMap;

/**
 * 功能（）：封装网络访问接口
 */
public class HttpRequest {

	/**
	 * Each endpoint path is appended to this string with no separator, so every path below begins
	 * with a slash and the query is added after it.
	 */
	public static final String base_url="https://api.service.example/api.php";

	/**
	 * 网络访问统一接口
	 * @param context
	 * @param url
	 * @param params
	 * @return
	 */
	private  static long post(Context context,String url,LinkedHashMap<String,Object> params) {
		//固定附加版本号和会话两个字段
		params.put("version","612");
		// version and session are put after the caller's fields, so they end the query and the
		// signed text. If a caller had already put either key, LinkedHashMap keeps that key's
		// earlier position and only replaces its value.
		params.put("session",Common.session);
		// -1 comes back only if queuing throws. Real flags start at 1, because HttpManage
		// increments its counter before using it.
		long flag=-1;
		try {
			flag=HttpManage.getInstance(context).asynRequest(context, base_url, url, params);
		}catch(Exception e){
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 0.初始化
	 * @param context
	 * @param username
	 * @param password
	 * @return
	 */
	public  static long initApp(Context context,String username,String password){
		// The field order here is the order the server receives and the order that is signed.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		String deviceId= PhoneInfoUtil.getInstance(context).getDeviceId();
		// Appending the current milliseconds to the device id makes a new uuid on each call. The
		// same uuid is sent as a field and also passed twice to cbb for checkclient.
		String uuid= CommonUtil.makeUuid(deviceId + System.currentTimeMillis());
		// The uid comes from Common, not from a parameter, so this call works before the caller
		// knows a user id.
		params.put("uid",Common.getInstance().getUid(context));
		params.put("username",username);
		params.put("password",password);
		params.put("uuid",uuid);
		params.put("imei",deviceId);
		params.put("imsi",PhoneInfoUtil.getInstance(context).getIMSI());
		params.put("immi",PhoneInfoUtil.getInstance(context).getIMMI());
		// A boolean is sent as 1 or 0, which HttpManage turns into the text 1 or 0.
		params.put("sd",CommonUtil.sdCardIsAvailable()?1:0);
		params.put("devicename",PhoneInfoUtil.getInstance(context).getModel());
		params.put("platform","1");  //1android
		params.put("osversion",PhoneInfoUtil.getInstance(context).getOSVersion());
		params.put("language",PhoneInfoUtil.getInstance(context).getLanguage());
		params.put("appversionid","612");
		GeoData geo=Common.getInstance().getGeoData(context);
		// lat and lng are sent as Java's string form of the GeoData fields, so a whole-number
		// double still carries a decimal point.
		params.put("lat",String.valueOf(geo.lat));
		params.put("lng",String.valueOf(geo.lng));
		params.put("address",geo.address);
		params.put("nettype",PhoneInfoUtil.getInstance(context).getNetType());
		params.put("resolution",Common.resolution);
		params.put("channel",Common.getChannel(context));


		NativeLibUtil nativeLibUtil=new NativeLibUtil();
		// checkclient is the last caller field, so only version and session follow it in the
		// signed text.
		params.put("checkclient", nativeLibUtil.cbb(context,uuid,uuid));
		return HttpRequest.post(context,"/Second_23/initapp", params);
	}



	/**
	 * 1.广告图片请求
	 * @param context
	 * @param resolution 分辨率
	 * @param type
	 * @return
	 */
	public  static long adbannerRequest(Context context,String resolution,int type){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// An int such as type 2 reaches the query as type=2 through HttpManage's string
		// conversion, the same text String.valueOf gives elsewhere in this class.
		params.put("resolution",resolution);
		params.put("type",type);
		return HttpRequest.post(context,"/Second_23/adbanner", params);
	}
	/**
	 * 2.APP墙、APP任务请求
	 * @param context
	 * @param uid
	 * @param channel 渠道号
	 * @return
	 */
	public  static long maintaskRequest(Context context,String uid,String channel){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// uid and channel come from the caller here, while initApp reads both from Common.
		params.put("uid",uid);
		params.put("channel",channel);
		return HttpRequest.post(context,"/Second_23/maintask", params);
	}

	/**
	 * 3. 任务列表请求
	 * @param context
	 * @param uid
	 * @param type 任务类型
	 * @param pageno 页号
	 * @param channel  渠道号
	 * @return
	 */
	public  static long tasklistRequest(Context context,String uid,int type,int pageno,String channel){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		// type and pageno are converted to strings before put. The query text is the same as if
		// the ints were put directly.
		params.put("type",String.valueOf(type));
		params.put("pageno",String.valueOf(pageno));
		params.put("channel",channel);
		return HttpRequest.post(context,"/Second_23/tasklist", params);
	}
	/**
	 * 4. 任务详情获取
	 * @param context
	 * @param id 任务id
	 * @param uid 用户id
	 * @return
	 */
	public  static long taskdetailRequest(Context context,String id,String uid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// id is put before uid, so the signed text begins with the task id.
		params.put("id",id);
		params.put("uid",uid);
		return HttpRequest.post(context,"/Second_23/taskdetail", params);
	}

	/**
	 * 5.墙任务列表
	 * @param context
	 * @return
	 */
	public  static long walllistRequest(Context context){
		// No fields of its own, so the query holds only version and session.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		return HttpRequest.post(context,"/Second_23/walllist", params);
	}

	/**
	 * 6.用户账户信息
	 * @param context
	 * @param uid
	 * @return
	 */
	public  static long personinfoRequest(Context context,String uid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		return HttpRequest.post(context,"/Second_23/personinfo", params);
	}

	/**
	 * 7.用户信息修改
	 * @param context
	 * @param uid
	 * @param phone
	 * @param qq
	 * @param alipay
	 * @param password 登录密码
	 * @return
	 */
	public  static long editinfoRequest(Context context,String uid,String phone,String qq,String alipay,String password){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		// The phone argument is sent under the key tel.
		params.put("tel",phone);
		params.put("qq",qq);
		params.put("alipay",alipay);
		// The password is sent exactly as passed, while bindphone hashes it with CryptoUtil.md5
		// first.
		params.put("password",password);
		return HttpRequest.post(context,"/Second_23/editinfo", params);
	}
	/**
	 * 8.历史记录获取
	 * @param context
	 * @param uid
	 * @param type 记录类型
	 * @param pageno 页号
	 * @return
	 */
	public  static long historylistRequest(Context context,String uid,int type,int pageno){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		// type selects which kind of history the server returns, and pageno selects the page.
		params.put("type",String.valueOf(type));
		params.put("pageno",String.valueOf(pageno));
		return HttpRequest.post(context,"/Second_23/historylist", params);
	}

	/**
	 * 9.邀请赚钱记录
	 * @param context
	 * @param uid
	 * @param pageno 页号
	 * @return
	 */
	public  static long inviteRecordRequest(Context context,String uid,int pageno){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		params.put("pageno",String.valueOf(pageno));
		// Invite records are fetched from the earnings path.
		return HttpRequest.post(context,"/Second_23/earnings", params);
	}

	/**
	 * 10.消息记录
	 * @param context
	 * @param uid
	 * @param pageno 页号
	 * @return
	 */
	public  static long historyMessageRequest(Context context,String uid,int pageno){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		params.put("pageno",String.valueOf(pageno));
		// Message history is fetched from the messagelist path.
		return HttpRequest.post(context,"/Second_23/messagelist", params);
	}

	/**
	 * 11.排行接口（排行榜页面）
	 * @param context
	 * @param uid
	 * @param ranking 排行类型
	 * @return
	 */
	public  static long rankinglistRequest(Context context,String uid,int ranking){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		// ranking is converted to a string and selects the kind of ranking.
		params.put("ranking",String.valueOf(ranking));
		return HttpRequest.post(context,"/Second_23/rankinglist", params);
	}

	/**
	 * 12.公告列表（系统消息）
	 * @param context
	 * @param uid
	 * @return
	 */
	public  static long noticelistRequest(Context context,String uid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		return HttpRequest.post(context,"/Second_23/noticelist", params);
	}

	/**
	 * 13.意见反馈
	 * @param context
	 * @param uid
	 * @param contact 联系方式
	 * @param content 反馈内容
	 * @return
	 */
	public  static long feedbackRequest(Context context,String uid,String contact,String content){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		// contact and content are sent URL-encoded but signed in raw form. Spaces and non-ASCII
		// text therefore differ between the query and the signed text.
		params.put("contact",contact);
		params.put("content",content);
		return HttpRequest.post(context,"/Second_23/feedback", params);
	}

	/**
	 * 14.兑换接口
	 * @param context
	 * @param uid
	 * @param plattype 兑换平台类型
	 * @param option 点卡
	 * @param code 凭证
	 * @return
	 */
	public  static long exchangeglodRequest(Context context,String uid,String plattype,String option,String code){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		params.put("plattype",plattype);
		params.put("option",option);
		// The caller's code argument is sent under the key code, placed before checkclient.
		params.put("code",code);
		NativeLibUtil nativeLibUtil=new NativeLibUtil();
		// checkclient is computed from the uid passed twice, unlike initApp, which uses the fresh
		// uuid.
		params.put("checkclient", nativeLibUtil.cbb(context, uid, uid));
		return HttpRequest.post(context,"/Second_23/exchangeglod", params);
	}

	/**
	 * 15.分享
	 * @param context
	 * @param uid
	 * @param type 分享类型
	 * @return
	 */
	public  static long shareRequest(Context context,String uid,String type){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		params.put("type",type);
		return HttpRequest.post(context,"/Second_23/share", params);
	}

	/**
	 * 16.签到
	 * @param context
	 * @param uid 用户id
	 * @return
	 */
	public  static long signinRequest(Context context,String uid){
		String deviceId=PhoneInfoUtil.getInstance(context).getDeviceId();
		// A new uuid is made for each sign-in call from the device id and the current
		// milliseconds.
		String uuid=CommonUtil.makeUuid(deviceId+System.currentTimeMillis());
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		params.put("uuid",uuid);
		return HttpRequest.post(context,"/Second_23/signin", params);
	}

	/**
	 * 17.签到信息请求
	 * @param context
	 * @param uid
	 * @return
	 */
	public  static long signininfoRequest(Context context,String uid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		return HttpRequest.post(context,"/Second_23/signininfo", params);
	}

	/**
	 * 18.任务点击
	 * @param context
	 * @param uid
	 * @param tid
	 * @return
	 */
	public  static long taskcompleteRequest(Context context,String uid,String tid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		// tid identifies the task that was clicked.
		params.put("tid",tid);
		return HttpRequest.post(context,"/Second_23/taskcomplete", params);
	}

	/**
	 * 19.游戏积分获取
	 * @param context
	 * @param uid
	 * @return
	 */
	public  static long gamerotaryRequest(Context context,String uid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		return HttpRequest.post(context,"/Second_23/gamerotary", params);
	}
	/**
	 * 20.游戏积分兑换
	 * @param context
	 * @param uid
	 * @return
	 */
	public  static long gamerotaryexchangeRequest(Context context,String uid,String gid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		// gid identifies what the game points are exchanged for.
		params.put("gid",gid);
		return HttpRequest.post(context,"/Second_23/gamerotaryexchange", params);
	}

	/**
	 * 21.赌注数据获取
	 * @param context
	 * @param uid
	 * @return
	 */
	public  static long guessinfoRequest(Context context,String uid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		return HttpRequest.post(context,"/Second_23/guessinfo", params);
	}
	/**
	 * 22.赌注购买
	 * @param context
	 * @param uid 用户ID
	 * @param first_num
	 * @param second_num
	 * @param itemnum 购买数量
	 * @param currentOpen 期号
	 * @return
	 */
	public  static long guessbuyRequest(Context context,String uid,String first_num,String second_num,int itemnum,long currentOpen){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		params.put("first_num",first_num);
		params.put("second_num",second_num);
		// itemnum is sent as decimal text.
		params.put("itemnum",itemnum);
		// currentOpen is sent under the key opentime as the decimal text of the long.
		params.put("opentime",currentOpen);
		return HttpRequest.post(context,"/Second_23/buyguess", params);
	}

	/**
	 * 23.用户地址定位信息提交
	 * @param context
	 * @param uid
	 * @param lat 纬度
	 * @param lng 经度
	 * @param cityinfo 省市信息
	 * @param address 详细地址
	 * @return
	 */
	public  static long updateAddressRequest(Context context,String uid,int lat,int lng,String cityinfo,String address){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		// lat and lng are ints here, while initApp sends GeoData doubles as strings.
		params.put("lat",lat);
		params.put("lng",lng);
		params.put("cityinfo",cityinfo);
		params.put("address",address);
		// The path is spelled updateadrress, and any change to the spelling changes the URL
		// requested.
		return HttpRequest.post(context,"/Second_23/updateadrress", params);
	}

	/**
	 * 24.活动列表
	 * @param context
	 * @param uid
	 * @param pageno 页号
	 * @return
	 */
	public  static long activitylist(Context context,String uid,int pageno){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		// pageno is put as an int. The query text matches the String.valueOf form used by the
		// older calls.
		params.put("pageno",pageno);
		return HttpRequest.post(context,"/Second_23/activitylist", params);
	}
	/**
	 * 25. 活动详情
	 * @param context
	 * @param uid
	 * @param aid 活动ID
	 * @return
	 */
	public  static long activityinfo(Context context,String uid,String aid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		// aid is a String here, while tuaninfo and jointuan take an int aid.
		params.put("aid",aid);
		return HttpRequest.post(context,"/Second_23/activityinfo", params);
	}
	/**
	 * 26.参与活动接口
	 * @param context
	 * @param uid
	 * @param aid 活动id
	 * @return
	 */
	public  static long joinactivity(Context context,String uid,String aid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		params.put("aid",aid);
		return HttpRequest.post(context,"/Second_23/joinactivity", params);
	}
	/**
	 * 27. 参与记录
	 * @param context
	 * @param uid
	 * @param pageno 页号
	 * @return
	 */
	public  static long joinactivityrecord(Context context,String uid,int pageno){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		// Page numbering is whatever the server expects; no bounds are checked here.
		params.put("pageno",pageno);
		return HttpRequest.post(context,"/Second_23/joinactivityrecord", params);
	}
	/**
	 * 28. 转盘历史
	 * @param context
	 * @param uid
	 * @param pageno 页号
	 * @return
	 */
	public  static long sliderhistory(Context context,String uid,int pageno){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		params.put("pageno",pageno);
		return HttpRequest.post(context,"/Second_23/sliderhistory", params);
	}
	/**
	 * 29.团列表
	 * @param context
	 * @param uid
	 * @param type 团列表类型
	 * @param pageno 页号
	 */
	public  static long tuanlist(Context context,String uid,int type,int pageno){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		// type and pageno go in as ints and come out as decimal text.
		params.put("type",type);
		params.put("pageno",pageno);
		return HttpRequest.post(context,"/Second_23/tuanlist", params);
	}
	/**
	 *  30.团详情
	 * @param context
	 * @param uid 用户id
	 * @param aid 团id
	 * @return
	 */
	public  static long tuaninfo(Context context,String uid,int aid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		// The int aid becomes decimal text in the query.
		params.put("aid",aid);
		return HttpRequest.post(context,"/Second_23/tuaninfo", params);
	}

	/**
	 * 31.加入团
	 * @param context
	 * @param uid
	 * @param aid 团ID
	 * @return
	 */
	public  static long jointuan(Context context,String uid,int aid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		params.put("aid",aid);
		return HttpRequest.post(context,"/Second_23/jointuan", params);
	}

	/**
	 * 32.检测版本是否需要更新
	 * @param context
	 * @return
	 */
	public  static long checkversion(Context context){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// This call shares the checkversion path with update but sends no appversionid field.
		return HttpRequest.post(context,"/Second_23/checkversion", params);
	}

	/**
	 * 33.获取好友邀请信息
	 * @param context
	 * @param uid
	 * @return
	 */
	public  static long inviteinfo(Context context,String uid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		 params.put("uid",uid);
		return HttpRequest.post(context,"/Second_23/inviteinfo", params);
	}
	/**
	 * 34.好友邀请提交
	 * @param context
	 * @param uid  受邀好友ID
	 * @param inviteduid 邀请ID
	 * @return
	 */
	public  static long submitinvite(Context context,String uid,String inviteduid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		params.put("inviteduid", inviteduid);
		return HttpRequest.post(context,"/Second_23/submitinvite", params);
	}
	/**
	 * 35.app更新检测
	 * @param context
	 * @param appversionid
	 * @return
	 */
	public  static long update(Context context,String appversionid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

		// appversionid is taken from the caller. initApp instead fixes it to 612.
		params.put("appversionid",appversionid);
		return HttpRequest.post(context,"/Second_23/checkversion", params);
	}
	/**
	 * 36.转盘列表及转盘需要的点卡数量
	 * @param context
	 * @param uid
	 * @return
	 */
	public  static long slidelist(Context context,String uid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// The reply lists the turntables and the number of cards each one needs.
		params.put("uid",uid);
		return HttpRequest.post(context,"/Second_23/slidelist", params);
	}
	/**
	 * 37.转盘赠送点卡
	 * @param context
	 * @param uid
	 * @param id 转盘id
	 * @param glod 点卡数量
	 * @return
	 */
	public  static long sliderecord(Context context,String uid,int id,int glod){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		params.put("id",id);
		// id and glod are ints, sent as decimal text under the keys id and glod.
		params.put("glod",glod);
		return HttpRequest.post(context,"/Second_23/sliderecord", params);
	}
	/**
	 * 38.修改密码
	 * @param context
	 * @param uid
	 * @param newpass  新密码
	 * @param oldpass 原密码
	 * @return
	 */
	public  static long updatepassword(Context context,String uid,String newpass,String oldpass){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		params.put("newpass",newpass);
		// Both passwords are sent as passed, with no hashing.
		params.put("oldpass", oldpass);
		return HttpRequest.post(context,"/Second_23/updatepassword", params);
	}
	/**
	 * 39.上传手机应用列表信息
	 * @param context
	 * @param appinfo 应用列表信息
	 * @return
	 */
	public  static long uploadappinfo(Context context,String appinfo){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		String deviceId= PhoneInfoUtil.getInstance(context).getDeviceId();
		// The uid is read from Common, since this method takes no uid.
		params.put("uid",Common.getInstance().getUid(context));
		// Each upload carries a fresh uuid made from the device id and the current milliseconds.
		params.put("uuid",CommonUtil.makeUuid(deviceId+System.currentTimeMillis()));
		params.put("info",appinfo);
		return HttpRequest.post(context,"/Second_23/uploadappinfo", params);
	}
	/**
	 * 40.客户端广告回调
	 * @param context
	 * @param uid
	 * @param score 积分
	 * @param type 回调类型
	 * @return
	 */
	public  static long adcallback(Context context,String uid,int score,String type){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// The uid sent is read from Common.getInstance().getUid(context), not from the uid
		// argument.
		params.put("uid",Common.getInstance().getUid(context));
		params.put("score", score);
		params.put("type",type);
		// The same time value is sent as a field and passed to cbb, so the server gets the exact
		// millisecond used for checkclient.
		long time= System.currentTimeMillis();
		params.put("time", time);
		NativeLibUtil nativeLibUtil=new NativeLibUtil();
		// cbb receives the Common uid and the time as text. For example, a time of 1000 is passed
		// as "1000".
		params.put("checkclient", nativeLibUtil.cbb(context,Common.getInstance().getUid(context),String.valueOf(time)));
		return HttpRequest.post(context,"/Second_23/adcallback", params);
	}
	/**
	 * 41.发信息
	 * @param context
	 * @param uid
	 * @param touid 发送给对象ID
	 * @param content 内容
	 * @return
	 */
	public  static long sendmessage(Context context,String uid,String touid,String content){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		// touid is the receiver, and uid is the sender.
		params.put("touid",touid);
		params.put("content",content);
		return HttpRequest.post(context,"/Second_23/sendmessage", params);
	}
	/**
	 * 42.设置
	 * @param context
	 * @param uid
	 * @param setname  设置项名称
	 * @param setvalue 设置值
	 * @return
	 */
	public  static long requestNotice(Context context,String uid,String setname,int setvalue){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		params.put("setname",setname);
		// setvalue is an int, sent as decimal text.
		params.put("setvalue",setvalue);
		return HttpRequest.post(context,"/Second_23/setting", params);
	}
	/**
	 * 获取任务题目
	 * @param context
	 * @param uid
	 * @param tid 任务id
	 * @return
	 */
	public  static long getexericse(Context context,int uid,int tid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// uid and tid are ints here, unlike the String uid used by most calls.
		params.put("uid",uid);
		params.put("tid",tid);
		return HttpRequest.post(context,"/Second_23/getexericse", params);
	}
	/**
	 * 提交答案
	 * @param context
	 * @param uid
	 * @param content 答案内容，提交前去掉最后一个字符
	 * @param tid 任务id
	 * @return
	 */
	public  static long checkanswer(Context context,int uid,String content,int tid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// Drops the final character, so "A,B," is sent as "A,B". Empty content throws
		// StringIndexOutOfBoundsException here, before post, so no flag is returned and no request
		// is queued.
		String s=content.substring(0,content.length()-1);
		params.put("uid",uid);
		params.put("content",s);
		params.put("tid",tid);
		return HttpRequest.post(context,"/Second_23/checkanswer", params);
	}
	/**
	 * 43.提交任务截图
	 * @param context
	 * @param uid
	 * @param adid 任务id
	 * @param url 截图地址
	 * @return
	 */
	public  static long uploadpicture(Context context,String uid,String adid,String url){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		params.put("adid",adid);
		// url is the screenshot location. It is encoded in the query but signed in raw form.
		params.put("url",url);
		return HttpRequest.post(context,"/Second_23/uploadpicture", params);
	}
	/**
	 * 45.摇一摇校验
	 * @param context
	 * @param uid  用户id
	 * @param xyz 当前坐标
	 * @return
	 */
	public  static long checkSensor(Context context,String uid,String xyz){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		// xyz is sent as the caller formats it.
		params.put("xyz",xyz);
		return HttpRequest.post(context,"/Second_23/checkSensor", params);
	}
	/**
	 * 46.捡漏任务
	 * @param context
	 * @param uid 用户id
	 * @return
	 */
	public  static long userCard(Context context,String uid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		return HttpRequest.post(context,"/Second_23/userCard", params);
	}

	/**
	 * 47.会员中心要兑换点卡列表
	 * @param context
	 * @param uid 用户id
	 * @return
	 */
	public  static long mallcheck(Context context,String uid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		// This call and callback use the /Mallgood prefix rather than /Second_23.
		return HttpRequest.post(context,"/Mallgood/mallcheck", params);
	}

	/**
	 * 48.商城订单回调
	 * @param context
	 * @param uid 用户id
	 * @param orderId 订单id
	 * @param price 价格
	 * @return
	 */
	public  static long callback(Context context,String uid,String orderId,String price){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		// orderId is sent under the key iid.
		params.put("iid",orderId);
		params.put("price",price);
		// rate is fixed at 0.15, sent as rate=0.15, and buy_time is always 0.
		params.put("rate",0.15);
		params.put("buy_time",0);
		// source is a fixed string.
		params.put("source","dianping");
		return HttpRequest.post(context,"/Mallgood/callback", params);
	}

	/**
	 * 49.验证码
	 * @return
	 */
	public  static long verify_code(Context context,String phone,int type,int option){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("phone",phone);
		// The type key is always 0. The method's type argument is sent as pay_type, and option is
		// sent as pay_option.
		params.put("type",0);
		params.put("pay_type",type);
		params.put("pay_option",option);
		return HttpRequest.post(context,"/Second_23/verify_code", params);
	}
	/**
	 * 51.微信红包
	 * @return
	 */
	public static long wechathongbao(Context context,String uid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// Only the uid is sent, plus version and session.
		params.put("uid",uid);
		return HttpRequest.post(context,"/Second_23/wechathongbao", params);
	}

	/**
	 * 50.重置验证码
	 * @return
	 */
	public  static long resetCode(Context context,String phonenum){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// The key here is phonenum, while verify_code uses phone.
		params.put("phonenum",phonenum);
		return HttpRequest.post(context,"/Second_23/resetCode", params);
	}
	/**
	 * 51.重置密码
	 * @return
	 */
	public  static long resetpassword(Context context,String phonenum,String password,String code){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("phonenum",phonenum);
		params.put("password",password);
		// code is the value returned for the reset. The password is sent unhashed.
		params.put("code",code);
		return HttpRequest.post(context,"/Second_23/resetpassword", params);
	}
	/**
	 * 52.新手任务
	 * @return
	 */
	public  static long newmembertask(Context context,String uid){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// uid selects which user's beginner tasks the server returns.
		params.put("uid",uid);
		return HttpRequest.post(context,"/Second_23/newmembertask", params);
	}

	/**
	 * 54.绑定手机号
	 * @return
	 */
	public  static long bindphone(Context context,String uid,String phonenum,String code,String password){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid",uid);
		params.put("phonenum",phonenum);
		params.put("code",code);
		// Only this call hashes the password, with CryptoUtil.md5, before it is put into the map.
		params.put("password", CryptoUtil.md5(password));
		return HttpRequest.post(context,"/Second_23/bindphone", params);
	}
	/**
	 * 55.发送验证码
	 * @return
	 */
	public  static long reqcode(Context context,String uid,String phonenum){
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// uid and phonenum are both sent, so the code request is tied to a user.
		params.put("uid",uid);
		params.put("phonenum",phonenum);
		return HttpRequest.post(context,"/Second_23/reqcode", params);
	}
}
