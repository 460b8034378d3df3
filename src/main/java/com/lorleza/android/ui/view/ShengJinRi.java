/*
 * A paged list of Groupon items, shown as one page of ShengMain. Pulling down reloads page 1, and
 * loading more requests the next page number. Each reply whose flag matches request_flag is posted
 * to mHandler. The handler parses the list and either replaces the items (page 1) or appends them
 * (later pages), then notifies the adapter, which binds the rows through ItemHolder. The server's
 * page count decides whether load-more stays enabled.
 */
package com.lorleza.android.ui.view;

import android.annotation.SuppressLint;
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
import com.lorleza.android.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShengJinRi extends BaseView {
	private XListView listview;
	private Adapter adapter;
	private ArrayList<Groupon> items;
	/**
	 * Id of the latest list request; a reply for an earlier request no longer matches, so it is
	 * ignored here.
	 */
	private long request_flag = 0L;
	/**
	 * pageNo is the last page asked for and starts at 1; totalPageNo is updated from "allpage" in
	 * each status 200 reply.
	 */
	private int pageNo = 1;// 初始页码
	private int totalPageNo = 1;// 总页数

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;

	public ShengJinRi(BaseActivity context) {
		super(context, R.layout.sheng_jinri);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_small).cacheInMemory()
				.cacheOnDisc().build();
		initUI();
	}

	/**
	 * Becomes true on the first status 200 reply, after which init no longer starts a refresh by
	 * itself.
	 */
	private boolean isLoad = false;

	@Override
	public void init() {
		if (!isLoad) {
			// The header is given a 60dp height before startRefresh, so the first load shows the
			// refresh header expanded.
			listview.updateHeaderHeight(CommonUtil.dip2px(vActivity, 60));
			listview.startRefresh();
		}
		super.init();
	}

	private void initUI() {
		listview = (XListView) findViewById(R.id.listview);
		listview.setPullLoadEnable(false);
		items = new ArrayList<Groupon>();
		adapter = new Adapter();
		listview.setAdapter(adapter);
		listview.setDivider(null);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The page is reset before the request so that the reply handler clears the old
				// items instead of appending.
				pageNo = 1;
				requestTask(1);
			}

			@Override
			public void onLoadMore() {
				// pageNo is incremented before the request; if the request fails, REQUEST_FAIL
				// takes it back.
				requestTask(++pageNo);
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	private void requestTask(int pageno) {
		request_flag = HttpRequest.tuanlist(vActivity,Common.getInstance().getUid(vActivity), 0,
				pageno);
	}

	@Override
	public void onHttpFail(int error_code, long flag) {
		if (request_flag == flag) {
			Message msg = new Message();
			msg.what = REQUEST_FAIL;
			msg.arg1 = error_code;
			mHandler.sendMessage(msg);
		}
		super.onHttpFail(error_code, flag);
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
			// convertView is reused by the list, so the holder saved in its tag avoids repeated
			// findViewById calls.
			ItemHolder holder = null;
			if (convertView == null) {
				convertView = vInflater
						.inflate(R.layout.sheng_jinri_item, null);
				holder = new ItemHolder();
				holder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_fanli = (TextView) convertView
						.findViewById(R.id.tv_fanli);
				holder.tv_baoyou = (TextView) convertView
						.findViewById(R.id.tv_baoyou);
				holder.tv_spot = (TextView) convertView
						.findViewById(R.id.tv_spot);
				holder.tv_original = (TextView) convertView
						.findViewById(R.id.tv_original);
				holder.tv_buying = (TextView) convertView
						.findViewById(R.id.tv_buying);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			Groupon item = (Groupon) getItem(position);

			if (item != null) {
				holder.tv_title.setText(item.getTitle());
				holder.tv_spot.setText(item.getSpot_price());
				holder.tv_original.setText("￥" + item.getOriginal_price());
				// The strike-through flag is set on each bind, so it also applies to rows whose
				// view was inflated earlier.
				holder.tv_original.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				holder.tv_fanli.setText(String.format(
						vActivity.getString(R.string.fanjinbi),
						item.getBack_gold()));
				// The text is cleared when there is no status, so a recycled row does not keep the
				// previous item's label.
				if (!CommonUtil.isNull(item.getStatus())) {
					holder.tv_buying.setText(item.getStatus());
				} else {
					holder.tv_buying.setText("");
				}

				imageLoader.displayImage(item.getIcon(), holder.iv_icon,
						options);
			}
			return convertView;
		}
	}

	private class ItemHolder {
		private TextView tv_title, tv_fanli, tv_baoyou, tv_spot, tv_original,
				tv_buying;
		private ImageView iv_icon;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				LogUtil.v("############_jinri_onHttpSuccess3");
				listview.stopRefresh();
				String result = String.valueOf(msg.obj);
				// An empty body only stops the refresh; the items and pageNo are left unchanged.
				if (!"".equals(result)) {
					try {
						JSONObject json = new JSONObject(result);
						if (json.optInt("status") == 200) {
							isLoad=true;
							totalPageNo = json.optInt("allpage");
							// For example, with allpage 3, pages 1 and 2 keep load-more on and
							// page 3 turns it off; an allpage of 0 also turns it off.
							if (totalPageNo > pageNo) {
								listview.setPullLoadEnable(true);
							} else {
								listview.setPullLoadEnable(false);
							}
							ArrayList<Groupon> temps = DataModel.paramGrouponList(
									vActivity, result);
							// Items are cleared only when page 1 returns at least one entry, so an
							// empty first page leaves the old rows on screen.
							if (temps != null && temps.size() > 0) {
								if (pageNo == 1) {
									items.clear();
								}
								items.addAll(temps);
								adapter.notifyDataSetChanged();
							}
						} else {
							CommonUtil.showErrorMsg(vActivity,json);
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
}
