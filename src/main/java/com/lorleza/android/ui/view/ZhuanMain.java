/*
 * Hosts three pages in a ViewPager with three tab TextViews kept in step with the current page.
 * Tabs jump to a page without animation, and onPageSelected marks only the matching tab and calls
 * init on that page's view if it exists. The Adapter creates each page lazily on first
 * instantiateItem and caches it in pagerViews, so a page removed by destroyItem is added back
 * rather than rebuilt. Network callbacks received here go to the current page first and then to
 * BaseView.
 */
package com.lorleza.android.ui.view;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.BaseView;
import com.jalrevo.zhuanqian.R;

/**
 * 赚金币中心，
 * 赚金币Activity的主容器
 * 包括：三个选项标签，每个标签对应一个切面
 * 切面的实现采用ViewPager实现
 */
public class ZhuanMain extends BaseView implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private ViewPager pager;
	private Adapter adapter;
	private TextView zhuan_tab1;
	private TextView zhuan_tab2;
	private TextView zhuan_tab3;
	private BaseView huodongView;
	private BaseView editView;
	private BaseView jingpinView;
	/**
	 * Updated only in onPageSelected, so it stays 0 until the first page change; it picks which
	 * page receives HTTP callbacks.
	 */
	private int currentItem;
	/**
	 * Indexed by pager position: 0 ZhuanEdit, 1 ZhuanJingPin, 2 ShengHuodong; an entry stays null
	 * until that page is first instantiated.
	 */
	private BaseView[] pagerViews = new BaseView[3];

	public ZhuanMain(BaseActivity context) {
		super(context, R.layout.zhuan_main);
		initUI();
	}

	/**
	 * UI初始化函数：
	 * 初始化页面
	 */
	private void initUI() {
		zhuan_tab1 = (TextView) findViewById(R.id.zhuan_tab1);
		zhuan_tab1.setOnClickListener(this);
		zhuan_tab2 = (TextView) findViewById(R.id.zhuan_tab2);
		zhuan_tab2.setOnClickListener(this);
		zhuan_tab3 = (TextView) findViewById(R.id.zhuan_tab3);
		zhuan_tab3.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("赚金币");

		findViewById(R.id.iv_back).setVisibility(View.GONE);

		pager = (ViewPager) findViewById(R.id.zhuan_list);
		adapter = new Adapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);

		// The first tab is marked here to match page 0, the pager's starting page.
		zhuan_tab1.setSelected(true);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhuan_tab1:
			// false skips the scroll animation; a change of page still reaches onPageSelected,
			// which updates the tabs.
			pager.setCurrentItem(0,false);
			break;
		case R.id.zhuan_tab2:
			pager.setCurrentItem(1,false);
			break;
		case R.id.zhuan_tab3:
			pager.setCurrentItem(2,false);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * 页面切换时更新标签状态并初始化当前页面
	 */
	@Override
	public void onPageSelected(int position) {
		currentItem = position;
		zhuan_tab1.setSelected(false);
		zhuan_tab2.setSelected(false);
		zhuan_tab3.setSelected(false);

		if (position == 0) {
			zhuan_tab1.setSelected(true);
		} else if (position == 1) {
			zhuan_tab2.setSelected(true);
		} else if (position == 2) {
			zhuan_tab3.setSelected(true);
		}
		// init runs on every selection, so a page refreshes each time it is shown; a null entry
		// means the page has not been built yet.
		if(pagerViews[position] != null) {
			pagerViews[position].init();
		}
	}

	/**
	 * 适配器
	 * 是一个自定义的适配器，用来实现对ViewPage控件的适配
	 *
	 */
	private class Adapter extends PagerAdapter {
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A cached view is reused, so page state survives being removed and added again.
			BaseView contentView = pagerViews[position];
			if (contentView == null) {
				if (position == 0) {
					editView = new ZhuanEdit(vActivity);
					contentView = editView;
					pagerViews[position] = contentView;
					// Only page 0 gets init at creation, as it is shown first; pages 1 and 2 get
					// init from onPageSelected.
					editView.init();
				} else if (position == 1) {
					jingpinView = new ZhuanJingPin(vActivity);
					contentView = jingpinView;
					pagerViews[position] = contentView;
				} else if (position == 2) {
					huodongView = new ShengHuodong(vActivity);
					contentView = huodongView;
					pagerViews[position] = contentView;
				}
			}
			
			((ViewPager) container).addView(contentView);
			return contentView;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Null means no pager state is saved, so the pager keeps no position of its own across
			// a restore.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
	
	/**
	 * 网络请求失败回调函数
	 */
	@Override
	public void onHttpFail(int errorCode, long flag) {
		// Forwarded before the super call so the visible page handles the failure first.
		if(pagerViews[currentItem] != null) {
			pagerViews[currentItem].onHttpFail(errorCode, flag);
		}
		super.onHttpFail(errorCode, flag);
	}
	
	/**
	 * 网络回调成功函数
	 */
	@Override
	public void onHttpSuccess(String response, long flag) {
		// A page that is not current gets no response, even if it sent the request.
		if(pagerViews[currentItem] != null) {
			pagerViews[currentItem].onHttpSuccess(response, flag);
		}
		super.onHttpSuccess(response, flag);
	}
	
}
