/*
 * Main screen hosting five tab pages in one FrameLayout. onCreate builds all five and adds them
 * hidden, and the RadioGroup listener shows the page whose button is checked and calls its init.
 * Every resume and every network reply goes to all five pages, whichever one is visible, so each
 * page has to match the request flag to pick out its own replies.
 */
package com.jalrevo.zhuanqian;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.lorleza.android.ui.view.IndexMain;
import com.lorleza.android.ui.view.MoreMain;
import com.lorleza.android.ui.view.MyMain;
import com.lorleza.android.ui.view.ShengMain;
import com.lorleza.android.ui.view.ZhuanMain;

/**
 * 主界面：底部五个标签，每个标签是一个 BaseView，一次显示一个；网络应答转交给所有标签页
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * The order must match the tabs array: TAB_IDS[i] is the button for tabs[i]. Swapping two
	 * entries here would show the wrong page.
	 */
	private static final int[] TAB_IDS = { R.id.tab_index, R.id.tab_zhuan, R.id.tab_sheng,
			R.id.tab_person, R.id.tab_more };
	private final BaseView[] tabs = new BaseView[TAB_IDS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		tabs[0] = new IndexMain(this);
		tabs[1] = new ZhuanMain(this);
		tabs[2] = new ShengMain(this);
		tabs[3] = new MyMain(this);
		tabs[4] = new MoreMain(this);
		FrameLayout container = (FrameLayout) findViewById(R.id.fl_layout);
		for (BaseView tab : tabs) {
			if (tab != null) {
				tab.setVisibility(View.GONE);
				container.addView(tab);
			}
		}
		RadioGroup group = (RadioGroup) findViewById(R.id.main_group);
		group.setOnCheckedChangeListener(this);
		// check fires onCheckedChanged, which shows the index page and calls its init. The
		// listener must be set before this line, or no page would be shown at start.
		group.check(R.id.tab_index);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// init runs each time a tab becomes checked, including when the user switches back to it,
		// so init must cope with repeated calls.
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (tabs[i] != null) {
				tabs[i].setVisibility(TAB_IDS[i] == checkedId ? View.VISIBLE : View.GONE);
				if (TAB_IDS[i] == checkedId) {
					tabs[i].init();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (BaseView tab : tabs) {
			if (tab != null) {
				tab.onResume();
			}
		}
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		for (BaseView tab : tabs) {
			if (tab != null) {
				tab.onHttpSuccess(result, flag);
			}
		}
		// BaseActivity's handlers are empty, so this call only matters if they gain behaviour.
		super.onHttpSuccess(result, flag);
	}

	@Override
	public void onHttpFail(int statusCode, long flag) {
		for (BaseView tab : tabs) {
			if (tab != null) {
				tab.onHttpFail(statusCode, flag);
			}
		}
		super.onHttpFail(statusCode, flag);
	}
}
