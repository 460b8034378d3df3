/*
 * Shows the invite records for the uid held by Common as a paged, pull-to-refresh list. A refresh
 * asks the server for page 1, and load-more asks for the next page. Each HTTP callback is checked
 * against the flag of the latest request and then posted to mHandler. The handler parses the JSON,
 * fills the shared items list, switches load-more on or off from the page count, and tells the
 * adapter to redraw. The adapter reads the same items list, and tapping a row opens a messaging
 * screen for that invitee.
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
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.XListView;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyInviteRecordListActivity extends BaseActivity implements View.OnClickListener {
	
	public static String INFO_TYPE = "info_type";
	
	private LinearLayout ll_back;
	private XListView listview;
	private TextView tv_title;
	
	/**
	 * Holds the flag returned by the most recent request. Callbacks that carry any other flag are
	 * ignored, so only the newest request's answer reaches the list.
	 */
	private long request_flag = 0L;
	private Adapter adapter;
	
	private ArrayList<InviteDetail> items;
	
	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;
	
	/**
	 * Holds the page last asked for, starting at 1. A refresh resets it, load-more raises it
	 * before asking, and a failure lowers it again.
	 */
	private int pageNo = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_invite_record_list);

		items = new ArrayList<InviteDetail>();
		
		initUI();
	}
	
	private void initUI() {
		listview = (XListView) findViewById(R.id.listview);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		adapter = new Adapter();
		listview.setAdapter(adapter);
		// Load-more stays off until a response shows that more pages exist.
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
				// The page number is raised before the call, so pageNo already holds the new page
				// when its response is handled. For example, after page 1 has loaded, load-more
				// asks for page 2.
				requestTask((++pageNo));
			}
		});
		listview.updateHeaderHeight(CommonUtil.dip2px(mActivity, 60f));
		listview.startRefresh();
	}
	
	private void requestTask(int pno) {
		request_flag = HttpRequest.inviteRecordRequest(mActivity, 
				Common.getInstance().getUid(mActivity), 
				pno);
	}
	
	@Override
	public void onHttpFail(int statusCode, long flag) {
		// Answers to older requests are dropped here but are still passed to the base class.
		if (request_flag == flag) {
			Message msg = new Message();
			msg.what = REQUEST_FAIL;
			msg.arg1 = statusCode;
			mHandler.sendMessage(msg);
		}
		super.onHttpFail(statusCode, flag);
	}
	
	@Override
	public void onHttpSuccess(String result, long flag) {
		if (request_flag == flag) {
			Message msg = new Message();
			msg.what = REQUEST_SUCCESS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
	}
	
	/**
	 * The handler is created as a field with the no-argument constructor. It is therefore bound to
	 * the looper of the thread that builds the activity, and the list views are updated on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUCCESS:
				// The refresh indicator is stopped before parsing, so it ends even if parsing
				// throws.
				listview.stopRefresh();
				String result = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(result);
					if (json.optInt("status") == 200) {
						int total = json.optInt("allpage");
						// Only page 1 replaces the list; later pages are appended to the rows
						// already shown.
						if (pageNo == 1) {
							items.clear();
						}
						JSONArray itemsJson = json.optJSONArray("content");
						for (int i = 0; i < itemsJson.length(); i++) {
							JSONObject item = itemsJson.optJSONObject(i);
							InviteDetail detail = new InviteDetail();
							detail.setId(item.optString("id"));
							detail.setInvite_uid(item.optLong("invited_uid"));
							detail.setGold(item.optInt("gold"));
							detail.setActivite_time(item.optLong("activite_time"));
							LogUtil.i(
									item.optString("id") + "::"+
									item.optString("invited_uid") + "::"+
									item.optLong("activite_time"));
							items.add(detail);
						}
						// The server reports the page count in allpage. For example, with allpage
						// 3, pages 1 and 2 leave load-more on, and page 3 turns it off.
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
					// A parse error is only printed, and the list keeps its previous rows.
					e.printStackTrace();
				}
				break;
			case REQUEST_FAIL:
				listview.stopRefresh();
				// a failed page is taken back, so the next load-more asks for it again
				if (pageNo > 1) pageNo--;
				CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
				break;
			default:
				break;
			}
		};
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
	
	private class Adapter extends BaseAdapter {
		
		public int getCount() {
			return items.size();
		}

		@Override
		public InviteDetail getItem(int index) {
			return items.get(index);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the adapter gives no stable ids.
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if (convertView == null ) {
				convertView = mInflater.inflate(R.layout.my_invite_record_list_item, null);
				holder = new ItemHolder();
				holder.tv_line_uid = (TextView) convertView.findViewById(R.id.tv_line_uid);
				holder.tv_income_gold = (TextView) convertView.findViewById(R.id.tv_income_gold);
				holder.tv_invite_time = (TextView) convertView.findViewById(R.id.tv_invite_time);
				holder.ll_invite_detail = (LinearLayout) convertView.findViewById(R.id.ll_invite_detail);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			
			final InviteDetail item = getItem(position);
			if (item != null) {
				holder.tv_line_uid.setText(String.valueOf( item.getInvite_uid()));
				holder.tv_income_gold.setText(String.valueOf(item.getGold()));
				// activite_time is multiplied by 1000 to turn seconds into milliseconds. For
				// example, 1500 becomes 1500000.
				holder.tv_invite_time.setText(
						CommonUtil.longToTime(
								(item.getActivite_time()*1000L), 0));
				// The listener is replaced on every bind, so a recycled row opens the uid of its
				// current item, not the item it showed before.
				holder.ll_invite_detail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, SendMessageActivity.class);
						intent.putExtra(SendMessageActivity.TO_UID, item.getInvite_uid());
						mActivity.startActivity(intent);
					}
				});
			}
			
			return convertView;
		}
	}
	
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ItemHolder{
		public TextView tv_line_uid;
		public TextView tv_income_gold;
		public TextView tv_invite_time;
		public LinearLayout ll_invite_detail;
	}
	
	/**
	 * Holds one parsed invite record. The handler fills it from the JSON keys id, invited_uid,
	 * gold and activite_time.
	 */
	public class InviteDetail {
		private String id;
		private Long invite_uid;
		private int gold;
		private long activite_time;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public long getInvite_uid() {
			return invite_uid;
		}
		public void setInvite_uid(long invite_uid) {
			this.invite_uid = invite_uid;
		}
		public int getGold() {
			return gold;
		}
		public void setGold(int gold) {
			this.gold = gold;
		}
		public long getActivite_time() {
			return activite_time;
		}
		public void setActivite_time(long activite_time) {
			this.activite_time = activite_time;
		}
		
	}
}
