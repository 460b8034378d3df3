/*
 * Shows a four-day weather forecast for a city picked from a spinner, starting with the city saved
 * in shared preferences. initUI binds the views, fills the spinner and starts a background thread
 * that downloads a per-city, per-day text file. The thread posts either the body or a failure code
 * to the handler. The handler parses the JSON into the shared WeatherBean, building temperature
 * ranges, an air-quality label and image URLs. It then saves the first day's values and the fetch
 * time, publishes the bean through Common and calls refreshWeather to copy everything into the
 * views.
 */
package com.lorleza.android.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.been.WeatherBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorleza.android.database.SharedPreferenceUtil;
import com.lorleza.android.http.HttpUtils;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.LogUtil;
import com.lorleza.android.utils.MyTools;
import com.lorleza.android.utils.StrUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气界面
 * 
 */
public class WeatherActivity extends BaseActivity implements View.OnClickListener {

	private Spinner spinnerCity;

	/**
	 * Message codes posted to the handler: REQUEST_SUCCESS carries the downloaded body in msg.obj,
	 * while REQUEST_FAIL carries nothing and only dismisses the progress dialog.
	 */
	private final int REQUEST_SUCCESS = 2;

	private final int REQUEST_FAIL = 1002;

	private LinearLayout ll_back;

	private TextView tv_temp1, tv_temp2, tv_temp3, tv_temp4, tv_weather1,
					tv_weather2, tv_weather3, tv_weather4, tv_air_pollution, 
					tv_week2, tv_week3, tv_week4, tv_weather_date, tv_show_city;

	private ImageView iv_weather1, iv_weather2, iv_weather3, iv_weather4, iv_weather_bg;

	/**
	 * city_name is written on the main thread (initUI and the spinner callback) and read by the
	 * worker threads when they build the download URL.
	 */
	private String city_code = "", city_name = "";

	private boolean isLoading = false;

	/**
	 * Holds the most recently shown progress dialog; the handler dismisses whichever one is
	 * current when a result arrives.
	 */
	private Dialog dialog;

	/**
	 * Created once in initUI before any fetch starts, then updated in place by every successful
	 * response.
	 */
	private WeatherBean weatherBean;

	/**
	 * Stays false until the first onItemSelected call finishes, so only user-driven selections
	 * after that start a download.
	 */
	private boolean request_City = false;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	//地点标签切换
	private Spinner spr_weather;
	
	/**
	 * Backing list for the spinner adapter, so a list index equals a spinner position; initUI
	 * relies on this to select the saved city.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();

	private ArrayAdapter<String> adapter;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The layout is set before initUI runs, so every findViewById call there resolves
			// against weather_main.
			setContentView(R.layout.weather_main);
			super.onCreate(savedInstanceState);
			initUI();
		}

	/**
	 * 提取星期和日期 
	 */

	private void initMessage() {
		// Each day offset is 24*60*60*1000 = 86,400,000 ms; three days is 259,200,000, well below
		// the int limit, so the int products are exact before being added to the long time.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		String week1 =  sdf.format(new Date(date.getTime() + 1*24*60*60*1000));
		String week2 =  sdf.format(new Date(date.getTime() + 2*24*60*60*1000));
		String week3 =  sdf.format(new Date(date.getTime() + 3*24*60*60*1000));
		tv_week2.setText(week1);
		tv_week3.setText(week2);
		tv_week4.setText(week3);
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM");
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy");
		String month = sdf1.format(new Date(date.getTime()));
		String day = sdf2.format(new Date(date.getTime()));
		String year = sdf3.format(new Date(date.getTime()));
		// Three separate formats of the same instant give the yyyy-MM-dd form shown in
		// tv_weather_date.
		tv_weather_date.setText(year + "-" + month + "-" + day);
		}

