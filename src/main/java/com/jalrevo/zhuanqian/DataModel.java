/*
 * Turns server JSON replies into the app's bean objects and updates shared app state: the Common
 * singleton, Config and shared preferences. The list parsers read fields with the opt accessors,
 * so a missing field becomes an empty string or 0 instead of an error. Slider ads follow a fixed
 * cycle. sliderAd stores the fetched ads in the local AdsWorker table and preloads their images.
 * getAdSlider reads one stored ad back, bumps its click count and requests a fresh list once that
 * count passes 30. adSliderClick reports each click to the server and keeps an hourly click
 * counter in preferences.
 */
package com.jalrevo.zhuanqian;

import android.content.Context;
import android.database.Cursor;

import com.jalrevo.zhuanqian.been.AdBanner;
import com.jalrevo.zhuanqian.been.AdSlider;
import com.jalrevo.zhuanqian.been.AppItem;
import com.jalrevo.zhuanqian.been.Goods;
import com.jalrevo.zhuanqian.been.Groupon;
import com.jalrevo.zhuanqian.been.HuoDong;
import com.jalrevo.zhuanqian.been.IndexItem;
import com.jalrevo.zhuanqian.been.JoinActivityBean;
import com.jalrevo.zhuanqian.been.OreRank;
import com.jalrevo.zhuanqian.been.OreRecord;
import com.jalrevo.zhuanqian.been.User;
import com.jalrevo.zhuanqian.been.WinnerItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorleza.android.database.AdsWorker;
import com.lorleza.android.database.SharedPreferenceUtil;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataModel {
	/**
	 * 初始化应用时参数解析
	 * 
	 * @param result
	 */
	public static void paramsInitApp(Context context, String result) {
		// Any exception is swallowed, so a partial reply can leave shared state half-updated. For
		// example, if "update" is missing, the user and its preference entries are already saved,
		// but channels, share content and session keep their old values.
		try {
			JSONObject init = new JSONObject(result);
			// Nothing is parsed or stored unless the status is 200.
			if (init.optInt("status") == 200) {
				// 解析数据
				Common.getInstance().newRegister = init.optInt("regist") == 1;
				JSONObject userJson = init.optJSONObject("user");
				User user = new User();
				String uid = userJson.optString("uid");
				user.setUid(uid);
				int gold = userJson.optInt("goldnum");
				user.setGoldnum(gold);
				String tel = userJson.optString("tel");
				user.setTel(tel);
				String qq = userJson.optString("qq");
				user.setQq(qq);
				String alipay = userJson.optString("alipay");
				user.setAlipay(alipay);
				String nickname = userJson.optString("nickname");
				user.setPhone(userJson.optString("phone"));
				// A static field on Common, not a field of the User object, so it is visible to
				// all callers as soon as it is set.
				Common.newmemberTask = userJson.optInt("complete_newtask");
				user.setFan_gold(userJson.optInt("fan_gold"));

				user.setCard(userJson.optInt("card"));

				// Caches the login fields in preferences so they are still available outside the
				// in-memory User held by Common.
				SharedPreferenceUtil.getInstance(context).putString(
						"login_uid", uid);
				SharedPreferenceUtil.getInstance(context).putInt(
						"login_gold", gold);
				SharedPreferenceUtil.getInstance(context).putString(
						"login_tel", tel);
				SharedPreferenceUtil.getInstance(context).putString(
						"login_qq", qq);
				SharedPreferenceUtil.getInstance(context).putString(
						"login_alipay", alipay);
				SharedPreferenceUtil.getInstance(context).putString(
						"login_nickname", nickname);

				// The User is published only after all its fields and the preference entries are
				// set.
				Common.getInstance().setLoginUser(user);
				// 版本更新
				JSONObject update = init.optJSONObject("update");
				Common.getInstance().setUpdate(
						update.optString("updatecontent"),
						update.optString("updateurl"));
				// 基础配置
				Common.channelList = init.optString("channels");

				Common.shareContent = init.optString("sharecontent");

				Common.session = init.optString("session");

				// dianjoy
				String dianjoy = init.optString("dianjoy");
				// The previous Config.DIANJOY value is kept when the reply has no "dianjoy" value
				// or an empty one.
				if (!CommonUtil.isNull(dianjoy)) {
					Config.DIANJOY = init.optString("dianjoy");
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 组装挣钱达人数据
	 * 
	 * @param context
	 * @return
	 */
	public static List<IndexItem> getWinnerMainDatas(Context context) {
		// Builds a fixed menu of eight entries. An entry's position does not match its id (the
		// first entry has id 3, the second id 0), so handlers must branch on the id rather than on
		// the list index.
		List<IndexItem> list = new ArrayList<IndexItem>();
		IndexItem item1 = new IndexItem();
		item1.setId(3);
		item1.setName("每日签到");
		list.add(item1);

		IndexItem item = new IndexItem();
		item.setId(0);
		item.setName("新手体验");

		list.add(item);

		IndexItem item2 = new IndexItem();
		item2.setId(4);
		item2.setName("[天天酷跑]刷钻石");
		list.add(item2);

		IndexItem item3 = new IndexItem();
		item3.setId(1);
		item3.setName("省钱达人");
		list.add(item3);

		IndexItem item4 = new IndexItem();
		item4.setId(2);
		item4.setName("邀请有奖");
		list.add(item4);

		
		IndexItem item7 = new IndexItem();
		item7.setId(7);
		item7.setName("防止扣费");
		list.add(item7);
		
		IndexItem item5 = new IndexItem();
		item5.setId(5);
		item5.setName("玩转省钱助手");
		list.add(item5);

		IndexItem item6 = new IndexItem();
		item6.setId(6);
		item6.setName("推广攻略");
		list.add(item6);

		return list;
	}

	/**
	 * 封装应用任务列表
	 * 
	 * @param context
	 * @param json
	 * @return
	 */
	public static ArrayList<AppItem> paramTaskList(Context context,
			JSONObject json) {
		// Returns an empty list when "apps" is absent or empty. Null array slots are skipped.
		ArrayList<AppItem> list = new ArrayList<AppItem>();

		JSONArray array = json.optJSONArray("apps");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					// The try sits inside the loop, so one item that throws is logged and dropped
					// while the rest are still parsed.
					try {
						AppItem appItem = new AppItem();
						appItem.setId(item.optString("id"));
						appItem.setName(item.optString("name"));
						appItem.setIcon(item.optString("icon"));
						appItem.setSimple_des(item.optString("simple_describe"));
						appItem.setOpentype(item.optInt("opentype"));
						appItem.setComplete(item.optInt("complete") == 1);
						appItem.setGold(item.optString("gold"));
						appItem.setUrl(item.optString("url"));
						appItem.setPackage_name(item.optString("package_name"));

						// Completed apps and apps that are not installed are always listed. An
						// unfinished app that is already installed is listed only if its id is
						// recorded as being installed through this list.
						if (!appItem.isComplete()) {
							// check isInstall
							if (CommonUtil.isClientInstalled(context,
									appItem.getPackage_name())) {
								String ids = SharedPreferenceUtil.getInstance(
										context).getString(
										"app_installing");
								LogUtil.v(ids + ";" + appItem.getId());
								// The stored string holds each id as "#id#", so the whole id is
								// matched.
								if (!ids.contains("#" + appItem.getId() + "#")) {
									// 用来控制应用任务列表中，未完成的应用是否出现
									continue;
								}
							}
						}
						// Reached only when the install check above did not continue past this
						// item.
						list.add(appItem);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

	/**
	 * 封装挣钱达人任务列表
	 * 
	 * @param context
	 * @param json
	 * @return
	 */
	public static ArrayList<WinnerItem> paramMainTask(Context context,
			JSONObject json) {
		ArrayList<WinnerItem> list = new ArrayList<WinnerItem>();

		JSONArray array = json.optJSONArray("tasks");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					try {
						WinnerItem appItem = new WinnerItem();
						appItem.setId(item.optString("id"));
						appItem.setTitle(item.optString("name"));
						appItem.setIcon_url(item.optString("icon"));
						appItem.setSimple(item.optString("simple_describe"));
						// Maps the server type to the app's own type codes. A type of 1 becomes 6,
						// and any other value, including a missing type read as 0, becomes 7.
						appItem.setType(item.optInt("type") == 1 ? 6 : 7);
						appItem.setGold(item.optString("gold"));
						appItem.setSkip_url(item.optString("url"));
						list.add(appItem);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

	/**
	 * 解析主界面上的幻灯片广告
	 * 
	 * @param context
	 * @param json
	 * @return
	 */
	public static ArrayList<AdBanner> paramAdBanner(Context context,
			JSONObject json) {
		ArrayList<AdBanner> list = new ArrayList<AdBanner>();

		// Unlike the other list parsers, this one does not check whether "ads" is present or empty
		// before reading its length.
		JSONArray array = json.optJSONArray("ads");
		int len = array.length();
		for (int i = 0; i < len; i++) {
			JSONObject j = array.optJSONObject(i);
			if (j != null) {
				AdBanner ad = new AdBanner();
				ad.setId(j.optInt("id"));
				ad.setTitle(j.optString("title"));
				ad.setIcon(j.optString("image_url"));
				ad.setUrl(j.optString("skip_url"));
				ad.setType(j.optInt("type"));
				ad.setAppid(j.optString("appid"));
				// Null array slots are skipped; every other slot yields one banner.
				list.add(ad);
			}
		}
		return list;
	}

	/**
	 * 解析用户帐户信息
	 * 
	 * @param result
	 */
	public static void paramAccountInfo(Context context, String result) {
		try {
			JSONObject json = new JSONObject(result);
			// On status 200 the account fields are passed to Common.setUserInfo in the order gold,
			// alipay, tel, qq, nickname, phone, card. Any other status leaves the account
			// unchanged.
			if (json.optInt("status") == 200) {
				JSONObject info = json.optJSONObject("info");
				// update user account information
				int goldnum = info.optInt("surplus_gold");

				String tel = info.optString("tel");
				String qq = info.optString("qq");
				String alipay = info.optString("alipay");
				String nickname = info.optString("nickname");

				String phone = info.optString("phone");

				int card = info.optInt("card");

				/**
				 * 更新账户信息
				 */
				Common.getInstance().setUserInfo(goldnum, alipay, tel, qq,
						nickname, phone, card);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 活动列表
	 * 
	 * @param context
	 * @param result
	 * @return
	 */
	public static ArrayList<HuoDong> paramActivityList(Context context,
			String result) {
		// Returns an empty list when the reply is not valid JSON or the status is not 200.
		ArrayList<HuoDong> list = new ArrayList<HuoDong>();
		try {
			JSONObject json = new JSONObject(result);
			if (json.optInt("status") == 200) {
				JSONArray array = json.optJSONArray("lists");
				// Entries are read without a null check, unlike the opt-based loops in the
				// JSONObject parsers.
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					HuoDong hd = new HuoDong();
					hd.setId(item.optString("id"));
					hd.setTitle(item.optString("title"));
					hd.setIcon(item.optString("icon"));
					hd.setSimple(item.optString("simple"));
					hd.setAward_gold(item.optInt("award_gold"));
					hd.setAward_ore(item.optInt("award_ore"));
					hd.setOutside(item.optInt("outside"));
					hd.setOutside_address(item.optString("outside_address"));
					hd.setStatus(item.optInt("status"));
					list.add(hd);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 参与活动记录
	 * 
	 * @param context
	 * @param result
	 * @return
	 */
	public static ArrayList<JoinActivityBean> paramJoinActivityRecord(
			Context context, String result) {
		// Same pattern as paramActivityList: an empty list on bad JSON or a non-200 status, one
		// bean per entry in "activityrecords".
		ArrayList<JoinActivityBean> list = new ArrayList<JoinActivityBean>();
		try {
			JSONObject json = new JSONObject(result);
			if (json.optInt("status") == 200) {
				JSONArray array = json.optJSONArray("activityrecords");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					JoinActivityBean jab = new JoinActivityBean();
					jab.setTitle(item.optString("title"));
					// part_time is read as a long and passed through unchanged.
					jab.setPart_time(item.optLong("part_time"));
					jab.setStatus(item.optString("status"));
					list.add(jab);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取拼团列表
	 * 
	 * @param context
	 * @param result
	 * @return
	 */
	public static ArrayList<Groupon> paramGrouponList(Context context,
			String result) {
		// Returns an empty list on bad JSON or a non-200 status. Prices stay strings exactly as
		// sent, while group size, outside flag and cashback gold are read as ints.
		ArrayList<Groupon> list = new ArrayList<Groupon>();
		try {
			JSONObject json = new JSONObject(result);
			if (json.optInt("status") == 200) {
				JSONArray array = json.optJSONArray("lists");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					Groupon groupon = new Groupon();
					groupon.setId(item.optString("id"));
					groupon.setTitle(item.optString("title"));
					groupon.setIcon(item.optString("icon"));
					groupon.setOriginal_price(item
							.optString("original_price"));
					groupon.setSpot_price(item.optString("spot_price"));
					groupon.setGroup_num(item.optInt("group_num"));
					groupon.setOutside(item.optInt("outside"));
					groupon.setBack_gold(item.optInt("back_gold"));
					groupon.setOutside_address(item
							.optString("outside_address"));
					groupon.setStatus(item.optString("status"));
					list.add(groupon);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Builds the detail view of one activity from an already parsed object. Returns null when the
	 * object is null or its "id" is empty, so callers must check for null.
	 */
	public static HuoDong paramHuodong(JSONObject json) {
		if (json != null) {
			String id = json.optString("id");
			if (!CommonUtil.isNull(id)) {
				HuoDong hd = new HuoDong();
				hd.setId(id);
				hd.setTitle(json.optString("title"));
				hd.setSimple(json.optString("simple"));
				hd.setIcon(json.optString("icon"));
				hd.setAward_gold(json.optInt("award_gold"));
				hd.setAward_ore(json.optInt("award_ore"));
				hd.setExpend_gold(json.optInt("expend_gold"));
				hd.setOutside(json.optInt("outside"));
				hd.setOutside_address(json.optString("outside_address"));
				hd.setStatus(json.optInt("status"));

				hd.setDescribe(json.optString("describe"));
				hd.setActivity(json.optString("activity"));
				hd.setLarge_icon(json.optString("large_icon"));
				hd.setJoinmsg(json.optString("joinmsg"));
				hd.setStart_time(json.optLong("start_time"));
				// The end time is taken from the "last_time" key.
				hd.setEnd_time(json.optLong("last_time"));

				hd.setP_num(json.optInt("p_num"));
				hd.setJoinmsg(json.optString("joinmsg"));
				hd.setFinish(json.optInt("finish"));
				return hd;
			}
		}
		return null;
	}

	/**
	 * 解析广告图片列表
	 * 
	 * @param context
	 * @param result
	 */
	public static void sliderAd(Context context, String result) {
		// Does nothing for an empty result. Otherwise, on status 200, each ad with a non-empty
		// icon is inserted into the local ad store. Ads without an icon are skipped entirely.
		if (!CommonUtil.isNull(result)) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.optInt("status") == 200) {
					JSONArray list = json.optJSONArray("ads");
					if (list != null && list.length() > 0) {
						JSONObject item = null;
						AdsWorker adsWorker = null;
						ImageLoader loader = ImageLoader.getInstance();
						// The images are cached both in memory and on disk, so getAdSlider can
						// later show a stored ad's icon from cache.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.cacheInMemory().cacheOnDisc().build();
						AdSlider as = null;
						adsWorker = new AdsWorker(context);
						for (int i = 0; i < list.length(); i++) {
							item = list.optJSONObject(i);
							if (item != null
									&& !CommonUtil.isNull(item.optString("icon"))) {
								as = new AdSlider();
								as.setId(item.optInt("id"));
								as.setType(item.optInt("type"));
								as.setAdLink(item.optString("adlink_url"));
								as.setIcon(item.optString("icon"));
								// The gold value is read from the "glod" key.
								as.setGold(item.optInt("glod"));
								as.setTitle(item.optString("title"));
								as.setStatus(item.optInt("status"));
								adsWorker.insertContent(as);

								// Loads the image with no listener, only so that it lands in the
								// cache.
								loader.loadImage(item.optString("icon"), options,
										null);
							}
						}
						// The store is closed after the loop, once every insert has finished.
						adsWorker.onClose();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取首页广告
	 * 
	 * @param context
	 * @return
	 */
	public static AdSlider getAdSlider(Context context) {
		// Returns the first stored ad and counts a click on it. It falls back to a built-in ad
		// when there is no cursor, when the stored click count is over 30, or when reading the row
		// throws.
		AdSlider as = null;
		AdsWorker adsWorker = new AdsWorker(context);
		Cursor cursor = adsWorker.onSelect();
		if (cursor != null) {
			cursor.moveToFirst();
			as = new AdSlider();
			try {
				int clickResult = cursor.getInt(cursor
						.getColumnIndex("click"));
				// Once the count exceeds 30, for example 31, every stored ad is deleted and a new
				// slide list is requested. This call then returns the fallback ad.
				if (clickResult > 30) {
					// 点击次数过多时清空本地广告并重新拉取
					as = null;
					adsWorker.onDeleteAll();
					HttpRequest.slidelist(context, Common.getInstance()
							.getUid(context));
					
				} else {
					as = new AdSlider();
					as.setId(cursor.getInt(cursor.getColumnIndex("aid")));
					as.setType(cursor.getInt(cursor.getColumnIndex("type")));
					as.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
					as.setGold(cursor.getInt(cursor.getColumnIndex("gold")));
					as.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					as.setAdLink(cursor.getString(cursor.getColumnIndex("adlink")));

					// Increments the stored click count for this ad, which the check above reads
					// on the next call.
					adsWorker.updateClick(as.getId());
				}
			} catch (Exception e) {
				e.printStackTrace();
				as = null;
			} finally {
				// The cursor is closed in finally, so it is released even when reading a column
				// throws.
				cursor.close();
			}
		}
		adsWorker.onClose();
		// Fallback ad: id 0, type 1, a fixed link and a random gold value from 0 to 7, since
		// nextInt(8) excludes 8.
		if (as == null) {
			as = new AdSlider();
			as.setId(0);
			as.setType(1);
			as.setAdLink("http://www.app.example?adslider");
			int gold = new Random().nextInt(8);
			as.setGold(gold);
		}
		return as;
	}

	/**
	 * Reports the click with the given id and gold, then updates the "left_slider" counter, stored
	 * as "<stamp>_<count>".
	 */
	public static void adSliderClick(Context context, int id, int gold) {
		// 统计点击
		HttpRequest.sliderecord(context,
				Common.getInstance().getUid(context), id, gold);
		// 控制点击
		String left = SharedPreferenceUtil.getInstance(context).getString(
				"left_slider");
		Date date = new Date();
		String dateStr = date.getDate() + "";
		String hour = date.getHours() + "";
		// The stamp is the day of the month followed by the hour. For example, day 5 at 14 o'clock
		// gives "514".
		String stamp = dateStr + hour;
		if (!CommonUtil.isNull(left)) {
			String[] c = left.split("_");
			try {
				// Within the same stamp the count goes up by one ("514_2" becomes "514_3").
				// Otherwise it restarts at 1 ("514_3" becomes "515_1" in the next hour).
				if (c[0].equals(stamp)) {
					int left_hour = Integer.parseInt(c[1]);
					left_hour = left_hour + 1;
					SharedPreferenceUtil.getInstance(context).putString(
							"left_slider", stamp + "_" + left_hour);
				} else {
					SharedPreferenceUtil.getInstance(context).putString(
							"left_slider", stamp + "_" + 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			SharedPreferenceUtil.getInstance(context).putString(
					"left_slider", stamp + "_" + 1);
		}
	}

	/**
	 * Does nothing for a null slider. The left side behaves like the id/gold overload, using the
	 * slider's own id and gold.
	 */
	public static void adSliderClick(Context context, AdSlider slider,
			boolean isRight) {
		if (slider != null) {
			if (!isRight) {
				// 统计点击
				HttpRequest.sliderecord(context, Common.getInstance()
						.getUid(context), slider.getId(), slider.getGold());
				// 控制点击
				String left = SharedPreferenceUtil.getInstance(context)
						.getString("left_slider");
				Date date = new Date();
				String dateStr = date.getDate() + "";
				String hour = date.getHours() + "";
				String stamp = dateStr + hour;
				if (!CommonUtil.isNull(left)) {
					String[] c = left.split("_");
					try {
						if (c[0].equals(stamp)) {
							int left_hour = Integer.parseInt(c[1]);
							left_hour = left_hour + 1;
							SharedPreferenceUtil.getInstance(context)
									.putString("left_slider",
											stamp + "_" + left_hour);
						} else {
							SharedPreferenceUtil.getInstance(context)
									.putString("left_slider",
											stamp + "_" + 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					SharedPreferenceUtil.getInstance(context).putString(
							"left_slider", stamp + "_" + 1);
				}
			} else {
				// 统计点击
				HttpRequest.sliderecord(context, Common.getInstance()
						.getUid(context), -1, slider.getGold());
				// 控制点击
				String right = SharedPreferenceUtil.getInstance(context)
						.getString("right_slider");
				Date date = new Date();
				String dateStr = date.getDate() + "";
				String hour = date.getHours() + "";
				String stamp = dateStr + hour;
				if (!CommonUtil.isNull(right)) {
					String[] c = right.split("_");
					try {
						if (c[0].equals(stamp)) {
							int right_hour = Integer.parseInt(c[1]);
							right_hour = right_hour + 1;
							SharedPreferenceUtil.getInstance(context)
									.putString("right_slider",
											stamp + "_" + right_hour);
						} else {
							SharedPreferenceUtil.getInstance(context)
									.putString("right_slider",
											stamp + "_" + 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					SharedPreferenceUtil.getInstance(context).putString(
							"right_slider", stamp + "_" + 1);
				}
			}

		}
	}

	/**
	 * 解析金果市场数据
	 * 
	 * @param context
	 * @param json
	 * @return
	 */
	public static ArrayList<OreRecord> paramOreMarketList(Context context,
			JSONObject json) {
		// Returns an empty list when "ores" is missing or empty. Each item's "ore" becomes its
		// type and "count" becomes its ore count.
		ArrayList<OreRecord> list = new ArrayList<OreRecord>();

		JSONArray array = json.optJSONArray("ores");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					try {
						OreRecord record = new OreRecord();
						record.setId(item.optInt("id"));
						record.setUid(item.optString("uid"));
						record.setType(item.optInt("ore"));
						record.setGold(item.optInt("gold"));
						record.setTime(item.optLong("createtime"));
						record.setOrecount(item.optInt("count"));
						list.add(record);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

	/**
	 * 金果排行榜数据解析
	 * 
	 * @param context
	 * @param json
	 * @return
	 */
	public static ArrayList<OreRank> paramOreRankList(Context context,
			JSONObject json) {
		// One rank row per user, holding that user's seven ore counts "ore1" to "ore7". A missing
		// count reads as 0.
		ArrayList<OreRank> list = new ArrayList<OreRank>();

		JSONArray array = json.optJSONArray("ranks");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					try {
						OreRank record = new OreRank();
						record.setUid(item.optString("uid"));
						record.setOre1(item.optInt("ore1"));
						record.setOre2(item.optInt("ore2"));
						record.setOre3(item.optInt("ore3"));
						record.setOre4(item.optInt("ore4"));
						record.setOre5(item.optInt("ore5"));
						record.setOre6(item.optInt("ore6"));
						record.setOre7(item.optInt("ore7"));
						list.add(record);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

	/**
	 * 解析金果明细数据
	 * 
	 * @param context
	 * @param json
	 * @return
	 */
	public static ArrayList<OreRecord> paramOreRecord(Context context,
			JSONObject json) {
		ArrayList<OreRecord> list = new ArrayList<OreRecord>();

		// Same shape as paramOreMarketList, but the ore count comes from "allcount", a reason
		// string is added and no id is read.
		JSONArray array = json.optJSONArray("records");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					try {
						OreRecord record = new OreRecord();
						record.setUid(item.optString("uid"));
						record.setType(item.optInt("ore"));
						record.setGold(item.optInt("gold"));
						record.setReason(item.optString("reason"));
						record.setOrecount(item.optInt("allcount"));
						record.setTime(item.optLong("createtime"));
						list.add(record);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

	/**
	 * Parses goods from the "list" array. Prices and rate are kept as strings, and is_baoyou is
	 * read as an int.
	 */
	public static ArrayList<Goods> paramShopping(Context context,JSONObject json){
		 ArrayList<Goods> list = new ArrayList<Goods>();

			JSONArray array = json.optJSONArray("list");
			// A missing or empty array gives an empty list. Null slots and items that throw are
			// skipped, and the remaining items are still returned.
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					if (item != null) {
						try {
							Goods record = new Goods();
							record.setId(item.optString("id"));
							record.setTitle(item.optString("title"));
							record.setImg(item.optString("img"));
							record.setPrice(item.optString("price"));
							record.setDiscount_price(item.optString("discount_price"));
							record.setRate(item.optString("rate"));
							record.setIs_baoyou(item.optInt("is_baoyou"));                              
							list.add(record);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
		 }
			return list;
	}
}
