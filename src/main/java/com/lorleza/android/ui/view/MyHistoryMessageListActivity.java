/*
 * Lists the current user's past messages page by page and lets the user act on a row. A tap opens
 * SendMessageActivity to reply to the sender, and a long press copies the message text to the
 * clipboard. Requests go through requestTask, and both HTTP callbacks pass only the response
 * matching request_flag to mHandler. mHandler turns each JSON entry into a HistoryRecordDetail,
 * fills items and refreshes the adapter. Refresh restarts at page 1, load-more increments pageNo
 * before requesting, and a failure steps it back.
 */
package com.lorleza.android.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.XListView;
import com.lorleza.android.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHistoryMessageListActivity extends BaseActivity implements View.OnClickListener{
	
	public static String INFO_TYPE = "info_type";
	
	/**
	 * Holds the flag of the newest request; onHttpSuccess and onHttpFail drop responses that carry
	 * an older flag.
	 */
	private long request_flag = 0;
	
	private XListView listview;
	
	private Adapter adapter;
	
	private LinearLayout ll_back;
	
	private TextView tv_title;
	
	/**
	 * Shared by mHandler, which fills it, the adapter, which reads it, and both click listeners,
	 * which index into it.
	 */
	private ArrayList<HistoryRecordDetail> items;
	
	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;
	
	private int pageNo = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_history_message_list);
		items = new ArrayList<HistoryRecordDetail>();
		initUI();
	}
	
	private void initUI() {
		listview = (XListView) findViewById(R.id.listview);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("历史消息");
		adapter = new Adapter();
		listview.setAdapter(adapter);
		listview.setPullLoadEnable(false);
		listview.setDivider(null);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				pageNo = 1;
				requestTask(1);
			}
			
			@Override
			public void onLoadMore() {
				requestTask(++pageNo);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				HistoryRecordDetail item = null;
				try {
					// The list position is one ahead of the index in items, so position 1 maps to
					// items[0]. An index outside the list throws, the exception is swallowed, and
					// item stays null, so the tap does nothing.
					item = items.get(position-1);
				} catch (Exception e) {
				}
				if (item != null) {
					// A sender uid of 0 marks a system message, which cannot be replied to.
					// Because optLong gives 0 for a missing or non-numeric uid, such entries also
					// count as system messages.
					if (String.valueOf(item.getSend_uid()).equals("0")) {
						Toast.makeText(mActivity, "不能给系统发消息", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(mActivity, SendMessageActivity.class);
						intent.putExtra(SendMessageActivity.TO_UID, item.getSend_uid());
						mActivity.startActivity(intent);
					}
				}
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				HistoryRecordDetail item = null;
				try {
					// Same one-off shift as the tap handler; an out-of-range press copies nothing
					// but still consumes the event.
					item = items.get(position-1);
				} catch (Exception e) {
				}
				if (item != null) {
					CommonUtil.setClipboard(mActivity, item.getMsg_content());
					Toast.makeText(mActivity, "成功复制", Toast.LENGTH_LONG).show();
				}
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
		listview.updateHeaderHeight(CommonUtil.dip2px(mActivity, 60));
		listview.startRefresh();
	}
	
	private void requestTask(int pno){
		request_flag = HttpRequest.historyMessageRequest(mActivity,Common.getInstance().getUid(mActivity),pno);
	}
	
	@Override
	public void onHttpFail(int errorCode, long flag) {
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
		if (request_flag == flag) {
			Message msg = new Message();
			msg.what = REQUEST_SUCCESS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
	}
	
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
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUCCESS:
				listview.stopRefresh();
				String result = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(result);
					if (json.optInt("status") == 200) {
						// The page count comes from "allpage"; with allpage 4, page 3 leaves
						// load-more on and page 4 turns it off.
						int total = json.optInt("allpage");
						if (pageNo == 1) {
							items.clear();
						}
						// Entries missing a field get org.json defaults: empty strings for id and
						// content, and 0 for uid and create_time. If "content" itself is absent,
						// the array is null and the loop throws into the catch, which skips the
						// notify.
						JSONArray itemsJson = json.optJSONArray("content");
						for (int i = 0; i < itemsJson.length(); i++) {
							JSONObject item = itemsJson.optJSONObject(i);
							HistoryRecordDetail detail = new HistoryRecordDetail();
							detail.setId(item.optString("id"));
							detail.setSend_uid(item.optLong("uid"));
							detail.setMsg_content(item.optString("content"));
							detail.setCreate_time(item.optLong("create_time"));
							items.add(detail);
						}
						if (total > pageNo) {
							listview.setPullLoadEnable(true);
						}else {
							listview.setPullLoadEnable(false);
						}
						adapter.notifyDataSetChanged();
					}else{
						CommonUtil.showErrorMsg(mActivity,json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_FAIL:
				listview.stopRefresh();
				// a failed page is taken back, so the next load-more asks for it again
				if (pageNo > 1) pageNo--;
				CommonUtil.showNetErrorMsg(mActivity,msg.arg1);
				break;
			default:
				break;
			}
		}

	};
	
	private class ItemHolder{
		public TextView tv_send_uid;
		public TextView tv_message_content;
		public TextView tv_receive_time;
		public ImageView iv_icon;
	}
	
	private class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public HistoryRecordDetail getItem(int index) {
			return items.get(index);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.my_history_message_list_item,null);
				holder = new ItemHolder();
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_send_uid = (TextView) convertView.findViewById(R.id.tv_send_uid);
				holder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
				holder.tv_receive_time = (TextView) convertView.findViewById(R.id.tv_receive_time);
				convertView.setTag(holder);
			}else{
				holder = (ItemHolder) convertView.getTag();
			}
			HistoryRecordDetail item = getItem(position);
			if (item != null) {
				// Uid 0 is shown as the system sender with the system icon; any other uid is shown
				// as its number with the member icon. Both branches set the text and the icon, so
				// a recycled row keeps nothing from its previous item.
				if (String.valueOf(item.getSend_uid()).equals("0")) {
					holder.tv_send_uid.setText("系统");
					holder.iv_icon.setImageResource(R.drawable.message_system);
				}else{
					holder.iv_icon.setImageResource(R.drawable.message_member);
					holder.tv_send_uid.setText(String.valueOf(item.getSend_uid()));
				}
				holder.tv_message_content.setText(item.getMsg_content());
				// create_time is multiplied by 1000 before formatting (60 becomes 60000); 12 is
				// passed through as longToTime's second argument.
				holder.tv_receive_time.setText(CommonUtil.longToTime(item.getCreate_time()*1000, 12));
			}
			return convertView;
		}
	}
	
	/**
	 * Plain holder for one message row, built only in mHandler from a JSON entry. send_uid also
	 * serves as the system-sender marker when it is 0.
	 */
	public class HistoryRecordDetail {
		private String id;
		private long send_uid;
		private String msg_content;
		private long create_time;

		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}

		/**
		 * @param id
		 *            the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}

		/**
		 * @return the send_uid
		 */
		public long getSend_uid() {
			return send_uid;
		}

		/**
		 * @param send_uid
		 *            the send_uid to set
		 */
		public void setSend_uid(long send_uid) {
			this.send_uid = send_uid;
		}

		/**
		 * @return the msg_content
		 */
		public String getMsg_content() {
			return msg_content;
		}

		/**
		 * @param msg_content
		 *            the msg_content to set
		 */
		public void setMsg_content(String msg_content) {
			this.msg_content = msg_content;
		}

		/**
		 * @return the create_time
		 */
		public long getCreate_time() {
			return create_time;
		}

		/**
		 * @param create_time
		 *            the create_time to set
		 */
		public void setCreate_time(long create_time) {
			this.create_time = create_time;
		}
	}
	
}