	/**
	 * Worker threads hand results to this handler so the parsing and view updates run on the
	 * thread that created it. REQUEST_SUCCESS is only sent with a non-null body, so msg.obj is set
	 * here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUCCESS:
				// An empty body skips parsing; because JSONException is caught below, a malformed
				// body leaves the bean partly updated, and the dialog is still dismissed.
				if (!CommonUtil.isNull(msg.obj.toString())) {
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						weatherBean.setWeather1(json.optString("weather1"));
						weatherBean.setWeather2(json.optString("weather2"));
						weatherBean.setWeather3(json.optString("weather3"));
						weatherBean.setWeather4(json.optString("weather4"));
						// temp1 holds a JSON array encoded as a string; getFilterString strips the
						// first ℃ from each end, so ["20℃","28℃"] becomes "20~28°C". Arrays
						// shorter than two entries leave the previous value in the bean.
						if (json.has("temp1")) {
			                JSONArray tempArray = new JSONArray(json.getString("temp1"));
			                if (tempArray.length() >= 2) {
			                    weatherBean.setTemp1(getFilterString(tempArray.getString(0)) + "~" + getFilterString(tempArray.getString(1)) + "°C");
			                    
			                }
			            }
						
			            if (json.has("temp2")) {
			                JSONArray tempArray = new JSONArray(json.getString("temp2"));
			                if (tempArray.length() >= 2) {
			                    // Days two to four join the raw entries, so ["18℃","25℃"] becomes
			                    // "18℃~25℃".
			                    weatherBean.setTemp2(tempArray.getString(0) + "~" + tempArray.getString(1));
			                }
			            }
			            
			            if (json.has("temp3")) {
			                JSONArray tempArray = new JSONArray(json.getString("temp3"));
			                if (tempArray.length() >= 2) {
			                    weatherBean.setTemp3(tempArray.getString(0) + "~" + tempArray.getString(1));
			                }
			            }
			            
			            if (json.has("temp4")) {
			                JSONArray tempArray = new JSONArray(json.getString("temp4"));
			                if (tempArray.length() >= 2) {
			                    weatherBean.setTemp4(tempArray.getString(0) + "~" + tempArray.getString(1));
			                }
			            }
						// The PM2.5 number is followed by two spaces and its band label, e.g. "75"
						// gives "75  良"; a non-numeric value gets an empty label.
						weatherBean.setAir_pollution(json.optString("pm2_5") + "  " + getAirQuality(json.optString("pm2_5")));
							// img1, img3, img5 and img7 supply one icon code for each of the four
							// days; img1 also selects the background below.
							String bigImg = json.optString("img1");
							String img2 = json.optString("img3");
							String img3 = json.optString("img5");
							String img4 = json.optString("img7");
							weatherBean.setIv_weather1(getBigImgUrl(bigImg));
							weatherBean.setIv_weather2(getSmallImgUrl(img2));
							weatherBean.setIv_weather3(getSmallImgUrl(img3));
							weatherBean.setIv_weather4(getSmallImgUrl(img4));
							weatherBean.setIv_weather_bg(getWeatherBgUrl(json.optString("img1")));
						// Only the first day's weather, icon URL and temperature are persisted,
						// plus the fetch time in epoch milliseconds.
						Common.getInstance().setWeather(weatherBean);
						// 当前天气信息
						SharedPreferenceUtil.getInstance(mActivity).putString("weather1", weatherBean.getWeather1());
						SharedPreferenceUtil.getInstance(mActivity).putString("iv_weather1", weatherBean.getIv_weather1());
						SharedPreferenceUtil.getInstance(mActivity).putString("temp1", weatherBean.getTemp1());
						SharedPreferenceUtil.getInstance(mActivity).putLong("weather_time", System.currentTimeMillis());
						refreshWeather();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Reached whether or not parsing succeeded, so the dialog never outlives a success
				// message.
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case REQUEST_FAIL:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * Steps run in order: bind views, fill and wire the spinner, restore the saved city, select it
	 * in the spinner, then start the initial download.
	 */
	private void initUI() {

		weatherBean = new WeatherBean();
		imageLoader = ImageLoader.getInstance();
		// Shows a stub drawable while loading, caches in memory and on disk, and rounds corners
		// with radius 10.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_small)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(10))
		.build();
		iv_weather_bg = (ImageView) findViewById(R.id.iv_weather_bg);
		iv_weather1 = (ImageView) findViewById(R.id.iv_weather1);
		iv_weather2 = (ImageView) findViewById(R.id.iv_weather2);
		iv_weather3 = (ImageView) findViewById(R.id.iv_weather3);
		iv_weather4 = (ImageView) findViewById(R.id.iv_weather4);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		tv_weather_date = (TextView) findViewById(R.id.tv_weather_date);
		tv_weather1 = (TextView) findViewById(R.id.tv_weather1);
		tv_weather2 = (TextView) findViewById(R.id.tv_weather2);
		tv_weather3 = (TextView) findViewById(R.id.tv_weather3);
		tv_weather4 = (TextView) findViewById(R.id.tv_weather4);
		tv_temp1 = (TextView) findViewById(R.id.tv_temp1);
		tv_temp2 = (TextView) findViewById(R.id.tv_temp2);
		tv_temp3 = (TextView) findViewById(R.id.tv_temp3);
		tv_temp4 = (TextView) findViewById(R.id.tv_temp4);
		tv_air_pollution = (TextView) findViewById(R.id.tv_air_pollution);
		
		// The list is filled before the adapter is built on it, so the spinner opens with every
		// city name.
		arrayList.addAll(MyTools.getCityName());
		LogUtil.i("&&&&&&&&&&&&&&:" + arrayList.size());
		tv_week2 = (TextView) findViewById(R.id.tv_week2);
		tv_week3 = (TextView) findViewById(R.id.tv_week3);
		tv_week4 = (TextView) findViewById(R.id.tv_week4);
		
		spr_weather = (Spinner) findViewById(R.id.spr_weather);
		spr_weather.setVisibility(View.VISIBLE);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,arrayList);
		adapter.setDropDownViewResource(R.layout.my_custom_weather_spinner_dropdown);
		spr_weather.setAdapter(adapter);
		spr_weather.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// city_name follows every selection, including the first one, before any request
				// is made.
				city_name = parent.getItemAtPosition(position).toString(); 
				TextView tv = (TextView) view;
				tv.setTextColor(mActivity.getResources().getColor(R.color.white));
				
