/*
 * Shows a pull-to-refresh list of activities loaded from the server one page at a time. The
 * constructor sets up image options and the list, and init starts a refresh until one page has
 * loaded. Refresh resets pageNo to 1 and load-more moves it up one before the request. Each
 * request's flag is kept, and matching callbacks go to mHandler, which parses the JSON, replaces
 * or extends items, and turns load-more on or off from the page total. Tapping a row opens either
 * an in-app detail screen or a web view.
 */
package com.lorleza.android.ui.view;

import android.content.Intent;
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
import com.jalrevo.zhuanqian.been.HuoDong;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.XListView;
import com.lorleza.android.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShengHuodong extends BaseView{

	private XListView listview;
    private ArrayList<HuoDong> items;
    private Adapter adapter;
    
    private long request_flag = 0;
	/**
	 * Current page, starting at 1; it is moved forward before a load-more request and moved back
	 * if that request fails.
	 */
	private int pageNo = 1;
	/**
	 * Page count from the "allpage" field of the last successful reply.
	 */
	private int totalPageNo = 1;
	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;
	
	private ImageLoader imageLoader;
    private DisplayImageOptions options;
    
    /**
     * Set true after the first reply with status 200; until then every init call starts a new
     * refresh.
     */
    private boolean isLoad = false;
    
	public ShengHuodong(BaseActivity context) {
		super(context, R.layout.sheng_huodong);
		imageLoader = ImageLoader.getInstance();
        // A stub image shows while an icon loads, and loaded icons are cached in memory and on
        // disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_small).cacheInMemory()
                .cacheOnDisc().build();
        
		initUI();
		init();
	}
	
	@Override
	public void init() {
		if(!isLoad){
			// Sets the header height to 60 dip, converted to pixels for this screen, before
			// starting the refresh.
			listview.updateHeaderHeight(CommonUtil.dip2px(vActivity, 60));
			listview.startRefresh();
		}
		super.init();
	}
	
	private void initUI(){
		listview = (XListView)findViewById(R.id.listview);
		// Load-more stays off until a reply reports more pages than the current one.
		listview.setPullLoadEnable(false);
		items = new ArrayList<HuoDong>();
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
				// Pre-increment: after page 1 this asks for page 2, and pageNo is already 2 when
				// the reply comes, so the handler appends instead of clearing.
				requestTask(++pageNo);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// list positions are shifted by one because of the header view
				if (items != null&&position >= 1&&items.size() > position-1) {
					HuoDong huoDong = items.get(position-1);
					if (huoDong != null) {
						// outside equal to 0 opens the in-app detail by id; any other value opens
						// the outside address in a web view, titled with the item's title.
						if(huoDong.getOutside()==0){
							Intent it = new Intent(vActivity, ShengHuodongDetail.class);
							it.putExtra("huodong_detail_id", huoDong.getId());
							vActivity.startActivity(it);
						}else{
							Intent it = new Intent(vActivity,WebViewActivity.class);
							it.putExtra("url",huoDong.getOutside_address());
							it.putExtra("title",huoDong.getTitle());
							vActivity.startActivity(it);
						}
					}
				}

			}

		});
	}
	
	private void requestTask(int pageno){
		// Replacing the flag means that if a refresh and a load-more overlap, only the later reply
		// is handled.
		request_flag = HttpRequest.activitylist(vActivity, Common.getInstance().getUid(vActivity),pageno);
	}
	
	@Override
	public void onHttpFail(int e, long flag) {
		if(request_flag == flag){
			Message msg = new Message();
			msg.what = REQUEST_FAIL;
			msg.arg1 = e;
			mHandler.sendMessage(msg);
		}
		super.onHttpFail(e, flag);
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		if(request_flag == flag){
			Message msg = new Message();
			msg.what = REQUEST_SUCCESS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REQUEST_SUCCESS:{
					listview.stopRefresh();
					String result = String.valueOf(msg.obj);
					if (!"".equals(result)) {
						try {
							JSONObject json = new JSONObject(result);
							if (json.optInt("status") == 200) {
								isLoad = true;
								// With allpage 3, page 1 turns load-more on and page 3 turns it
								// off; a missing allpage reads as 0 and turns it off.
								totalPageNo = json.optInt("allpage");
			                    if(totalPageNo>pageNo){
			                    	listview.setPullLoadEnable(true);
		                        }else{
		                        	listview.setPullLoadEnable(false);
		                        }
								ArrayList<HuoDong> temps = DataModel.paramActivityList(vActivity, result);
								if (temps != null && temps.size() > 0) {
									// Page 1 replaces the list and later pages append; an empty
									// page leaves the list as it was, even on refresh.
									if(pageNo == 1){
										items.clear();
									}
									items.addAll(temps);
									adapter.notifyDataSetChanged();
								}
								// Leaves the switch on success; a non-200 status shows the error
								// instead and leaves isLoad false, so a later init refreshes
								// again.
								break;
							}else{
	    						CommonUtil.showErrorMsg(vActivity, json);
	    					}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				case REQUEST_FAIL:{
					listview.stopRefresh();
					// a failed page is taken back, so the next load-more asks for it again
					if (pageNo > 1) pageNo--;
					CommonUtil.showNetErrorMsg(vActivity, msg.arg1);
					break;
				}
			}
		}
	};
	
	/**
	 * Binds items to rows and reuses inflated rows through the ItemHolder stored in each row's
	 * tag.
	 */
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
            ItemHolder holder = null;
            if (convertView == null) {
                convertView = vInflater.inflate(R.layout.sheng_huodong_item, null);
                holder = new ItemHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.content = (TextView) convertView.findViewById(R.id.tv_simple);
                holder.gold = (TextView) convertView.findViewById(R.id.tv_gold);
                holder.status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.ore = (TextView) convertView.findViewById(R.id.tv_ore);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // getItem indexes items directly, so the position here has no header offset.
            HuoDong item = (HuoDong) getItem(position);
            if (item != null) {
                holder.title.setText(item.getTitle());
                holder.content.setText(item.getSimple());
                holder.gold.setText("+"+item.getAward_gold());
                // A status of 0 hides the badge, and any other value is shown as its number.
                if(item.getStatus()==0){
                	holder.status.setVisibility(View.GONE);
                }else{
                	holder.status.setVisibility(View.VISIBLE);
                	holder.status.setText(String.valueOf(item.getStatus()));
                }
                // A positive gold award replaces the "+" text set above with the full award line;
                // 0 or less hides the view.
                if(item.getAward_gold()>0){
                	holder.gold.setVisibility(View.VISIBLE);
                	holder.gold.setText("奖"+item.getAward_gold()+"金币");
                }else{
                	holder.gold.setVisibility(View.GONE);
                }
                // The ore line follows the same rule: shown only when the award is above 0.
                if(item.getAward_ore()>0){
                	holder.ore.setVisibility(View.VISIBLE);
                	holder.ore.setText("奖"+item.getAward_ore()+"矿渣");
                }else{
                	holder.ore.setVisibility(View.GONE);
                }
                // The icon loads asynchronously with the shared options, so a reused row shows the
                // stub until its new image arrives.
                imageLoader.displayImage(item.getIcon(), holder.icon, options);
            }
            return convertView;
        }

    }

    /**
     * Caches the six child views of a row so getView does not look them up again on reuse.
     */
    private class ItemHolder {
        public ImageView icon;
        public TextView title;
        public TextView gold;
        public TextView ore;
        public TextView content;
        public TextView status;
    }

}
