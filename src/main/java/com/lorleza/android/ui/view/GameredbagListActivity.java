/*
 * Lists who grabbed today's red bags, page by page, under a header of totals. Pull-to-refresh
 * resets pageNo to 1 and load-more increments it. Each request's flag goes into request_flag, so
 * the callbacks forward only the latest reply to mHandler. On page 1 the handler replaces the
 * header fields and clears items; on every page it appends entries, and pagetotal decides whether
 * load-more stays enabled. The adapter renders each item with its rank, uid, gold and time of day.
 */
package com.lorleza.android.ui.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpGameRequest;
import com.lorleza.android.ui.XListView;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @功能 抢红包列表;
 */
public class GameredbagListActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_data;
	private TextView tv_detail;
	private XListView listview;
	private Adapter adapter;
	private ArrayList<OrderItem> items;
	/**
	 * Only the newest request's flag is kept, so the callbacks drop a reply to an earlier request
	 * that is still pending.
	 */
	private long request_flag = 0;
	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;
	/**
	 * The page the latest request asked for; the handler reads it to tell whether a reply is page
	 * 1 and whether more pages remain.
	 */
	private int pageNo = 1;
	private int isreceive = 0;
	private int allgold = 0;
	private int members = 0;
	private int receives = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_game_red_list);
		items = new ArrayList<GameredbagListActivity.OrderItem>();
		listview = (XListView) findViewById(R.id.listview);
		findViewById(R.id.ll_back).setOnClickListener(this);
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		adapter = new Adapter();
		listview.setAdapter(adapter);
		// Load-more starts off and is switched on only after a reply reports more pages.
		listview.setPullLoadEnable(false);
		listview.setDivider(null);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageNo = 1;
				requestTask(pageNo);
			}

			@Override
			public void onLoadMore() {
				// Increments before requesting, so pageNo already names the page in flight; the
				// fail branch steps it back.
				requestTask(++pageNo);
			}
		});
		listview.updateHeaderHeight(CommonUtil.dip2px(mActivity, 60));
		listview.startRefresh();
	}

	private void requestTask(int pageNo) {
		request_flag = HttpGameRequest.redbag_detaillist(mActivity, Common
				.getInstance().getUid(mActivity), pageNo);
	}

	private void refreshUI() {
		if (isreceive == 0) {
			tv_detail.setText("您还未获得今天抢红包的资格");
		} else if (isreceive > 1) {
			tv_detail.setText("今日红包，你已经抢过了哦!");
		} else {

			tv_detail.setText("今日红包12点起开抢哦");
		}
		// With allgold 500, receives 3 and members 10, the line shows a coloured 500 and a
		// coloured 3/10.
		tv_data.setText(Html.fromHtml("红包总金额  <font color='#f4c625'>" + allgold
				+ "</font> 金币，剩余红包 <font color='#f4c625'>" + receives
				+ "/" + members + "</font>"));
	}

	@Override
	public void onHttpFail(int statusCode, long flag_request) {
		super.onHttpFail(statusCode, flag_request);
		if (flag_request == request_flag) {
			mHandler.sendEmptyMessage(REQUEST_FAIL);
		}
	}

	@Override
	public void onHttpSuccess(String result, long flag_request) {
		super.onHttpSuccess(result, flag_request);
		if (flag_request == request_flag) {
			Message msg = new Message();
			msg.what = REQUEST_SUCCESS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUCCESS:
				// Stops the refresh indicator before parsing, so it ends even when the body fails
				// to parse.
				listview.stopRefresh();
				String result = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(result);
					if (json.optInt("status") == 200) {
						int total = json.optInt("pagetotal");
						// Header fields and the list are reset only for page 1; later pages are
						// appended to what is already shown.
						if (pageNo == 1) {
							isreceive = json.optInt("isreceive");
							allgold = json.optInt("allcount");
							members = json.optInt("members");
							receives = json.optInt("receives");
							items.clear();
							refreshUI();
						}
						// optJSONArray gives null when the key is missing; the loop then throws,
						// and the catch-all below absorbs the exception before the adapter is
						// notified.
						JSONArray itemsJson = json.optJSONArray("datails");
						for (int i = 0; i < itemsJson.length(); i++) {
							JSONObject itemJson = itemsJson.optJSONObject(i);
							OrderItem item = new OrderItem();
							item.uid = itemJson.optString("uid");
							item.gold = itemJson.optInt("gold");
							item.time = itemJson.optLong("createtime");
							items.add(item);
						}
						// Example: pagetotal 3 keeps load-more on after pages 1 and 2 and turns it
						// off once page 3 arrives.
						if (total > pageNo) {
							listview.setPullLoadEnable(true);
						} else {
							listview.setPullLoadEnable(false);
						}
						adapter.notifyDataSetChanged();
					} else {
						CommonUtil.showErrorMsg(mActivity, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_FAIL:
				listview.stopRefresh();
				// a failed page is taken back, so the next load-more asks for it again
				if (pageNo > 1) pageNo--;
				CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
				break;
			}
		}
	};

	private class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public OrderItem getItem(int pos) {
			return items.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// hasStableIds is not overridden and stays false, so this constant id is not used as a
			// row identity.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			// Each row view is inflated once and its TextViews cached in an ItemHolder set as its
			// tag; recycled rows reuse that holder.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.my_game_redbag_list_item, null);
				holder = new ItemHolder();
				holder.tv_order = (TextView) convertView
						.findViewById(R.id.tv_order);
				holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_gold = (TextView) convertView
						.findViewById(R.id.tv_gold);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// Both branches set the colour, so a recycled row never keeps the colour of its
			// previous position; only the first three ranks get main_color.
			if (position < 3) {
				holder.tv_order.setTextColor(mActivity.getResources().getColor(
						R.color.main_color));
			} else {
				holder.tv_order.setTextColor(mActivity.getResources().getColor(
						R.color.title_font));
			}
			OrderItem item = getItem(position);
			// Rank is position plus one, so the item at position 0 shows 1.
			holder.tv_order.setText((position + 1) + ".");
			holder.tv_id.setText(item.uid);
			holder.tv_gold.setText(item.gold + "金币");
			holder.tv_time.setText(longToTimeDate(item.time));
			return convertView;
		}
	}

	private class ItemHolder {
		public TextView tv_order;
		public TextView tv_id;
		public TextView tv_time;
		public TextView tv_gold;
	}

	/**
	 * One parsed list entry; time holds createtime as read by optLong, and 0 when it is missing.
	 */
	protected class OrderItem {
		private int gold;
		public String uid;
		public long time;
	}

	/**
	 * SimpleDateFormat formats a Long as milliseconds since the epoch in the device's default time
	 * zone. Here kk counts hours from 1 to 24, so five past midnight shows as 24:05:00.
	 */
	private String longToTimeDate(long l) {
		LogUtil.v(String.valueOf(l));
		String format = "kk:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(l);
	}
}
