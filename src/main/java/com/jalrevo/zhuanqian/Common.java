/*
 * Holds app-wide state in a lazily created singleton plus static fields: session and config
 * values, the logged-in User, update info, and location and weather data. When no user is held,
 * the user is rebuilt from the login_* preference keys. setGold keeps the in-memory user and the
 * login_gold preference in step.
 */
package com.jalrevo.zhuanqian;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jalrevo.zhuanqian.been.GeoData;
import com.jalrevo.zhuanqian.been.User;
import com.jalrevo.zhuanqian.been.WeatherBean;
import com.lorleza.android.database.SharedPreferenceUtil;

/**
 * 全局数据：登录用户和 initapp 下发的配置
 */
public class Common {
	private static Common instance;

	/** 会话，随每个请求发送 */
	public static String session = "";
	/** 显示的积分墙渠道（从 1 开始的序号，逗号分隔；空为全部） */
	public static String channelList = "";
	public static String shareContent = "";
	/** 屏幕分辨率，如 "480x800" */
	public static String resolution = "";
	public static int newmemberTask;
	public static int msg_count;

	public User user;
	public boolean newRegister;
	public int inviteduid = -1;
	private String updateContent;
	private String updateUrl;
	private GeoData geoData;
	private WeatherBean weather;

	public static Common getInstance() {
		if (instance == null) {
			instance = new Common();
		}
		return instance;
	}

	/**
	 * Replaces the singleton. Passing null makes the next getInstance build a fresh, empty
	 * instance.
	 */
	public static void setInstance(Common common) {
		instance = common;
	}

	/**
	 * 渠道号：清单里的 meta-data "channel"
	 */
	public static String getChannel(Context context) {
		// Any exception, such as an app with no meta-data bundle, yields "". A bundle without the
		// key yields the text "null" through String.valueOf.
		try {
			return String.valueOf(context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("channel"));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 用户号；未登录时为偏好里的 login_uid（可能为空串）。context 可以为 null
	 */
	public String getUid(Context context) {
		// A held user wins over the preferences, even one rebuilt from empty preference values.
		if (user != null) {
			return user.getUid();
		}
		return context == null ? "" : SharedPreferenceUtil.getInstance(context).getString("login_uid");
	}

	/**
	 * 登录用户，没有时由偏好里的 login_* 重建
	 */
	public User getLoginUser(Context context) {
		// The rebuilt user is cached, so later calls ignore any change to the preferences. phone
		// and card keep their defaults here.
		if (user == null) {
			SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(context);
			user = new User();
			user.setUid(sp.getString("login_uid"));
			user.setGoldnum(sp.getInt("login_gold"));
			user.setTel(sp.getString("login_tel"));
			user.setQq(sp.getString("login_qq"));
			user.setAlipay(sp.getString("login_alipay"));
		}
		return user;
	}

	public void setLoginUser(User user) {
		this.user = user;
	}

	public void setUpdate(String content, String url) {
		updateContent = content;
		updateUrl = url;
	}

	public void setUserInfo(int gold, String alipay, String tel, String qq, String nickname,
			String phone, int card) {
		// Does nothing when no user is held, so the values are dropped rather than saved.
		if (user != null) {
			user.setGoldnum(gold);
			user.setPhone(phone);
			user.setCard(card);
			setUserInfo(alipay, tel, qq);
		}
	}

	public void setUserInfo(String alipay, String tel, String qq) {
		if (user != null) {
			user.setAlipay(alipay);
			user.setTel(tel);
			user.setQq(qq);
		}
	}

	public void setGold(Context context, int gold) {
		// getLoginUser runs first so that a user exists to update. The preference write lets a
		// later rebuild start from the same gold.
		getLoginUser(context).setGoldnum(gold);
		SharedPreferenceUtil.getInstance(context).putInt("login_gold", gold);
	}

	public void setWeather(WeatherBean weather) {
		this.weather = weather;
	}

	public GeoData getGeoData(Context context) {
		// Created on first use with an empty address, so callers never receive null.
		if (geoData == null) {
			geoData = new GeoData();
			geoData.address = "";
		}
		return geoData;
	}
}
