/*
 * Shows this week's quiz ranking in a pull-to-refresh XListView, with the user's own rank and
 * score above it. A refresh triggers requestTask, and the HTTP callbacks forward the matching
 * response to mHandler. mHandler parses the response into ProblemPaihangBean objects in the shared
 * items list, which Adapter draws. The cup view opens the last winners screen.
 */
package com.jalrevo.zhuanqian.game.guess;

import android.content.Intent;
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

public class MyGameProblemPaiHangActivity extends BaseActivity implements View.OnClickListener{
	public static String INFO_TYPE = "info_type";
	private TextView tv_problem_paiming;
	private TextView tv_problem_jifen;
	private XListView listview;
	private Adapter adapter;
	private ArrayList<ProblemPaihangBean> items;
	//http
	private long request_flag = 0l;
	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.problem_paihang);
		
		findViewById(R.id.tv_problem_back).setOnClickListener(this);
		tv_problem_paiming = (TextView) findViewById(R.id.tv_problem_paiming);
		findViewById(R.id.tv_problem_cup).setOnClickListener(this);
		tv_problem_jifen = (TextView) findViewById(R.id.tv_problem_jifen);
		
		initUI();
	}
	
	/**
	* function: initUI
	*/
	private void initUI(){
		listview = (XListView) findViewById(R.id.listview);
		items = new ArrayList<ProblemPaihangBean>();
		adapter = new Adapter();
		listview.setAdapter(adapter);
		// Only pull-to-refresh is used: load-more is disabled and its callback below does nothing.
		listview.setPullLoadEnable(false);
		listview.setDivider(null);
		listview.setXListViewListener(new XListView.IXListViewListener(){

			@Override
			public void onRefresh() {
				// This is the only caller of requestTask, so the ranking is fetched only when the
				// list reports a refresh.
				requestTask();
			}

			@Override
			public void onLoadMore() {
				
			}
		});
		// Converts the 60 dp header height to pixels for the list header.
		listview.updateHeaderHeight(CommonUtil.dip2px(mActivity, 60.0f));
		listview.startRefresh();
	}
	
	/**
	 * function: request the weekly ranking list
	 */
	private void requestTask() {
		request_flag = HttpGameRequest.requestProblemWeekranlist(mActivity, Common.getInstance().getUid(mActivity));
	}
	
	@Override
    /**
     * http获取成功
     */
	public void onHttpSuccess(String result, long flag) {
		// Callbacks for other requests are passed to the superclass without updating this screen.
		if(request_flag == flag){
			Message msg = new Message();
			msg.what = REQUEST_SUCCESS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
	}
	
	@Override
    /**
     * http获取失败
     */
	public void onHttpFail(int errorCode, long flag) {
		if(request_flag == flag){
			Message msg = new Message();
			msg.what = REQUEST_FAIL;
			msg.arg1= errorCode;
			mHandler.sendMessage(msg);
		}
		super.onHttpFail(errorCode, flag);
	}
	
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    		case REQUEST_SUCCESS:
    			// 请求成功，展示数据
    			listview.stopRefresh();
    			String result = String.valueOf(msg.obj);
    			try {
    				JSONObject json = new JSONObject(result);
    				if(json.optInt("status") == 200){
    					// The user's own score and rank are read as strings and shown unchanged,
    					// so a missing key leaves empty text.
    					String uid_score = json.optString("uid_score");
    					String uid_ranking = json.optString("uid_ranking");
    					tv_problem_paiming.setText(uid_ranking);
    					tv_problem_jifen.setText(uid_score);
    					JSONArray itemsJson = json.optJSONArray("list");
    					
    					// The old rows are cleared only when the new list has entries. For
    					// example, with 5 rows shown, a reply with an empty or missing "list"
    					// keeps all 5, while a reply with 3 entries replaces them with 3.
    					if(itemsJson != null && itemsJson.length() > 0){
    						items.clear();
    					}
    					// The null check in the loop condition lets a missing "list" skip the
    					// loop.
    					for(int i=0; itemsJson != null && i<itemsJson.length(); i++){
    						JSONObject item = itemsJson.optJSONObject(i);
    						ProblemPaihangBean bean = new ProblemPaihangBean();
    						bean.setUid(item.optString("uid"));
    						bean.setJinfen(item.optString("score"));
    						bean.setKey(item.optInt("key"));
    						bean.setWeektime(item.optLong("weektime"));
    						items.add(bean);
    					}
    					// Redraws after the rows are replaced. Non-200 replies and parse failures
    					// leave the list as it was.
    					adapter.notifyDataSetChanged();
    				}else {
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
    		default:
    			break;
    		}
    	}
    };
	
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.tv_problem_back:
    		finish();
    		break;
    	case R.id.tv_problem_cup:
    		mActivity.startActivity(new Intent(mActivity, MyProblemLastWinnerActivity.class));
    		break;
    	}
    }
    
	/**
	 * Reads directly from items, so it must only be changed on the handler's thread before
	 * notifyDataSetChanged.
	 */
	private class Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public ProblemPaihangBean getItem(int index) {
			return items.get(index);
		}
		@Override
		public long getItemId(int position) {
			// Every row returns id 0. Rows are told apart only by position.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemPaiming holder;
			// Recycled rows reuse the ItemPaiming stored in the view's tag instead of searching
			// for the four TextViews again.
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.problem_paihang_list_item, null);
				holder=new ItemPaiming();
				holder.tv_userid = (TextView) convertView.findViewById(R.id.tv_userid);
				holder.tv_jifen = (TextView) convertView.findViewById(R.id.tv_jifen);
				holder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
				holder.tv_weekTime = (TextView) convertView.findViewById(R.id.tv_weekTime);
				convertView.setTag(holder);
			}else{
				holder=(ItemPaiming)convertView.getTag();
			}
				
			ProblemPaihangBean item=getItem(position);
			holder.tv_userid.setText(String.valueOf(item.getUid()));
			holder.tv_jifen.setText(String.valueOf(item.getJinfen()));
			holder.tv_key.setText(String.valueOf(item.getKey()));
			holder.tv_key.setVisibility(View.VISIBLE);
			// The week time is shown as a number of seconds.
			holder.tv_weekTime.setText(String.valueOf(item.getWeektime())+"秒");
			// Positions 0–2 show a medal background with no text. Every branch sets both the
			// background and the text, so a recycled row does not keep a medal or a blank label.
			if(position == 0){
				holder.tv_key.setBackgroundResource(R.drawable.paihang_1_1);
				holder.tv_key.setText("");
			}else if(position == 1){
				holder.tv_key.setBackgroundResource(R.drawable.paihang_1_2);
				holder.tv_key.setText("");
			}else if(position == 2){
				holder.tv_key.setBackgroundResource(R.drawable.paihang_1_3);
				holder.tv_key.setText("");
			}else{
				// From position 3 on, the server's key value is shown on the default background.
				// For example, the fourth row shows its own key.
				holder.tv_key.setText(String.valueOf(item.getKey()));;
				holder.tv_key.setBackgroundResource(R.drawable.paihang_1_default);
			}
			return convertView;
		}
		
	}
	
	/**
	 * Caches the four TextViews of one list row in the row view's tag.
	 */
	private class ItemPaiming{
		public TextView tv_userid;
		public TextView tv_jifen;
		public TextView tv_key;
		public TextView tv_weekTime;
	}

}
