/*
 * Shows the detail screen for one goods item, built from the fields passed in the launch intent,
 * then asks the mall server for that item's purchase link and shop name. The HTTP callbacks
 * forward only the reply whose flag matches the last request, through a Handler where the JSON is
 * read. The buy button stays disabled until a non-empty link arrives, and clicking it opens that
 * link in TaobaoWebViewActivity. skipShoppingDetail builds the matching launch intent.
 */
package com.lorleza.android.ui.view.shopping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.been.Goods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorleza.android.http.HttpMallRequest;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_title1, tv_opt_money1, tv_fanli_money1, tv_fanli1,
			tv_seller;
	private ImageView iv_icon;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Goods goods;
	private Button btn_buy;

	/**
	 * Holds the flag returned by goodview in requestTask; callbacks carrying any other flag go
	 * only to the base class.
	 */
	private long request_flag = 0;

	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;

	private Dialog dialog;

	/**
	 * Created while the activity is constructed, so it runs on the main looper; the HTTP callbacks
	 * post here so that goods and the views are changed on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				if (dialog != null)
					dialog.dismiss();
				// Stays empty when status is not 200 or parsing throws, which leaves the buy
				// button disabled.
				String jump = "";
				try {
					JSONObject json = new JSONObject(String.valueOf(msg.obj));
					if (json.optInt("status") == 200) {
						jump = json.optJSONObject("list").optString("jump");
						String shopname = json.optJSONObject("list").optString(
								"shopname");
						goods.setShopname(shopname);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A 200 reply with an empty jump still stores the shop name in goods but does not
				// show it, because the seller text is set only with a non-empty link.
				if (!CommonUtil.isNull(jump)) {
					btn_buy.setEnabled(true);
					goods.setJump(jump);
					tv_seller.setText(goods.getShopname());
				}
				break;
			// Failure only closes the progress dialog; the button stays disabled and no retry is
			// made.
			case REQUEST_FAIL:
				if (dialog != null)
					dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_gouwu_zhidemai_detail);
		Intent intent = getIntent();
		// Each extra is read with the same key that skipShoppingDetail writes; a missing string
		// extra gives null, and is_baoyou defaults to 0.
		goods = new Goods();
		goods.setId(intent.getStringExtra("id"));
		goods.setTitle(intent.getStringExtra("title"));
		goods.setImg(intent.getStringExtra("img"));
		goods.setPrice(intent.getStringExtra("price"));
		goods.setDiscount_price(intent.getStringExtra("discount_price"));
		goods.setRate(intent.getStringExtra("rate"));
		goods.setIs_baoyou(intent.getIntExtra("is_baoyou", 0));
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_small).cacheInMemory()
				.cacheOnDisc().build();
		// initUI reads goods and the image options built above, so both must be set before it
		// runs.
		initUI();
		requestTask();

	}

	private void initUI() {

		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(this);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		imageLoader.displayImage(goods.getImg(), iv_icon, options);
		tv_title1 = (TextView) findViewById(R.id.tv_title1);
		tv_title1.setText(goods.getTitle());
		tv_opt_money1 = (TextView) findViewById(R.id.tv_opt_money1);
		tv_opt_money1.setText(goods.getDiscount_price());
		tv_fanli_money1 = (TextView) findViewById(R.id.tv_fanli_money1);
		tv_fanli_money1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		tv_fanli_money1.getPaint().setAntiAlias(true);// 抗锯齿
		tv_fanli_money1.setText(goods.getPrice());
		tv_fanli1 = (TextView) findViewById(R.id.tv_fanli1);
		tv_fanli1.setText("返利:" + goods.getRate());
		tv_seller = (TextView) findViewById(R.id.tv_seller);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		// Enabled only by the handler, once it has stored a non-empty jump link.
		btn_buy.setEnabled(false);
		btn_buy.setOnClickListener(this);

		((TextView) findViewById(R.id.tv_title)).setText("商品详情");
	}

	/**
	 * The dialog is kept in a field so that either handler branch can dismiss it.
	 */
	private void requestTask() {
		dialog = DialogUtil.showProgressDialog(mActivity, "",
				getString(R.string.loading), null);
		request_flag = HttpMallRequest.goodview(mActivity, Common.getInstance()
				.getUid(mActivity), goods.getId());
	}

	@Override
	public void onHttpFail(int errorCode, long flag) {
		// Forward only the reply to the current request; super still runs for every flag.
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

	/**
	 * Writes the same seven keys that onCreate reads, so adding a field means changing both
	 * places.
	 */
	public static void skipShoppingDetail(Activity activity, Goods item) {
		Intent intent = new Intent(activity, ShoppingDetailActivity.class);
		intent.putExtra("id", item.getId());
		intent.putExtra("img", item.getImg());
		intent.putExtra("title", item.getTitle());
		intent.putExtra("price", item.getPrice());
		intent.putExtra("discount_price", item.getDiscount_price());
		intent.putExtra("rate", item.getRate());
		intent.putExtra("is_baoyou", item.getIs_baoyou());
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			// Ignores clicks while no link is stored.
			if (!CommonUtil.isNull(goods.getJump())) {
				Intent intent = new Intent(mActivity,
						TaobaoWebViewActivity.class);
				intent.putExtra("title", "购买");
				intent.putExtra("url", goods.getJump());
				mActivity.startActivity(intent);
			}
			break;
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}
}
