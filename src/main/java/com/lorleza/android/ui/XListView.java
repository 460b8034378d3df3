/*
 * Extends ListView with a header that the user drags open to refresh and a footer row that is
 * tapped to load more. onTouchEvent tracks vertical drags at the top of the list and grows the
 * header. On release it either starts a refresh or collapses the header. The owner receives
 * onRefresh and onLoadMore and must call stopRefresh afterwards, which resets both the header and
 * the footer. refreshing and loading keep the two kinds of load from overlapping.
 */
package com.lorleza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.zhuanqian.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、点击底部加载更多的列表。头部占列表位置 0
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private View headerContent, headerProgress, footerContent, footerProgress;
	private TextView headerHint, headerTime, footerHint;
	private boolean refreshing, loading, pullLoadEnable;
	/**
	 * Raw Y position of the last touch event, used to work out how far each move dragged.
	 */
	private float lastY = -1;
	/** 头部拉开到这个高度时松手即刷新 */
	private int readyHeight;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Converts 60 dp to pixels, so on a screen with density 2 readyHeight is 120 px.
		readyHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		addHeaderView(header);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Added as not selectable, so the footer gets no list item clicks. Taps go to
		// footerContent's own listener.
		addFooterView(footer, null, false);
		// The footer starts hidden until the owner enables it.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/**
	 * 显示或隐藏底部的“查看更多”
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 把头部再拉开 delta 像素
	 */
	public void updateHeaderHeight(float delta) {
		// setHeaderHeight clamps the height, so a negative delta can shrink the header only down
		// to 0.
		setHeaderHeight((int) (headerContent.getLayoutParams().height + delta));
		if (!refreshing) {
			// The hint switches between ready and normal as the height crosses readyHeight. During
			// a refresh it stays on the loading text.
			headerHint.setText(headerContent.getLayoutParams().height >= readyHeight
					? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		}
	}

	/**
	 * 进入刷新状态并回调 onRefresh
	 */
	public void startRefresh() {
		// Leaves the header at the height where the drag was released, until stopRefresh sets it
		// to 0.
		refreshing = true;
		headerHint.setText(R.string.xlistview_header_hint_loading);
		headerProgress.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	/**
	 * 结束刷新，同时结束底部的加载状态
	 */
	public void stopRefresh() {
		refreshing = false;
		loading = false;
		setHeaderHeight(0);
		headerProgress.setVisibility(View.GONE);
		headerHint.setText(R.string.xlistview_header_hint_normal);
		// Records the finish time as HH:mm:ss.
		headerTime.setText(getContext().getString(R.string.xlistview_header_last_time)
				+ new SimpleDateFormat("HH:mm:ss").format(new Date()));
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// Ignored when the footer is disabled or when a refresh or another load is already
		// running.
		if (pullLoadEnable && !loading && !refreshing) {
			loading = true;
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.xlistview_header_hint_loading);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height) {
		// A negative height, such as -5 after an upward drag, becomes 0.
		headerContent.getLayoutParams().height = Math.max(0, height);
		// The LayoutParams are changed in place, so requestLayout is needed for the new height to
		// take effect.
		headerContent.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Resizes only when position 0 (the header) is the first visible item and either the
			// header is already open or the finger is moving down. This lets an open header shrink
			// on upward moves without affecting normal scrolling.
			if (!refreshing && getFirstVisiblePosition() == 0
					&& (headerContent.getLayoutParams().height > 0 || deltaY > 0)) {
				// Dividing by 1.8 adds resistance, so a 90 px drag opens the header 50 px.
				updateHeaderHeight(deltaY / 1.8f);
			}
			break;
		default:
			// Up, cancel and any other action end the drag. At or above readyHeight a refresh
			// starts; below it the header collapses to 0.
			if (!refreshing && headerContent.getLayoutParams().height > 0) {
				if (headerContent.getLayoutParams().height >= readyHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// The event still reaches ListView, so the list scrolls as usual.
		return super.onTouchEvent(ev);
	}
}
