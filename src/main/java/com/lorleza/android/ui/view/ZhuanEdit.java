/*
 * Shows a paged list of AppItem tasks in an XListView and opens a task when its row is tapped.
 * Pull-to-refresh asks for page 1 and load-more asks for the next page through
 * HttpRequest.tasklistRequest, which is sent the user id and the channel. The flag returned by
 * each request is kept in task_flag, and the HTTP callbacks forward only matching replies to
 * mHandler. mHandler parses each reply, sets the load-more state from pagetotal and pageNo, and
 * fills the items list shown by the inner Adapter. A tapped row opens either a detail activity or
 * a web page, depending on the item's open type.
 */
package com.lorleza.android.ui.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.BaseView;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.DataModel;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.been.AppItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.XListView;
import com.lorleza.android.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 编辑赚取
 * 
 */
public class ZhuanEdit extends BaseView implements View.OnClickListener {
	private XListView listview;
	private Adapter adapter;
	private ArrayList<AppItem> items;
	/**
	 * Flag of the newest task list request; replies carrying another flag are not shown.
	 */
	private long task_flag = 0;

	private int pageNo = 1;
	private int totalPageNo = 1;
	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;

	/**
	 * Becomes true only on a status 200 reply. Until then, init starts a refresh every time it
	 * runs.
	 */
	private boolean isLoad = false;
	/**
	 * Runs on the thread that created this view, so list and adapter changes made here stay on
	 * that thread, whichever thread the callbacks arrive on.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				listview.stopRefresh();
				String result = String.valueOf(msg.obj);
				if (!"".equals(result)) {
					try {
						JSONObject json = new JSONObject(result);
						int status = json.optInt("status");
						if (status == 200) {
							isLoad = true;
							// Here the page count is read from pagetotal. Example: pagetotal 4 at
							// pageNo 4 turns load-more off; at pageNo 1 it stays on.
							totalPageNo = json.optInt("pagetotal");
							if (totalPageNo > pageNo) {
								listview.setPullLoadEnable(true);
							} else {
								listview.setPullLoadEnable(false);
							}
							// paramTaskList takes the already parsed JSONObject rather than the
							// raw string.
							ArrayList<AppItem> temps = DataModel
									.paramTaskList(vActivity, json);
							if (temps != null && temps.size() > 0) {
								// A first page replaces the list; a null or empty reply leaves the
								// current rows in place.
								if (pageNo == 1) {
									items.clear();
								}
								items.addAll(temps);
								adapter.notifyDataSetChanged();
							}
						} else {
							CommonUtil.showErrorMsg(vActivity, json);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case REQUEST_FAIL:
				listview.stopRefresh();
				// Example: load-more for page 3 fails, pageNo returns to 2, and the next load-more
				// asks for page 3 again. A failed refresh keeps pageNo at 1.
				if (pageNo > 1) pageNo--;
				CommonUtil.showNetErrorMsg(vActivity, msg.arg1);
				break;
			}
		};
	};

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public ZhuanEdit(BaseActivity context) {
		super(context, R.layout.zhuan_edit);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_small).cacheInMemory()
				.cacheOnDisc().build();
		initUI();
	}

	@Override
	public void init() {
		if (!isLoad) {
			// The header is set to 60 dp, converted to pixels, before the refresh starts.
			listview.updateHeaderHeight(CommonUtil.dip2px(vActivity, 60));
			listview.startRefresh();
		}
		super.init();
	}

	@Override
	public void onClick(View v) {
	}

	private void initUI() {
		listview = (XListView) findViewById(R.id.listview);
		listview.setPullLoadEnable(false);
		items = new ArrayList<AppItem>();
		adapter = new Adapter();
		listview.setAdapter(adapter);
		listview.setDivider(null);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageNo = 1;
				requestTask(pageNo);
			}

			@Override
			public void onLoadMore() {
				// The page number moves forward before the request; a failure takes it back.
				pageNo++;
				requestTask(pageNo);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position counts the header row at 0, so the first item is at position
				// 1; the header and the footer are no items.
				int pos = position - 1;
				// Taps on the header or footer fall outside items and do nothing.
				if (pos < 0 || pos >= items.size()) {
					return;
				}
				AppItem item = items.get(pos);
				// Open type 0 opens the in-app detail screen with the app id and name. Any other
				// type opens the item's url in WebViewActivity, and nothing opens when
				// CommonUtil.isNull reports the url.
				if (item.getOpentype() == 0) {
					Intent detailIntent = new Intent(vActivity,
							AppDetailActivity.class);
					detailIntent.putExtra("app_id", item.getId());
					detailIntent.putExtra("app_title", item.getName());
					vActivity.startActivity(detailIntent);
				} else {
					if (!CommonUtil.isNull(item.getUrl())) {
						Intent intent = new Intent(vActivity,
								WebViewActivity.class);
						intent.putExtra("url", item.getUrl());
						intent.putExtra("title", item.getName());
						vActivity.startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * 请求网络
	 */
	private void requestTask(int pageno) {
		// Requests page pageno for the current user with a fixed 0 argument and the app channel;
		// the returned flag replaces task_flag.
		task_flag = HttpRequest.tasklistRequest(vActivity,
				Common.getInstance().getUid(vActivity), 0, pageno,
				Common.getChannel(vActivity));
	}

	@Override
	public void onHttpFail(int errorCode, long flag) {
		// Only the newest request's failure is posted to the handler; super is called for every
		// callback.
		if (task_flag == flag) {
			Message msg = new Message();
			msg.what = REQUEST_FAIL;
			msg.arg1 = errorCode;
			mHandler.sendMessage(msg);
		}
		super.onHttpFail(errorCode, flag);
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		if (task_flag == flag) {
			Message msg = new Message();
			msg.what = REQUEST_SUCCESS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
	}

	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the ItemHolder stored as the view's tag, so child views
			// are looked up only when a row is inflated.
			ItemHolder holder = null;
			if (convertView == null) {
				convertView = vInflater.inflate(R.layout.zhuan_edit_item, null);
				holder = new ItemHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_simple);
				holder.gold = (TextView) convertView.findViewById(R.id.tv_gold);
				holder.status = (TextView) convertView
						.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			AppItem item = (AppItem) getItem(position);
			if (item != null) {
				holder.title.setText(item.getName());
				// The short description is rendered from HTML markup.
				holder.content.setText(Html.fromHtml(item.getSimple_des()));
				holder.gold.setText("+"+item.getGold());
				// The status label is made visible on each bind, and isComplete chooses which of
				// its two texts it shows.
				holder.status.setVisibility(View.VISIBLE);
				if(item.isComplete()){
					holder.status.setText("打开体验");
				}else{
					holder.status.setText("下载安装");
				}
				
				imageLoader.displayImage(item.getIcon(), holder.icon, options);
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's child views between getView calls.
	 */
	private class ItemHolder {
		public ImageView icon;
		public TextView title;
		public TextView content;
		public TextView gold;
		public TextView status;
	}
}
