/*
 * Shows the activities joined by the uid held by Common as a paged, pull-to-refresh list. A
 * refresh asks for page 1, load-more asks for the next page, and only the callback for the latest
 * request is posted to mHandler. The handler turns the response into JoinActivityBean objects
 * through paramRecord, merges them into join_items, and redraws through the adapter. Tapping a row
 * opens the detail screen for that activity's aid.
 */
package com.lorleza.android.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.been.JoinActivityBean;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.XListView;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyJoinActivity extends BaseActivity implements View.OnClickListener {
	private XListView listView;
	private Adapter adapter;
	private ArrayList<JoinActivityBean> join_items;
	/**
	 * Holds the page last asked for. A refresh resets it to 1, load-more raises it first, and a
	 * failure lowers it.
	 */
	private int pageNo = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_join_activity_main);
		super.onCreate(savedInstanceState);
		initUI();
	}

	private void initUI() {
		((TextView) findViewById(R.id.tv_title)).setText("\u53c3\u4e0e\u6d3b\u52a8\u8bb0\u5f55");
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		join_items = new ArrayList<JoinActivityBean>();
		listView = (XListView) findViewById(R.id.lv_join_activity);
		adapter = new Adapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setDivider(null);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				pageNo = 1;
				request(pageNo);
			}
			
			@Override
			public void onLoadMore() {
				request(++pageNo);
			}
		});
		listView.updateHeaderHeight(CommonUtil.dip2px(mActivity, 60f));
		listView.startRefresh();
	}

	/**
	 * These are message codes for mHandler. REQUEST_SUCCESS equals 200, but it is only a what
	 * value and is separate from the status field checked in the JSON.
	 */
	private final int REQUEST_FAIL = -100;
	private final int REQUEST_SUCCESS = 200;
	/**
	 * Holds the flag of the newest request; responses with any other flag are ignored.
	 */
	private long flag_request;
	private void request(int pageno) {
		flag_request = HttpRequest.joinactivityrecord(mActivity,
				Common.getInstance().getUid(mActivity), pageno);
	}
	
	@Override
	public void onHttpFail(int e, long flag) {
		LogUtil.i("onHttpFail");
		if (flag == flag_request) {
			// No status code is sent with this message, because the failure case shows no message.
			mHandler.sendEmptyMessage(REQUEST_FAIL);
		}
		super.onHttpFail(e, flag);
	}
	
	@Override
	public void onHttpSuccess(String result, long flag) {
		LogUtil.i("onHttpSuccess");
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
				listView.stopRefresh();
				String result = String.valueOf(msg.obj);
				// A response that CommonUtil.isNull rejects is skipped without touching the list.
				if (!CommonUtil.isNull(result)) {
					try {
						JSONObject json = new JSONObject(result);
						if (json.optInt("status") == 200) {
							ArrayList<JoinActivityBean> items = paramRecord(json);
							LogUtil.v("items:" + items.size());
							// paramRecord always returns a list, though it may be empty. When the
							// list is empty, the existing rows and the load-more setting are kept,
							// even on a refresh, and only the redraw below runs.
							if (items != null && items.size() > 0) {
								int total = json.optInt("allpage");
								if (pageNo == 1) {
									join_items.clear();
								}
								join_items.addAll(items);
								// For example, with allpage 2, page 1 turns load-more on and page
								// 2 turns it off.
								if (total > pageNo) {
									listView.setPullLoadEnable(true);
								} else {
									listView.setPullLoadEnable(false);
								}
							}
							adapter.notifyDataSetChanged();
						} else {
							CommonUtil.showErrorMsg(mActivity, json);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case REQUEST_FAIL:
				// A failure ends the refresh animation and shows no message; a failed page is
				// taken back, so the next load-more asks for it again.
				listView.stopRefresh();
				if (pageNo > 1) pageNo--;
				break;
			}
			// The base handler runs after the switch, for every message code.
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}
	
	/**
	 * Builds one bean for each object in the lists array. A missing or empty array gives an empty
	 * list, and entries that are not objects are skipped.
	 */
	private ArrayList<JoinActivityBean> paramRecord(JSONObject json) {
		ArrayList<JoinActivityBean> items = new ArrayList<JoinActivityBean>();
		JSONArray itemsJson = json.optJSONArray("lists");
		if (itemsJson != null && itemsJson.length() > 0) {
			for (int i = 0; i < itemsJson.length(); i++) {
				JSONObject item = itemsJson.optJSONObject(i);
				if (item != null) {
					JoinActivityBean bean = new JoinActivityBean();
					bean.setAid(item.optString("aid"));
					bean.setPart_time(item.optLong("part_time"));
					bean.setStatus(item.optString("status"));
					bean.setTitle(item.optString("title"));
					items.add(bean);
				}
			}
		}
		return items;
	}

	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return join_items.size();
		}

		@Override
		public JoinActivityBean getItem(int position) {
			return join_items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JoinItem join;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.my_join_activity_main_item, null);
				join = new JoinItem();
				join.tv_join_time = (TextView) convertView
						.findViewById(R.id.tv_join_time);
				join.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				join.tv_join_status = (TextView) convertView
						.findViewById(R.id.tv_join_status);
				join.ll_join_activity_record = (LinearLayout) convertView
						.findViewById(R.id.ll_join_activity_record);
				convertView.setTag(join);
			} else {
				join = (JoinItem) convertView.getTag();
			}
			final JoinActivityBean item = getItem(position);
			if (item != null) {
				join.tv_join_time.setText(CommonUtil.longToTime(
						(item.getPart_time()*1000L), 0));
				join.tv_title.setText(item.getTitle());
				join.tv_join_status.setText("[" + item.getStatus() + "]");
				
				// The listener is set again on every bind, so a recycled row opens the aid of the
				// item it shows now.
				join.ll_join_activity_record.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent inIntent = new Intent(mActivity, ShengHuodongDetail.class);
						// The aid is handed to ShengHuodongDetail under the key huodong_detail_id.
						inIntent.putExtra("huodong_detail_id", item.getAid());
						mActivity.startActivity(inIntent);
					}
				});
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's child views in the row's tag, so rebinding a recycled row avoids the lookups.
	 */
	class JoinItem {
		TextView tv_join_time;
		TextView tv_title;
		TextView tv_join_status;
		LinearLayout ll_join_activity_record;
	}
}
