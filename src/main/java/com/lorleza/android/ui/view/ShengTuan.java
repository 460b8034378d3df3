/*
 * Shows a paged list of group-buy deals in an XListView. Pull-to-refresh loads page 1 and
 * load-more asks for the next page through HttpRequest.tuanlist. Each request returns a flag that
 * is kept in request_flag, and the HTTP callbacks post a message to mHandler only when their flag
 * matches. mHandler parses the JSON reply, decides from the page total whether load-more is
 * offered, and appends the parsed Groupon items to the shared items list that the inner Adapter
 * renders. The listener and the handler share pageNo: it is raised before a load-more request and
 * lowered again when that request fails.
 */
package com.lorleza.android.ui.view;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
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
import com.jalrevo.zhuanqian.been.Groupon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.XListView;
import com.lorleza.android.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 团购列表
 * 
 */
public class ShengTuan extends BaseView {
	private XListView listview;
	private Adapter adapter;
	private ArrayList<Groupon> items;
	/**
	 * Flag of the latest request. Each new request overwrites it, so only the newest response is
	 * acted on.
	 */
	private long request_flag = 0;

	private int pageNo = 1;
	/**
	 * Page count from the allpage field of the last successful reply. It is compared with pageNo
	 * to decide whether load-more stays enabled.
	 */
	private int totalPageNo = 1;
	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;

	/**
	 * Set only after a reply with status 200, so init keeps starting a refresh until a first load
	 * succeeds.
	 */
	private boolean isLoad = false;
	/**
	 * Built with no looper argument, so it runs on the thread that created this view. The
	 * callbacks post here, and all list and adapter changes happen in handleMessage.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				// stopRefresh is called for both outcomes, so the header leaves its loading state
				// either way.
				listview.stopRefresh();
				String result = String.valueOf(msg.obj);
				if (!"".equals(result)) {
					try {
						JSONObject json = new JSONObject(result);
						int status = json.optInt("status");
						if (status == 200) {
							isLoad = true;
							totalPageNo = json.optInt("allpage");
							// Example: allpage 3 with pageNo 2 keeps load-more on; at pageNo 3 it
							// is turned off.
							if (totalPageNo > pageNo) {
								listview.setPullLoadEnable(true);
							} else {
								listview.setPullLoadEnable(false);
							}
							ArrayList<Groupon> temps = DataModel
									.paramGrouponList(vActivity, result);
							if (temps != null && temps.size() > 0) {
								// Page 1 replaces the list, so a refresh does not append its rows
								// again; later pages append. A null or empty page leaves the list
								// as it was.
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
				// a failed page is taken back, so the next load-more asks for it again
				if (pageNo > 1) pageNo--;
				CommonUtil.showNetErrorMsg(vActivity, msg.arg1);
				break;
			}
		};
	};

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ShengTuan(BaseActivity context) {
		super(context, R.layout.sheng_tuan);
		imageLoader = ImageLoader.getInstance();
		// Deal icons show the default_small stub until they load, and they are cached in memory
		// and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_small).cacheInMemory()
				.cacheOnDisc().build();
		// initUI runs at the end of the constructor, so the listview and adapter exist before init
		// or the handler uses them.
		initUI();
	}

	@Override
	public void init() {
		// A refresh starts only while no load has succeeded. The header height is first set to 60
		// dp, converted to pixels.
		if (!isLoad) {
			listview.updateHeaderHeight(CommonUtil.dip2px(vActivity, 60));
			listview.startRefresh();
		}
		super.init();
	}

	private void initUI() {
		listview = (XListView) findViewById(R.id.listview);
		// Load-more stays off until a reply reports more pages than the current one.
		listview.setPullLoadEnable(false);
		items = new ArrayList<Groupon>();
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
				// pageNo is advanced before the request is sent; a failed request takes it back.
				pageNo++;
				requestTask(pageNo);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * 请求网络
	 */
	private void requestTask(int pageno) {
		// Sends page pageno with the current user's id and stores the returned flag so the
		// callbacks can match it.
		request_flag = HttpRequest.tuanlist(vActivity,
				Common.getInstance().getUid(vActivity), 1, pageno);
	}

	@Override
	public void onHttpFail(int errorCode, long flag) {
		// Callbacks for other requests, such as ones superseded by a newer refresh, only reach
		// super.
		if (request_flag == flag) {
			Message msg = new Message();
			msg.what = REQUEST_FAIL;
			msg.arg1 = errorCode;
			mHandler.sendMessage(msg);
		}
		super.onHttpFail(errorCode, flag);
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		// A matching reply is handed to mHandler as the message object; super is called in every
		// case.
		if (request_flag == flag) {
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
			// Rows are recycled: a new row is inflated and its child views are cached in an
			// ItemHolder tag, while a reused row takes its holder back from the tag.
			ItemHolder holder = null;
			if (convertView == null) {
				convertView = vInflater.inflate(R.layout.sheng_tuan_item, null);
				holder = new ItemHolder();
				holder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_spot = (TextView) convertView
						.findViewById(R.id.tv_spot);
				holder.tv_original = (TextView) convertView
						.findViewById(R.id.tv_original);
				holder.tv_buynum = (TextView) convertView
						.findViewById(R.id.tv_buynum);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			Groupon item = (Groupon) getItem(position);
			if (item != null) {
				holder.tv_title.setText(item.getTitle());
				holder.tv_spot.setText(item.getSpot_price());
				// The original price gets a ￥ prefix and is struck through; the spot price is
				// shown as given.
				holder.tv_original.setText("￥" + item.getOriginal_price());
				holder.tv_original.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				// buy_num is a format string filled with the group count.
				holder.tv_buynum.setText(String.format(
						vActivity.getString(R.string.buy_num),
						item.getGroup_num()));

				imageLoader.displayImage(item.getIcon(), holder.iv_icon,
						options);
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so getView does not look them up again when the row is reused.
	 */
	private class ItemHolder {
		private ImageView iv_icon;
		private TextView tv_title;
		private TextView tv_spot;
		private TextView tv_original;
		private TextView tv_buynum;
	}
}
