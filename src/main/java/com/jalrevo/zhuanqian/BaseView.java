/*
 * Base for the tab pages of the main screen. The constructor inflates the given layout straight
 * into this FrameLayout. The hosting BaseActivity then calls init when the page is shown, onResume
 * on every resume, and the HTTP callbacks for every reply; subclasses override only the hooks they
 * need.
 */
package com.jalrevo.zhuanqian;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lorleza.android.http.HttpCallBackToView;

/**
 * 主界面标签页和分页的基类：把布局填充到自身，由所在的界面转交网络应答
 */
public class BaseView extends FrameLayout implements HttpCallBackToView {
	protected BaseActivity vActivity;
	protected LayoutInflater vInflater;

	public BaseView(BaseActivity context, int layoutResId) {
		super(context);
		vActivity = context;
		vInflater = LayoutInflater.from(context);
		vInflater.inflate(layoutResId, this);
	}

	/**
	 * 页面显示时调用
	 */
	public void init() {
	}

	/**
	 * 所在界面 onResume 时调用
	 */
	public void onResume() {
	}

	/**
	 * 标题栏右侧按钮被点击
	 */
	public void onTitleClick() {
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
	}

	@Override
	public void onHttpFail(int statusCode, long flag) {
	}
}
