/*
 * Lists goods two per row from a paged mall endpoint. The endpoint and title are chosen by the
 * intent's type extra. Refresh and load-more call requestTask with pageNo, and the returned flag
 * is kept so that only the matching HTTP callback is posted to the Handler. The Handler then
 * replaces or appends items, turns load-more on while pagetotal exceeds pageNo, and rolls pageNo
 * back on failure. The adapter reads the shared items list directly, so it must be notified after
 * each change. Tapping a slot opens ShoppingDetailActivity for that goods item.
 */
package com.lorleza.android.ui.view.shopping;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.DataModel;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.been.Goods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorleza.android.http.HttpMallRequest;
import com.lorleza.android.ui.XListView;
import com.lorleza.android.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 购物
 * 
 */
public class ShoppingZhiDeActivity extends BaseActivity implements
		View.OnClickListener {

	private XListView listview;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private ArrayList<Goods> items;
	private Adapter adapter;

	private long request_flag = 0;

	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;

	/**
	 * Starts at 1. onRefresh resets it to 1, and onLoadMore increments it before requesting; a page
	 * that fails is taken back, so the next load-more asks for it again.
	 */
	private int pageNo = 1;
	/**
	 * A value of 1 selects the jiulist endpoint and its title; any other value, including the
	 * default 0 when the extra is missing, selects zdmlist.
	 */
	private int type = 0;

	/**
	 * Created during construction, so it runs on the main looper; changes to the list and adapter
	 * happen here rather than in the HTTP callbacks.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUCCESS:
				// Called first so the list's loading state ends even when the reply is an error or
				// fails to parse.
				listview.stopRefresh();
				String result = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(result);
					if (json.optInt("status") == 200) {
						int total = json.optInt("pagetotal");

						// Clearing only after a successful page 1 keeps the old rows visible while
						// a refresh is pending and when it fails.
						if (pageNo == 1)
							items.clear();
						ArrayList<Goods> temps = DataModel.paramShopping(
								mActivity, json);
						items.addAll(temps);
						// Example: with pagetotal 3, pageNo 2 keeps load-more on; after page 3
						// arrives, 3 > 3 is false and it is turned off. A missing pagetotal reads
						// as 0, so load-more is turned off.
						if (total > pageNo) {
							listview.setPullLoadEnable(true);
						} else {
							listview.setPullLoadEnable(false);
						}
						adapter.notifyDataSetChanged();
					} else {
						// Only a parsed non-200 reply rolls back here; an exception during parsing
						// goes to the catch with pageNo unchanged.
						if (pageNo > 1) pageNo--;
						CommonUtil.showErrorMsg(mActivity, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_FAIL:
				listview.stopRefresh();
				if (pageNo > 1) pageNo--;
				// msg.arg1 carries the errorCode set in onHttpFail.
				CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_gouwu_zhidemai);
		items = new ArrayList<Goods>();

		type = getIntent().getIntExtra("type", 0);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_small).cacheInMemory()
				.cacheOnDisc().build();
		initUI();

	}

	private void initUI() {
		listview = (XListView) findViewById(R.id.listview);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);

		if (type == 1) {
			tv_title.setText("九块九");
		} else {
			tv_title.setText("今日值得买");
		}

		// Load-more starts off and is turned on only by a successful page whose pagetotal is
		// larger than pageNo.
		adapter = new Adapter();
		listview.setAdapter(adapter);
		listview.setPullLoadEnable(false);
		listview.setDivider(null);

		// These two callbacks are the only callers of requestTask in this class.
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageNo = 1;
				requestTask(pageNo);
			}

			@Override
			public void onLoadMore() {
				pageNo++;
				requestTask(pageNo);
			}
		});
		listview.updateHeaderHeight(CommonUtil.dip2px(mActivity, 60.0F));
		listview.startRefresh();

	}

	/**
	 * Overwrites request_flag, so a reply to an earlier request that is still pending is ignored
	 * once a newer one has started.
	 */
	private void requestTask(int pno) {
		if (type == 1) {
			request_flag = HttpMallRequest.jiulist(mActivity, Common
					.getInstance().getUid(mActivity), pno);
		} else {
			request_flag = HttpMallRequest.zdmlist(mActivity, Common
					.getInstance().getUid(mActivity), pno);
		}

	}

	private void params(JSONObject json) {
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

	// each row shows two goods side by side
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rounds up: 5 goods give (5+1)/2 = 3 rows, 4 give 2, and an empty list gives 0.
			return (items.size() + 1) / 2;
		}

		@Override
		public Goods getItem(int index) {
			// Returns null past the end, which getView uses to hide the right slot of an odd last
			// row; with 5 goods, row 2 asks for indexes 4 and 5, and 5 gives null.
			return index < items.size() ? items.get(index) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			// Inflate the row and look up its child views once per new row; recycled rows reuse
			// the holder stored in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.index_gouwu_zhidemai_item, null);

				holder = new ItemHolder();

				holder.tv_opt_money1 = (TextView) convertView
						.findViewById(R.id.tv_opt_money1);
				holder.tv_fanli_money1 = (TextView) convertView
						.findViewById(R.id.tv_fanli_money1);
				holder.tv_title1 = (TextView) convertView
						.findViewById(R.id.tv_title1);
				holder.tv_fanli1 = (TextView) convertView
						.findViewById(R.id.tv_fanli1);
				holder.iv_icon1 = (ImageView) convertView
						.findViewById(R.id.iv_icon1);
				holder.ll_layout1 = (LinearLayout) convertView
						.findViewById(R.id.ll_layout1);

				holder.tv_opt_money2 = (TextView) convertView
						.findViewById(R.id.tv_opt_money2);
				holder.tv_fanli_money2 = (TextView) convertView
						.findViewById(R.id.tv_fanli_money2);
				holder.tv_title2 = (TextView) convertView
						.findViewById(R.id.tv_title2);
				holder.tv_fanli2 = (TextView) convertView
						.findViewById(R.id.tv_fanli2);
				holder.iv_icon2 = (ImageView) convertView
						.findViewById(R.id.iv_icon2);
				holder.ll_layout2 = (LinearLayout) convertView
						.findViewById(R.id.ll_layout2);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			// Row position p shows goods 2p and 2p+1.
			final Goods item1 = getItem(position * 2);
			if (item1 != null) {
				// Visibility is set in both branches because a recycled row may have had this slot
				// hidden.
				holder.ll_layout1.setVisibility(View.VISIBLE);
				holder.tv_fanli_money1.setText(item1.getPrice());
				holder.tv_title1.setText(Html.fromHtml(item1.getTitle()));
				// setFlags replaces all paint flags and clears anti-aliasing, so setAntiAlias must
				// come after it.
				holder.tv_fanli_money1.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
				holder.tv_fanli_money1.getPaint().setAntiAlias(true);// 抗锯齿
				holder.tv_opt_money1.setText(item1.getDiscount_price());
				holder.tv_fanli1.setText("返利:" + item1.getRate());
				imageLoader.displayImage(item1.getImg(), holder.iv_icon1,
						options);
				// A new listener is set on each bind, so a recycled row opens the goods it now
				// shows rather than the one it showed before.
				holder.ll_layout1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ShoppingDetailActivity.skipShoppingDetail(mActivity,
								item1);
					}
				});
			} else {
				holder.ll_layout1.setVisibility(View.GONE);
			}

			final Goods item2 = getItem(position * 2 + 1);
			if (item2 != null) {
				holder.ll_layout2.setVisibility(View.VISIBLE);
				holder.tv_fanli_money2.setText(item2.getPrice());
				holder.tv_title2.setText(Html.fromHtml(item2.getTitle()));
				holder.tv_fanli_money2.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
				holder.tv_fanli_money2.getPaint().setAntiAlias(true);// 抗锯齿
				holder.tv_opt_money2.setText(item2.getDiscount_price());
				holder.tv_fanli2.setText("返利:" + item2.getRate());
				imageLoader.displayImage(item2.getImg(), holder.iv_icon2,
						options);
				holder.ll_layout2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ShoppingDetailActivity.skipShoppingDetail(mActivity,
								item2);
					}
				});
			} else {
				holder.ll_layout2.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's child views for both slots, so getView skips findViewById on reused rows.
	 */
	private class ItemHolder {
		public TextView tv_opt_money1, tv_fanli_money1, tv_title1, tv_fanli1,
				tv_opt_money2, tv_fanli_money2, tv_title2, tv_fanli2;
		public ImageView iv_icon1, iv_icon2;
		private LinearLayout ll_layout1, ll_layout2;
	}

}
