/*
 * Lists the user's slide-earning records page by page in an XListView. A refresh resets pageNo to
 * 1 and load-more raises it. Each request stores its flag, so only the newest response reaches
 * mHandler. mHandler parses lists into Slider items, replaces or appends them, and turns load-more
 * on while allpage exceeds pageNo. The inner Adapter draws slider_items with a view holder.
 */
package com.lorleza.android.ui.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.XListView;
import com.lorleza.android.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySliderActivity extends BaseActivity implements View.OnClickListener {
	private XListView listView;
	private ArrayList<Slider> slider_items;
	private Adapter adapter;
	private int pageNo = 1;
	/**
	 * Each new request overwrites this flag, so a late answer for an earlier page is not applied.
	 */
	private long flag_request;
	private final int REQUEST_FAIL = -100;
	private final int REQUEST_SUCCESS = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_slider_record);
		initUI();
	}

	private void initUI() {
		((TextView) findViewById(R.id.tv_title)).setText("滑屏赚取记录");
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		slider_items = new ArrayList<>();
		listView = (XListView) findViewById(R.id.lv_join_activity);
		adapter = new Adapter();
		listView.setAdapter(adapter);
		// Load-more stays off until a response reports more pages than the current one.
		listView.setPullLoadEnable(false);
		listView.setDivider(null);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// a refresh reloads from the first page so the list is replaced
				pageNo = 1;
				request(pageNo);
			}

			@Override
			public void onLoadMore() {
				request(++pageNo);
			}
		});
		listView.updateHeaderHeight(CommonUtil.dip2px(mActivity, 60));
		listView.startRefresh();
	}

	private void request(int pageno) {
		flag_request = HttpRequest.sliderhistory(mActivity, Common.getInstance().getUid(mActivity), pageno);
	}

	@Override
	public void onHttpFail(int e, long flag) {
		if (flag == flag_request) {
			mHandler.sendEmptyMessage(REQUEST_FAIL);
		}
		super.onHttpFail(e, flag);
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		if (flag_request == flag) {
			Message msg = new Message();
			msg.what = REQUEST_SUCCESS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				// The refresh indicator is stopped before parsing, so it ends even when the body
				// is empty or invalid.
				listView.stopRefresh();
				String result = String.valueOf(msg.obj);
				if (!CommonUtil.isNull(result)) {
					try {
						JSONObject json = new JSONObject(result);
						if (json.optInt("status") == 200) {
							ArrayList<Slider> items = paramRecord(json);
							// An empty page changes neither the list nor the load-more state, so
							// after a refresh that returns no records the previous items remain.
							if (items != null && items.size() > 0) {
								int total = json.optInt("allpage");
								if (pageNo == 1) {
									slider_items.clear();
								}
								slider_items.addAll(items);
								// For example, with allpage 3, page 2 keeps load-more on and page
								// 3 turns it off.
								if (total > pageNo) {
									listView.setPullLoadEnable(true);
								} else {
									listView.setPullLoadEnable(false);
								}
							}
							// Called for every status-200 response, even when nothing was added.
							adapter.notifyDataSetChanged();
						} else {
							CommonUtil.showErrorMsg(mActivity, json);
						}
					} catch (Exception e) {
						// Parse errors are only logged; the list keeps its current items.
						e.printStackTrace();
					}
				}

				break;

			case REQUEST_FAIL:
				listView.stopRefresh();
				// a failed page is taken back, so the next load-more asks for it again
				if (pageNo > 1) pageNo--;
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Entries that are not JSON objects are skipped, and missing fields fall back to the opt
	 * defaults of 0 or an empty string. The gold amount is read from the key glod.
	 */
	private ArrayList<Slider> paramRecord(JSONObject json) {
		ArrayList<Slider> items = new ArrayList<>();
		JSONArray itemsJson = json.optJSONArray("lists");
		if (itemsJson != null && itemsJson.length() > 0) {
			for (int i = 0; i < itemsJson.length(); i++) {
				JSONObject itemJson = itemsJson.optJSONObject(i);
				if (itemJson != null) {
					Slider bean = new Slider();
					bean.setId(itemJson.optInt("id"));
					bean.setTime(itemJson.optLong("slide_time"));
					bean.setTitle(itemJson.optString("title"));
					bean.setGold(itemJson.optInt("glod"));
					items.add(bean);
				}
			}
		}
		return items;
	}

	/**
	 * Plain holder for one record; time keeps the raw slide_time value as received.
	 */
	class Slider {
		private int id;
		private String title;
		private int gold;
		private long time;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getGold() {
			return gold;
		}

		public void setGold(int gold) {
			this.gold = gold;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}
	}

	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return slider_items.size();
		}

		@Override
		public Slider getItem(int position) {
			return slider_items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JoinItem join = null;
			// A new row is inflated only when no recycled view is offered; its text views are kept
			// in a JoinItem tag, so later reuse skips findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.my_slider_record_item, null);
				join = new JoinItem();
				join.tv_join_time = (TextView) convertView.findViewById(R.id.tv_join_time);
				join.tv_join_status = (TextView) convertView.findViewById(R.id.tv_join_status);
				convertView.setTag(join);
			} else {
				join = (JoinItem) convertView.getTag();
			}
			Slider item = getItem(position);
			if (item != null) {
				// slide_time is in seconds
				join.tv_join_time.setText(CommonUtil.longToTime(item.getTime() * 1000, 12));
				// For a record titled X with gold 5, this shows X,获取 5 金币.
				join.tv_join_status.setText(item.getTitle() + ",获取 " + item.getGold() + " 金币");
			}
			return convertView;
		}
	}

	/**
	 * View holder for one record row, stored as that row's tag.
	 */
	class JoinItem {
		TextView tv_join_time;
		TextView tv_join_status;
	}
}
