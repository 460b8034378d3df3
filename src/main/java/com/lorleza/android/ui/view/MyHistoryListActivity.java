/*
 * Shows a paged list of text records for the current user, fetched from the server and rendered as
 * HTML in an XListView. The int extra INFO_TYPE picks the record kind (default 1), which sets the
 * title and is sent with every request. Pull-to-refresh resets to page 1 and load-more asks for
 * the next page. Each HTTP callback is matched against request_flag and forwarded to mHandler,
 * which parses the JSON, updates items and the adapter, and enables load-more only while pages
 * remain.
 */
package com.lorleza.android.ui.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHistoryListActivity extends BaseActivity implements View.OnClickListener{
	
	public static String INFO_TYPE = "info_type";
	
	/**
	 * Flag returned by the latest request; callbacks carrying any other flag are ignored, so a
	 * response to an earlier request cannot overwrite newer data.
	 */
	private long request_flag = 0;
	
	private XListView listview;
	
	private Adapter adapter;
	
	private LinearLayout ll_back;
	
	private TextView tv_title;
	
	private ArrayList<String> items;
	
	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;
	
	/**
	 * Only 1 and 2 set a title; any other value leaves the layout's title text as it is but is
	 * still sent as the request type.
	 */
	private int type = 0;
	
	private int pageNo = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_history_list);
		type = getIntent().getIntExtra(INFO_TYPE, 1);
		items = new ArrayList<String>();
		initUI();
	}
	
	private void initUI() {
		listview = (XListView) findViewById(R.id.listview);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		if (type == 1) {
			tv_title.setText("赚取记录");
		}else if (type == 2) {
			tv_title.setText("兑换记录");
		}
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
				// pageNo is advanced before the response arrives; the success handler compares
				// against the new value and the fail handler steps it back.
				requestTask(++pageNo);
			}
		});
		listview.updateHeaderHeight(CommonUtil.dip2px(mActivity, 60));
		listview.startRefresh();
	}
	
	private void requestTask(int pno){
		request_flag = HttpRequest.historylistRequest(mActivity,Common.getInstance().getUid(mActivity),type,pno);
	}
	
	@Override
	public void onHttpFail(int errorCode, long flag) {
		if (request_flag == flag) {
			// The result is handed to mHandler instead of touching views here, so list and adapter
			// updates run in handleMessage on the handler's looper.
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
						int total = json.optInt("pagetotal");
						// A first page replaces the list; later pages append. With pagetotal 3,
						// page 2 keeps load-more on (3 > 2) and page 3 turns it off.
						if (pageNo == 1) {
							items.clear();
						}
						// If "history" is missing, optJSONArray gives null and the loop throws;
						// the catch below then skips the load-more and notify steps.
						JSONArray itemsJson = json.optJSONArray("history");
						for (int i = 0; i < itemsJson.length(); i++) {
							items.add(itemsJson.optString(i));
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
		public TextView tvInfo;
	}
	
	private class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public String getItem(int index) {
			return items.get(index);
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.my_history_list_item,
						null);
				holder = new ItemHolder();
				holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			String item = getItem(position);
			// Each record string is parsed as HTML, so markup sent by the server shows as styled
			// text.
			holder.tvInfo.setText(Html.fromHtml(item));
			return convertView;
		}
	}
}
