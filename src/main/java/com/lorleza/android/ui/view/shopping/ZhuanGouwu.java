/*
 * Builds the shopping-rebate screen as a view: a header with the user's rebate and card figures, a
 * self-scrolling banner carousel, and tiles that open the shopping screens. Construction sets up
 * the pager, starts a single-thread scheduler that advances the banner, and sends the banner
 * request. The request's flag lets onHttpSuccess pick out the reply, which mHandle parses and
 * passes to refreshBanner to rebuild the page views. ScrollTask and MyPageChangeListener share
 * bannerCurrentItem, so automatic scrolling continues from wherever a swipe left off. The
 * scheduler is shut down when the view is detached from its window.
 */
package com.lorleza.android.ui.view.shopping;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.BaseView;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.DataModel;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.been.AdBanner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.view.AppDetailActivity;
import com.lorleza.android.ui.view.WebViewActivity;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanGouwu extends BaseView implements View.OnClickListener {

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ViewPager bannerViewPager;
	private List<ImageView> bannerImageViews;
	/**
	 * Titles kept alongside the banner views. Only banners with an icon get a view, so this list
	 * can be longer than bannerImageViews.
	 */
	private ArrayList<String> bannerTitles;
	private BannerAdapter bannerAdapter;
	private TextView marq_title;
	private ScheduledExecutorService bannerScheduledExecutorService;

	// 业务请求
	private long adbanner_flag = 0;
	private long maintask_flag = 0;
	private long notice_flag = 0;

	/**
	 * Message codes for mHandle. Only SHOW_PICTURE and ADBANNER_REQUEST_SUCCESS have a case there;
	 * the rest reach the default branch.
	 */
	private final int ADBANNER_REQUEST_SUCCESS = 1001;
	private final int WALLLIST_REQUEST_SUCCESS = 1002;
	private final int RESULT_FAIL = 1003;
	private final int MAINTASK_REQUEST_SUCCESS = 1004;
	private final int REQUEST_COMPLETE = 1005;
	private final int SHOW_PICTURE = 1006;
	private final int NOTICE_REQUEST_SUCCESS = 1007;

	/**
	 * Index of the page shown, written both by swipes and by ScrollTask.
	 */
	private int bannerCurrentItem = 0;

	/**
	 * Delegates to the two-argument constructor to inflate the layout and start the banner, then
	 * fills in the header.
	 */
	public ZhuanGouwu(BaseActivity context) {
		this(context, true);
		((TextView)findViewById(R.id.tv_title)).setText("购物返利");
		findViewById(R.id.iv_back).setVisibility(View.GONE);
		findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
		TextView tv_right_title=(TextView)findViewById(R.id.tv_right_title);
		tv_right_title.setOnClickListener(this);
		tv_right_title.setText("返利说明");
		TextView tv_fanli=(TextView)findViewById(R.id.tv_fanli);
		int card =  Common.getInstance().getLoginUser(vActivity).getCard();
		int fanli =  Common.getInstance().getLoginUser(vActivity).getFan_gold();
		// The format receives the rebate gold first and the card count second, and the result is
		// rendered as HTML.
		tv_fanli.setText(Html.fromHtml(String.format(getResources().getString(R.string.my_card_info), fanli,card)));
	}
	

	public ZhuanGouwu(BaseActivity context, boolean showtitle) {
		super(context, R.layout.index_gouwu);
		initUI();
	}

	private void initUI() {
		imageLoader = ImageLoader.getInstance();
		// Banner images show a placeholder while loading and are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_small).cacheInMemory()
				.cacheOnDisc().build();
		initBanner();
		findViewById(R.id.ll_zhidemai).setOnClickListener(this);//值得买
		findViewById(R.id.ll_taobao).setOnClickListener(this);//淘宝
		findViewById(R.id.ll_9kuai9).setOnClickListener(this);//9块9
		findViewById(R.id.ll_shangcheng).setOnClickListener(this);//商城
		findViewById(R.id.ll_mytaobao).setOnClickListener(this);//我的淘宝
		bannerRequest();
	}

	private void bannerRequest() {
		adbanner_flag = HttpRequest.adbannerRequest(vActivity, Common.resolution, 1);
	}

	private void initBanner() {
		bannerTitles = new ArrayList<String>();
		bannerImageViews = new ArrayList<ImageView>();

		bannerViewPager = (ViewPager) findViewById(R.id.vp);

		bannerAdapter = new BannerAdapter();
		bannerViewPager.setAdapter(bannerAdapter);

		bannerViewPager.setOnPageChangeListener(new MyPageChangeListener());

		bannerScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first advance comes after one second, then one every four seconds, on the
		// scheduler's own thread.
		bannerScheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
	}

	private void refreshBanner(ArrayList<AdBanner> bannerItems) {
		// A null or empty list leaves the current banners in place.
		if (bannerItems == null || bannerItems.size() <= 0) {
			return;
		} else {
			bannerTitles.clear();
			bannerImageViews.clear();
			for (int i = 0; i < bannerItems.size(); i++) {
				final AdBanner banner = bannerItems.get(i);
				bannerTitles.add(banner.getTitle());
				ImageView imageView = new ImageView(vActivity);
				if (banner.getIcon() != null && imageView != null && imageLoader != null) {
					LogUtil.v(banner.getIcon());
					imageLoader.displayImage(banner.getIcon(), imageView, options);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Type 0 opens an app detail page when an app id is present, and type
							// 1 opens the banner URL in TaobaoWebViewActivity. Other types do
							// nothing.
							if (banner.getType() == 0) {
								if (!CommonUtil.isNull(banner.getAppid())) {
									 Intent appIntent = new Intent(vActivity, AppDetailActivity.class);
									 appIntent.putExtra("app_id",
									 banner.getAppid());
									 appIntent.putExtra("app_title",
									 banner.getTitle());
									 vActivity.startActivity(appIntent);
								}
							} else if (banner.getType() == 1) {
								if (!CommonUtil.isNull(banner.getUrl())) {
									Intent helpIntent = new Intent(vActivity, TaobaoWebViewActivity.class);
									helpIntent.putExtra(TaobaoWebViewActivity.URL, banner.getUrl());
									helpIntent.putExtra(TaobaoWebViewActivity.TITLE, banner.getTitle());
									vActivity.startActivity(helpIntent);
								}
							}
						}
					});
					bannerImageViews.add(imageView);
				}
			}
			// Tells the pager the page count changed, so it rebuilds its pages from the new views.
			bannerAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Runs on the main thread, which is why ScrollTask posts SHOW_PICTURE here instead of moving
	 * the pager itself.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PICTURE:
				bannerViewPager.setCurrentItem(bannerCurrentItem);
				break;
			case ADBANNER_REQUEST_SUCCESS:
				String bannerResult = String.valueOf(msg.obj);
				JSONObject json;
				try {
					json = new JSONObject(bannerResult);
					// Only a reply with status 200 replaces the banners; a parse error is printed
					// and the banners stay unchanged.
					if (json.optInt("status") == 200) {
						ArrayList<AdBanner> bannerItems = DataModel.paramAdBanner(vActivity, json);
						refreshBanner(bannerItems);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows the image views, not the titles.
			return bannerImageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(bannerImageViews.get(position));
			// The prebuilt ImageView is both the page's view and the key object returned, which
			// isViewFromObject compares by identity.
			return bannerImageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			bannerCurrentItem = position;
		}
	}

	private class ScrollTask implements Runnable {
		public void run() {
			// Reading the count and updating the index happen under one lock on the pager. E.g.
			// with 3 banners on page 2, the next index is (2 + 1) % 3 = 0, wrapping back to the
			// first page.
			synchronized (bannerViewPager) {
				int count = bannerImageViews.size();
				// 广告尚未加载时跳过，避免任务因异常被终止
				if (count == 0) {
					return;
				}
				bannerCurrentItem = (bannerCurrentItem + 1) % count;
				mHandle.sendEmptyMessage(SHOW_PICTURE);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The banner's scroll thread ends with the screen that shows the view.
		bannerScheduledExecutorService.shutdown();
		super.onDetachedFromWindow();
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		// Replies for the notice and main-task flags are posted as WALLLIST_REQUEST_SUCCESS, which
		// mHandle drops; only the banner reply is processed.
		if (adbanner_flag == flag || notice_flag == flag || maintask_flag == flag) {
			Message msg = new Message();
			msg.what = WALLLIST_REQUEST_SUCCESS;
			if (adbanner_flag == flag) {
				msg.what = ADBANNER_REQUEST_SUCCESS;
			}
			msg.obj = result;
			mHandle.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
	}

	@Override
	public void onHttpFail(int e, long flag) {
		// A failure for any flag posts RESULT_FAIL, for which mHandle has no case.
		Message msg = new Message();
		msg.what = RESULT_FAIL;
		msg.arg1 = e;
		mHandle.sendMessage(msg);
		super.onHttpFail(e, flag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			vActivity.finish();
			break;
		case R.id.ll_zhidemai:
			// ll_zhidemai and ll_9kuai9 open the same activity; ll_9kuai9 adds type 1.
			Intent zhidemaiIntent = new Intent(vActivity, ShoppingZhiDeActivity.class);
			vActivity.startActivity(zhidemaiIntent);
			break;
		case R.id.ll_9kuai9:
			Intent zhidemaiIntent2 = new Intent(vActivity, ShoppingZhiDeActivity.class);
			zhidemaiIntent2.putExtra("type", 1);
			vActivity.startActivity(zhidemaiIntent2);
			break;
		case R.id.ll_mytaobao:
			Intent mytaobaointent = new Intent(vActivity, TaobaoWebViewActivity.class);
			// These literal keys match TaobaoWebViewActivity.TITLE and URL, which that activity
			// reads in onCreate.
			mytaobaointent.putExtra("title", "");
			mytaobaointent.putExtra("url",
					"http://h5.m.taobao.com/awp/mtb/mtb.htm?spm=a1z15.7390362.5000.1&pid=YOUR_AFFILIATE_PID&unid#!/awp/mtb/mtb.htm");
			vActivity.startActivity(mytaobaointent);
			break;
		case R.id.ll_taobao:
			Intent taobaointent = new Intent(vActivity, ShoppingTaobaoActivity.class);
			vActivity.startActivity(taobaointent);
			break;
		case R.id.ll_shangcheng:
			Intent intent = new Intent(vActivity, DianpingWebViewActivity.class);
			vActivity.startActivity(intent);
			break;
		case R.id.tv_right_title:
			// Opens the rebate explanation page in the general WebViewActivity.
			Intent taobaointent4 = new Intent(vActivity, WebViewActivity.class);
			taobaointent4.putExtra("title", "返利说明");
			taobaointent4.putExtra("url", "http://www.shop-rebate.example/index.php/Index/fanli");
			vActivity.startActivity(taobaointent4);
		default:
			break;
		}
	}

}
