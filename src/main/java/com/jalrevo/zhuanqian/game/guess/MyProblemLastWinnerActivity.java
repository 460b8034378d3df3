/*
 * Shows last week's winner ranking for the guessing game: a date range, a lucky user and a list of
 * uid, score and rank rows. When the screen opens, initUI sets up the pull-to-refresh list and
 * starts a refresh; its onRefresh listener calls requestTask, which sends the HTTP request and
 * keeps its flag. The HTTP callbacks pass only responses with that flag to mHandler as messages.
 * The handler runs on the main thread, parses the JSON into items and notifies the adapter, which
 * draws each row from items.
 */
package com.jalrevo.zhuanqian.game.guess;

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
import com.jalrevo.zhuanqian.been.ProblemPaihangBean;
import com.lorleza.android.http.HttpGameRequest;
import com.lorleza.android.ui.XListView;
import com.lorleza.android.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyProblemLastWinnerActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Flag returned by the latest ranking request; the HTTP callbacks compare against it so
	 * responses to other requests are not handled here.
	 */
	private long request_flag = 0;

	private TextView tv_lucky_user, tv_time_last;
	private XListView listview;

	/**
	 * Message codes sent to mHandler by onHttpSuccess and onHttpFail.
	 */
	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;

	/**
	 * Row view holder kept in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private static class ItemPaiming {
		public TextView tv_userid;
		public TextView tv_jifen;
		public TextView tv_key;

	}

	public static String INFO_TYPE = "info_type";


	/**
	 * Backing list for Adapter; it is filled only by mHandler on the main thread and followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<ProblemPaihangBean> items;

	private Adapter adapter;

	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ProblemPaihangBean getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemPaiming item_key = null;
			// A recycled row already carries its holder in its tag; only a new row is inflated and
			// bound.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.last_winner_list_item,
						null);
				item_key = new ItemPaiming();
				item_key.tv_userid = (TextView) convertView
						.findViewById(R.id.tv_userid);
				item_key.tv_jifen = (TextView) convertView
						.findViewById(R.id.tv_jifen);
				item_key.tv_key = (TextView) convertView
						.findViewById(R.id.tv_key);
				convertView.setTag(item_key);
			} else {
				item_key = (ItemPaiming) convertView.getTag();
			}

			final ProblemPaihangBean item = getItem(position);
			number_count += 1;
			item_key.tv_userid.setText(String.valueOf(item.getUid()));
			item_key.tv_jifen.setText(String.valueOf(item.getJinfen()));
			// The key column shows the bean's key, which the handler fills from the ranking field.
			item_key.tv_key.setText(String.valueOf(item.getKey()));
			item_key.tv_key.setVisibility(View.VISIBLE);

			return convertView;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.problem_last_winner);
		findViewById(R.id.tv_problem_back).setOnClickListener(this);

		initUI();
	}

	private void initUI() {
		tv_lucky_user = (TextView) findViewById(R.id.tv_lucky_user);
		tv_time_last = (TextView) findViewById(R.id.tv_time_last);

		listview = (XListView) findViewById(R.id.listview);
		items = new ArrayList<ProblemPaihangBean>();
		adapter = new Adapter();
		listview.setAdapter(adapter);
		// Only pull-to-refresh is used, so onLoadMore is left empty.
		listview.setPullLoadEnable(false);
		listview.setDivider(null);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				requestTask();
			}

			@Override
			public void onLoadMore() {

			}
		});
		listview.updateHeaderHeight(CommonUtil.dip2px(mActivity, 60.0F));
		// Opens the screen refreshing; the request itself is sent from onRefresh.
		listview.startRefresh();
	}

	private void requestTask() {
		request_flag = HttpGameRequest.requestProblemRankinglist(mActivity,
				Common.getInstance().getUid(mActivity));
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		// Responses with any other flag are ignored here but still reach the superclass below.
		if (request_flag == flag) {
			Message msg = new Message();
			msg.what = REQUEST_SUCCESS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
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
 
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUCCESS:
				// The refresh header is stopped on both success and failure so it never stays
				// spinning.
				listview.stopRefresh();
				String result = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(result);
					int status = json.optInt("status");
					if (status == 200) {
						// The server sends seconds, so each value is multiplied by 1000 to get
						// milliseconds before formatting.
						String start_week = CommonUtil.longToTime(Long.valueOf(json.optString("start_week"))*1000,5);
						String last_week = CommonUtil.longToTimeDate(Long.valueOf(json.optString("last_week"))*1000,5);
						String  start_week_s []= start_week.split("-");
						// start_week must split on "-" into at least three parts; for parts A, B,
						// C the label reads A年B月C日~ followed by last_week and 日.
						tv_time_last.setText(start_week_s[0]+"年"+start_week_s[1]+"月"+start_week_s[2]+"日~"+last_week+"日");
						
						String lucky = json.optString("lucky");
						tv_lucky_user.setText(lucky);
						JSONArray itemsJson = json.optJSONArray("list");
						// The old rows are cleared only when the new list has entries, so an empty
						// list keeps the previous rows on screen.
						if(itemsJson != null&& itemsJson.length() > 0){
							items.clear();
						}
						for(int i = 0; i < itemsJson.length(); i++){
							JSONObject item = itemsJson.optJSONObject(i);
							ProblemPaihangBean bean = new ProblemPaihangBean();
							bean.setUid(item.optString("uid"));
							bean.setJinfen(item.optString("u_score"));
							// The ranking is stored as the bean's key and shown in the key column.
							bean.setKey(item.optInt("ranking"));
							items.add(bean);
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
				CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
				break;
			}
		};
	};
private	int	number_count=0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button just closes the screen.
		case R.id.tv_problem_back:
			finish();
			break;
		}
	}
}
