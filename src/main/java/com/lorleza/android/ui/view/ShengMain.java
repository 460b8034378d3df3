/*
 * A three-tab container that holds a ViewPager of ShengHuodong, ShengJinRi and ShengTuan. Tapping
 * a tab jumps to its page. onPageSelected marks the matching tab as selected and calls init on
 * that page. HTTP callbacks received here are forwarded only to the page at currentItem. Pages are
 * created on first display and kept in pagerViews, so a page that is removed by the pager is added
 * back with its state intact.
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
import com.lorleza.android.utils.LogUtil;

public class ShengMain extends BaseView implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private TextView sheng_tab1;
	private TextView sheng_tab2;
	private TextView sheng_tab3;
	
	private Adapter adapter;
	/**
	 * Cache indexed by page position; a slot stays null until the adapter first builds that page.
	 */
	private BaseView[] pagerViews = new BaseView[3]; 
	private BaseView huodongView, jinriView, tuanView;
	/**
	 * Starts at 0 and changes only in onPageSelected; it picks the page that receives forwarded
	 * HTTP callbacks.
	 */
	private int currentItem;
	
	public ShengMain(BaseActivity context) {
		super(context, R.layout.sheng_main);
		initUI();
	}
	
	private void initUI() {
		sheng_tab1 = (TextView) findViewById(R.id.sheng_tab1);
		sheng_tab1.setOnClickListener(this);
		sheng_tab2 = (TextView) findViewById(R.id.sheng_tab2);
		sheng_tab2.setOnClickListener(this);
		sheng_tab3 = (TextView) findViewById(R.id.sheng_tab3);
		sheng_tab3.setOnClickListener(this);
		
		pager = (ViewPager) findViewById(R.id.sheng_list);
		adapter = new Adapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		
		sheng_tab1.setSelected(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passing false jumps without the scroll animation; the pager then reports the change
		// through onPageSelected, which updates the tabs.
		case R.id.sheng_tab1:pager.setCurrentItem(0, false);break;
		case R.id.sheng_tab2:pager.setCurrentItem(1, false);break;
		case R.id.sheng_tab3:pager.setCurrentItem(2, false);break;
		}
	}
	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		LogUtil.v("index:" + index);
		currentItem = index;
		// All three tabs are cleared first, so exactly one stays selected for an index from 0 to
		// 2.
		sheng_tab1.setSelected(false);
		sheng_tab2.setSelected(false);
		sheng_tab3.setSelected(false);
		if (index == 0) {
			sheng_tab1.setSelected(true);
		} else if (index == 1) {
			sheng_tab2.setSelected(true);
		} else if (index == 2) {
			sheng_tab3.setSelected(true);
		}
		// A page that the adapter has not built yet is skipped; init runs once the page exists.
		if (pagerViews[index] != null) {
			pagerViews[index].init();
		}
	}
	@Override
	public void onHttpFail(int error_code, long flag) {
		// A reply that arrives while another page is selected goes to that other page, which
		// ignores it unless the flag is its own.
		if (pagerViews[currentItem] != null) {
			pagerViews[currentItem].onHttpFail(error_code, flag);
		}
		super.onHttpFail(error_code, flag);
	}
	
	@Override
	public void onHttpSuccess(String result, long flag) {
		LogUtil.v("############_onHttpSuccess");
		if (pagerViews[currentItem] != null) {
			pagerViews[currentItem].onHttpSuccess(result, flag);
		}
		super.onHttpSuccess(result, flag);
	}
	
	private class Adapter extends PagerAdapter {

		@Override
		public Object instantiateItem(View viewGroup, int index) {
			// A cached view is reused, so reopening a page keeps its loaded list instead of
			// building a new one.
			BaseView view = pagerViews[index];
			if (view == null) {
				if (index == 0) {
					huodongView = new ShengHuodong(vActivity);
					view = huodongView;
					pagerViews[index] = view;
				} else if (index == 1) {
					jinriView = new ShengJinRi(vActivity);
					view = jinriView;
					pagerViews[index] = view;
				} else if (index == 2) {
					tuanView = new ShengTuan(vActivity);
					view = tuanView;
					pagerViews[index] = view;
				}
			}
			((ViewPager) viewGroup).addView(view);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object returned by instantiateItem is the view itself, so identity is
			// enough here.
			return (view == object);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, and restoreState is empty, so the pager keeps no state of its own
			// across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}
}