				// 首次选中由初始化触发，不重复请求
				if (request_City) {
					// A new dialog replaces the field, so the handler dismisses the one tied to
					// this request.
					dialog = DialogUtil.showProgressDialog(mActivity, "", "正在加载天气数据", null);
					new Thread() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = REQUEST_SUCCESS;
							msg.obj = HttpUtils.getWebContent(getWeatherUrl(city_name));
							// The chosen name is saved as local_city as soon as the download
							// returns, whether or not it succeeded; the next launch restores it.
							SharedPreferenceUtil.getInstance(mActivity).putString("local_city", city_name);
							// The body is checked through its String.valueOf form, and only a
							// non-empty result is posted as REQUEST_SUCCESS.
							if (CommonUtil.isNull(String.valueOf(msg.obj))) {
								handler.sendEmptyMessage(REQUEST_FAIL);
							} else {
								handler.sendMessage(msg);
							}
						}
					}.start();
				}else {
					// The first selection only posts REQUEST_FAIL, which dismisses any dialog that
					// is current; the initial load below performs the first download.
					handler.sendEmptyMessage(REQUEST_FAIL);
				}
				request_City = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
		});
		
		// The saved name loses one trailing 市 so it can match spinner entries; a three-character
		// name ending in 市 becomes two characters.
		city_name = SharedPreferenceUtil.getInstance(mActivity).getString("local_city");
		
		if (city_name != null && city_name.length() > 0) {
			String city = city_name.substring(city_name.length()-1);
			LogUtil.i("++++++++++:" +city + "length:" + city_name.length());
			if (city.equals("市")) {
				city_name = city_name.substring(0,city_name.length()-1);
				LogUtil.i("name:" +city_name);
			}
		}
		// Every match calls setSelection, so the last matching index wins; with no match the
		// spinner keeps its default position.
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).equals(city_name)) {
				spr_weather.setSelection(i);
			}
		}
		
		// With a saved city the download starts at once; without one a toast asks for a city and
		// REQUEST_FAIL is posted.
		if (!CommonUtil.isNull(city_name)) {
			dialog = DialogUtil.showProgressDialog(mActivity, "", "正在加载天气数据", null);
			// 获取天气数据
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = REQUEST_SUCCESS;
					// getWeatherUrl removes the first 市 again before encoding, so names with or
					// without the suffix map to the same file.
					msg.obj = HttpUtils.getWebContent(getWeatherUrl(city_name));
					if (CommonUtil.isNull(String.valueOf(msg.obj))) {
						handler.sendEmptyMessage(REQUEST_FAIL);
					} else {
						handler.sendMessage(msg);
					}
				};
			}.start();
		} else {
			Toast.makeText(mActivity, "你还没有选择城市!", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(REQUEST_FAIL);
		}
		
		
	}

	/**
	 * Text fields are set directly from the bean; ImageLoader fetches the five images
	 * asynchronously; initMessage then refreshes the weekday and date labels.
	 */
	private void refreshWeather(){
		tv_temp1.setText(weatherBean.getTemp1());
		tv_temp2.setText(weatherBean.getTemp2());
		tv_temp3.setText(weatherBean.getTemp3());
		tv_temp4.setText(weatherBean.getTemp4());
		tv_weather1.setText(weatherBean.getWeather1());
		tv_weather2.setText(weatherBean.getWeather2());
		tv_weather3.setText(weatherBean.getWeather3());
		tv_weather4.setText(weatherBean.getWeather4());
		tv_air_pollution.setText(weatherBean.getAir_pollution());
		imageLoader.displayImage(weatherBean.getIv_weather1(), iv_weather1);
		imageLoader.displayImage(weatherBean.getIv_weather2(), iv_weather2);
		imageLoader.displayImage(weatherBean.getIv_weather3(), iv_weather3);
		imageLoader.displayImage(weatherBean.getIv_weather4(), iv_weather4);
		imageLoader.displayImage(weatherBean.getIv_weather_bg(), iv_weather_bg);
		initMessage();
	}

		/**
		 * Removes the first 市, UTF-encodes the city through StrUtils, then appends the two-digit
		 * month and day and ".txt", so the file name changes daily (month 03, day 07 gives
		 * …0307.txt). A null or empty city returns null.
		 */
		public static String getWeatherUrl(String city) {
			if (city != null && !city.equals("")) {
				StringBuilder builder = new StringBuilder(city);
				if (city.contains("市")) {
					int temp = builder.indexOf("市");
					builder.deleteCharAt(temp);
				}
				Date date = new Date();
				SimpleDateFormat sdf1 = new SimpleDateFormat("MM");
				SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
				String month = sdf1.format(new Date(date.getTime()));
				String day = sdf2.format(new Date(date.getTime()));
				return "http://vodguide2.pps.tv/cache/weather2/" + StrUtils.stringToUTF(builder.toString())
						+ month + day + ".txt";
			} else {
				return null;
			}
		}

		/**
		 * 判断pm2.5范围
		 */
		private String getAirQuality(String pollution) {
			String result = "";
			if (pollution != null && !pollution.equals("") && StrUtils.isDigital(pollution)) {
				int i = Integer.parseInt(pollution);
				if (i >= 0 && i <= 50) {
					result = "优";
				} else if (i > 50 && i <= 100) {
					result = "良";
				} else if (i > 100 && i <= 150) {
					result = "轻度污染";
				} else if (i > 150 && i <= 200) {
					result = "中度污染";
				} else if (i > 200 && i <= 300) {
					result = "重度污染";
				} else {
					result = "严重污染";
				}
			}
			return result;
		}

		/**
		 * 去温度单位
		 */
		private String getFilterString(String src) {
			if (src != null && !src.equals("") && src.contains("℃")) {
				StringBuilder builder = new StringBuilder(src);
				int position = builder.indexOf("℃");
				builder.deleteCharAt(position);
				src = builder.toString();
				return src;
			}
			return null;
		}

		/**
		 * 获取大图链接
		 */
		private String getBigImgUrl(String code) {
			// The icon code is placed between the fixed big-icon path and ".png", and the result
			// is logged.
			String img = "http://image1.webscache.com/vodguide/style/img/mobile/2x/big/w" + code + ".png";
			LogUtil.i(img);
			return img;
		}

		/**
		 * 获取小图链接
		 */
		public static String getSmallImgUrl(String code) {
			// Same pattern as getBigImgUrl but with the small Android icon path; being static, it
			// needs no activity instance.
			return "http://image1.webscache.com/vodguide/style/img/mobile/android/w" + code + ".png";
		}

		private static final String URL_BACKGROUND_IMG = "http://image1.webscache.com/vodguide/style/img/mobile/background/";
		
		/**
		 * 获取背景图链接
		 */
		private String getWeatherBgUrl(String code) {
			if (code != null && !code.equals("")) {
				String temp = null;
				if (code.equals("1") || code.equals("31")) {
					temp = "cloud.jpg";
				} else if (code.equals("18") || code.equals("20") || code.equals("29")
						|| code.equals("32") || code.equals("35") || code.equals("36")) {
					temp = "sand.jpg";
				} else if (code.equals("0")) {
					temp = "sun.jpg";
				} else if (code.equals("2")) {
					temp = "cloudy.jpg";
				} else if (code.equals("3") || code.equals("4") || code.equals("7")
						|| code.equals("8") || code.equals("9") || code.equals("10")
						|| code.equals("11") || code.equals("12") || code.equals("21")
						|| code.equals("22") || code.equals("23") || code.equals("24")
						|| code.equals("25") || code.equals("33")) {
					temp = "rain.jpg";
				} else if (code.equals("5") || code.equals("6") || code.equals("13")
						|| code.equals("14") || code.equals("15") || code.equals("16")
						|| code.equals("17") || code.equals("19") || code.equals("26")
						|| code.equals("27") || code.equals("28") || code.equals("34")) {
					temp = "snow.jpg";
				} else if (code.equals("30") ) {
					
				}
				return URL_BACKGROUND_IMG + temp + "?t=2";
			} else {
				return null;
			}
		}

		/**
		 * 点击监听事件
		 */
		@Override
		public void onClick(View v) {
			// Only the back container is handled; finishing closes this screen and returns to the
			// previous one.
			switch (v.getId()) {
			case R.id.ll_back:
				this.finish();
				break;
			}
		}

}
