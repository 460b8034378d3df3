/*
 * Runs the ore trading screen: a paged list of market offers loaded from the game server, and a
 * tab with the player's own ore counts, plus dialogs to buy, sell and withdraw offers. Each server
 * call goes through HttpGameRequest, which returns a request flag; the activity stores that flag
 * so onHttpSuccess and onHttpFail can tell which request answered. A successful body is posted to
 * the handler as a message, and the matching param method parses the JSON. The param methods
 * update the offer list, the reference prices and the shared static ore counts in OreMainActivity,
 * then redraw the views. A successful buy or withdrawal reloads page one of the market, while a
 * sale only redraws the player's counts.
 */
package com.jalrevo.zhuanqian.game.ore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.kyview.AdViewStream;
import com.kyview.interfaces.AdViewInterface;
import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.DataModel;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.been.OreRecord;
import com.lorleza.android.http.HttpGameRequest;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.ui.XListView;
import com.lorleza.android.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses mActivity and mInflater from BaseActivity and receives network results through its
 * onHttpSuccess and onHttpFail overrides.
 */
public class OreMarketActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Progress dialog of the buy, sell or withdraw request in flight; each new request replaces
     * it, and either the handler or onHttpFail dismisses it.
     */
    private Dialog dialog;
    private Handler mHandle;
    private Button ore_market_btn;
    private Button ore_my_btn;
    
    private TextView tv_ore1;
    private TextView tv_ore2;
    private TextView tv_ore3;
    private TextView tv_ore4;
    private TextView tv_ore5;
    private TextView tv_ore6;
    private TextView tv_ore7;
    
    private TextView tv_market_price;
    private ScrollView my_layout;
    private LinearLayout market_layout;
    
    /**
     * Current market page; pull-down refresh and a successful buy or withdrawal set it to 1, and
     * load-more increments it.
     */
    private int pageNo = 1;
    /**
     * Page count the server reports as allpage; load-more stays enabled only while it exceeds
     * pageNo.
     */
    private int totalPageNo = 1;
    private XListView market_listview;
    /**
     * Offers backing the list adapter; a page 1 response replaces them and later pages are
     * appended.
     */
    private ArrayList<OreRecord> items;
    private Adapter adapter;
    /**
     * Flag of the latest request of each kind, as returned by HttpGameRequest; the callbacks
     * compare incoming flags against these, so a newer request of the same kind replaces the flag
     * of the older one.
     */
    private long market_flag = 0;
    private long seller_flag = 0;
    private long buy_flag = 0;
    private long undercarriage_flag = 0;

    /**
     * Message codes that route each response body through mHandle to its parser.
     */
    private final int RESPONSE_MARKET_LIST = 1001;
    private final int RESPONSE_BUY = 1002;
    private final int RESPONSE_SELLER = 1003;
    private final int RESPONSE_UNDERCARRIAGE = 1004;
    
    /**
     * Sort mode sent with every list request; it starts at 0, and selectDialog never sets it to 1.
     */
    private int order = 0;

    /**
     * Reference prices per ore type, read from the prices object of each successful list response;
     * the sell dialog derives its price range from them, and they stay zero until such a response
     * arrives.
     */
    private int std_ore1;
    private int std_ore2;
    private int std_ore3;
    private int std_ore4;
    private int std_ore5;
    private int std_ore6;
    private int std_ore7;

    /**
     * The handler is created here, so it binds to the looper of the thread that constructs the
     * activity; all parsing and view updates run on that thread, while onHttpSuccess only posts
     * the raw body.
     */
    public OreMarketActivity() {
        mHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case RESPONSE_MARKET_LIST:
					// Ends the pull-to-refresh state before parsing, so it also stops when the
					// body reports an error or fails to parse.
					market_listview.stopRefresh();	
                        paramMarketList(String.valueOf(msg.obj));
                        break;
                    case RESPONSE_BUY:
                        // The progress dialog closes before parsing, so it goes away whether the
                        // server accepted the request or not.
                        if (dialog != null)
                            dialog.dismiss();
                        paramBuy(String.valueOf(msg.obj));
                        break;
                    case RESPONSE_SELLER:
                        if (dialog != null)
                            dialog.dismiss();
                        paramSeller(String.valueOf(msg.obj));
                        break;
                    case RESPONSE_UNDERCARRIAGE:
                        if (dialog != null)
                            dialog.dismiss();
                        paramUndercarriage(String.valueOf(msg.obj));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_game_ore_market);
        initUI();

        //百度广告
        RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.ad_view2);
        AdView adView = new AdView(mActivity);
        layout2.addView(adView);
    }

    private void initUI() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        ore_market_btn = (Button) findViewById(R.id.ore_market_btn);
        findViewById(R.id.btn_down).setOnClickListener(this);
        ore_market_btn.setOnClickListener(this);
        ore_my_btn = (Button) findViewById(R.id.ore_my_btn);
        ore_my_btn.setOnClickListener(this);

        tv_ore1 = (TextView) findViewById(R.id.tv_ore1);
        tv_ore2 = (TextView) findViewById(R.id.tv_ore2);
        tv_ore3 = (TextView) findViewById(R.id.tv_ore3);
        tv_ore4 = (TextView) findViewById(R.id.tv_ore4);
        tv_ore5 = (TextView) findViewById(R.id.tv_ore5);
        tv_ore6 = (TextView) findViewById(R.id.tv_ore6);
        tv_ore7 = (TextView) findViewById(R.id.tv_ore7);

        findViewById(R.id.layout_ore1).setOnClickListener(this);
        findViewById(R.id.layout_ore2).setOnClickListener(this);
        findViewById(R.id.layout_ore3).setOnClickListener(this);
        findViewById(R.id.layout_ore4).setOnClickListener(this);
        findViewById(R.id.layout_ore5).setOnClickListener(this);
        findViewById(R.id.layout_ore6).setOnClickListener(this);
        findViewById(R.id.layout_ore7).setOnClickListener(this);

        tv_market_price = (TextView) findViewById(R.id.tv_market_price);

        my_layout = (ScrollView) findViewById(R.id.my_layout);
        market_layout = (LinearLayout) findViewById(R.id.market_layout);

        market_listview = (XListView) findViewById(R.id.market_listview);
        // Load-more starts disabled; paramMarketList turns it on once a response shows more pages
        // than pageNo.
        market_listview.setPullLoadEnable(false);
        items = new ArrayList<OreRecord>();
        adapter = new Adapter();
        market_listview.setAdapter(adapter);
        market_listview.setDivider(null);
        setXListViewListener();
        
        // Expands the pull header and enters its refresh state; selectDialog uses the same pair of
        // calls to reload the list after a sort change.
        market_listview.updateHeaderHeight(CommonUtil.dip2px(mActivity, 60.0F));
        market_listview.startRefresh();


        // Adds a streamed ad view to the ad_view container; its display, close and click callbacks
        // do nothing.
        LinearLayout layout = (LinearLayout) findViewById(R.id.ad_view);
        // 可在随view传进去
        AdViewStream adStream = new AdViewStream(this, "YOUR_ADVIEW_KEY");
        // 可继承接口
        adStream.setAdViewInterface(new AdViewInterface() {

            @Override
            public void onDisplayAd() {
            }

            @Override
            public void onClosedAd() {
            }

            @Override
            public void onClickAd() {
            }

        });
        layout.addView(adStream);
        layout.invalidate();
    }

    private void setXListViewListener() {
        // Pull-down reloads from page 1, and load-more asks for the next page; onHttpFail steps
        // pageNo back if that page fails.
        market_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                requestMarketList(pageNo);
            }

            @Override
            public void onLoadMore() {
                // Pre-increment, so pageNo already holds the new page when paramMarketList
                // compares it with allpage.
                requestMarketList(++pageNo);
            }
        });
    }

    /**
     * Copies the shared static ore counts from OreMainActivity into the player's tab, each
     * prefixed with x; it runs when that tab opens and after each buy, sale or withdrawal
     * response.
     */
    private void refreshMyStore() {
        tv_ore1.setText("x" + String.valueOf(OreMainActivity.ore1));
        tv_ore2.setText("x" + String.valueOf(OreMainActivity.ore2));
        tv_ore3.setText("x" + String.valueOf(OreMainActivity.ore3));
        tv_ore4.setText("x" + String.valueOf(OreMainActivity.ore4));
        tv_ore5.setText("x" + String.valueOf(OreMainActivity.ore5));
        tv_ore6.setText("x" + String.valueOf(OreMainActivity.ore6));
        tv_ore7.setText("x" + String.valueOf(OreMainActivity.ore7));
    }

    /**
     * Redraws the list from items and rebuilds the price line, whose Html markup shows each of the
     * seven reference prices in white after its ore name.
     */
    private void refreshMarketList() {
    	adapter.notifyDataSetChanged();
    	tv_market_price.setText(Html.fromHtml("当前行情：" + "矿渣:<font color='#ffffff'>" + std_ore1 + "</font>," + "矿石:<font color='#ffffff'>" + std_ore2 + "</font>," + "铁:<font color='#ffffff'>" + std_ore3
        		+ "</font>," + "铜:<font color='#ffffff'>" + std_ore4 + "</font>," + "银:<font color='#ffffff'>" + std_ore5
        		+ "</font>," + "金:<font color='#ffffff'>" + std_ore6 + "</font>," + "水晶:<font color='#ffffff'>" + std_ore7+ "</font>"));
    }

    //获取市场列表
    private void requestMarketList(int pNo) {
        // Only the flag is kept here; the body arrives later through onHttpSuccess. The current
        // sort order goes along with the page number.
        market_flag = HttpGameRequest.oremarketlist(mActivity,
                Common.getInstance().getUid(mActivity), pNo,order);
    }

    //购买
    private void requestBuy(int id, int count) {
        // The progress dialog is stored in the field before the request starts, so the handler or
        // onHttpFail can close it when the answer comes.
        dialog = DialogUtil.showProgressDialog(mActivity, "",
                getString(R.string.loading), null);
        buy_flag = HttpGameRequest.orebuy(mActivity,
                Common.getInstance().getUid(mActivity), id, count);
    }

    //出售
    private void requestSeller(int ore, int gold, int count, int type) {
        dialog = DialogUtil.showProgressDialog(mActivity, "",
                getString(R.string.loading), null);
        // Sends the ore type, unit price, quantity and price mode; sellerDialog passes type 1 for
        // a custom price and 2 for the fixed price.
        seller_flag = HttpGameRequest.oreseller(mActivity,
                Common.getInstance().getUid(mActivity), ore, gold, count, type);
    }

    //下架
    private void requestUndercarriage(int id) {
        // Shares the one progress dialog field with buy and sell, so only one of these requests
        // should be waiting at a time for the dismissal to match.
        dialog = DialogUtil.showProgressDialog(mActivity, "",
                getString(R.string.loading), null);
        undercarriage_flag = HttpGameRequest.oreundercarriage(mActivity, Common
                .getInstance().getUid(mActivity), id);
    }

    @Override
    public void onClick(View v) {
        // Tab buttons switch between the market and player views, the ore tiles open the sell
        // dialog, btn_down opens the sort choice and btn_back closes the screen.
        switch (v.getId()) {
            case R.id.btn_down:
                selectDialog();
                break;
            case R.id.btn_back:
                finish();
                break;
            // Shows the market tab and redraws it from the items and prices already loaded,
            // without a new request.
            case R.id.ore_market_btn://市场
                my_layout.setVisibility(View.GONE);
                market_layout.setVisibility(View.VISIBLE);
                ore_my_btn.setTextColor(getResources().getColor(R.color.ore_btn_tv_disable));
                ore_market_btn.setTextColor(getResources().getColor(R.color.ore_btn_tv));
                refreshMarketList();
                break;
            // Shows the player's tab; its counts come from the static fields, not from a request.
            case R.id.ore_my_btn://我的
                market_layout.setVisibility(View.GONE);
                my_layout.setVisibility(View.VISIBLE);
                ore_market_btn.setTextColor(getResources().getColor(R.color.ore_btn_tv_disable));
                ore_my_btn.setTextColor(getResources().getColor(R.color.ore_btn_tv));
                refreshMyStore();
                break;
            // Type 1 cannot be sold from this screen; tapping it only shows a toast.
            case R.id.layout_ore1:
                Toast.makeText(mActivity, "矿渣不能出售哦", Toast.LENGTH_SHORT).show();
                break;
            // Each sellable type opens the sell dialog with its held count as the quantity limit
            // and its reference price; if none are held, only a toast appears.
            case R.id.layout_ore2:
                if (OreMainActivity.ore2 > 0) {
                    sellerDialog(2, OreMainActivity.ore2, std_ore2);
                } else {
                    Toast.makeText(mActivity, "暂时没有 矿石 供出售",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_ore3:
                if (OreMainActivity.ore3 > 0) {
                    sellerDialog(3, OreMainActivity.ore3, std_ore3);
                } else {
                    Toast.makeText(mActivity, "暂时没有 铁 供出售", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.layout_ore4:
                if (OreMainActivity.ore4 > 0) {
                    sellerDialog(4, OreMainActivity.ore4, std_ore4);
                } else {
                    Toast.makeText(mActivity, "暂时没有 铜 供出售", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.layout_ore5:
                if (OreMainActivity.ore5 > 0) {
                    sellerDialog(5, OreMainActivity.ore5, std_ore5);
                } else {
                    Toast.makeText(mActivity, "暂时没有 银 供出售", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.layout_ore6:
                if (OreMainActivity.ore6 > 0) {
                    sellerDialog(6, OreMainActivity.ore6, std_ore6);
                } else {
                    Toast.makeText(mActivity, "暂时没有 金 供出售", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.layout_ore7:
                if (OreMainActivity.ore7 > 0) {
                    sellerDialog(7, OreMainActivity.ore7, std_ore7);
                } else {
                    Toast.makeText(mActivity, "暂时没有 水晶 供出售", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFail(int statusCode, long flag) {
        super.onHttpFail(statusCode, flag);
        // Failures are matched against the latest flag of each kind; any other flag gets only the
        // base handling.
        if (flag == market_flag) {
            market_listview.stopRefresh();
            // a failed page is taken back, so the next load-more asks for it again
            if (pageNo > 1) pageNo--;
            CommonUtil.showNetErrorMsg(mActivity, statusCode);
        } else if (flag == buy_flag || flag == seller_flag || flag == undercarriage_flag) {
            // Buy, sell and withdraw share the one progress dialog field, so a failure of any of
            // them closes it.
            if (dialog != null)
                dialog.dismiss();
            CommonUtil.showNetErrorMsg(mActivity, statusCode);
        }
    }

    @Override
    public void onHttpSuccess(String result, long flag) {
        // The raw body is handed to mHandle, so parsing and UI work happen on the handler's thread
        // rather than in this callback.
        if (flag == market_flag) {
            Message msg = new Message();
            msg.what = RESPONSE_MARKET_LIST;
            msg.obj = result;
            mHandle.sendMessage(msg);
        } else if (flag == buy_flag) {
            Message msg = new Message();
            msg.what = RESPONSE_BUY;
            msg.obj = result;
            mHandle.sendMessage(msg);
        } else if (flag == seller_flag) {
            Message msg = new Message();
            msg.what = RESPONSE_SELLER;
            msg.obj = result;
            mHandle.sendMessage(msg);
        } else if (flag == undercarriage_flag) {
            Message msg = new Message();
            msg.what = RESPONSE_UNDERCARRIAGE;
            msg.obj = result;
            mHandle.sendMessage(msg);
        }
        // The base class sees the result only after the message has been posted.
        super.onHttpSuccess(result, flag);
    }

    //购买第一步
    private void buyDialog(final OreRecord item) {
        // Reuses the shared input layout with only its first field; the hint gives the range from
        // 1 to the offer's remaining count.
        final View content = mInflater.inflate(R.layout.my_game_ore_market_input, null);
        ((TextView) content.findViewById(R.id.tv_input_tip1)).setText("购买数量:");
        final EditText tip1 = (EditText) content.findViewById(R.id.et_input_tip1);
        tip1.setHint("请输入1-" + item.getOrecount());

        // This local AlertDialog shadows the progress dialog field, which only the request methods
        // assign.
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.setTitle("购买提示");
        dialog.setView(content);
        dialog.setButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hides the keyboard before validating, so it does not stay open over the
                // confirmation dialog or the toast.
                CommonUtil.hideInputMethod(mActivity, content);
                String strInput = tip1.getText().toString().trim();
                if (!"".equals(strInput)) {
                    final int input = Integer.parseInt(strInput);
                    // Accepts 1 up to getOrecount inclusive; input < count + 1 is the same test as
                    // input <= count.
                    if (input > 0 && input < (item.getOrecount() + 1)) {
                        // Total cost for the confirmation text: 3 pieces at 150 gold each show as
                        // 450.
                        int gold = input * item.getGold();
                        DialogUtil.showOKCancelDialog(mActivity, "购买确认", "本次购买需要花费 " + gold + ",确认购买吗？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // BUTTON1 is the positive button; only it sends the buy
                                    // request, with the offer id and the chosen quantity.
                                    case AlertDialog.BUTTON1://确定
                                        requestBuy(item.getId(), input);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    } else {
                        Toast.makeText(mActivity, "可购买的数量，仅有1-" + item.getOrecount() + "块哦", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, "请输入需要购买的数量哦", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.setButton2("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //出售
    private void sellerDialog(final int ore, final int count, final int gold) {
        // Same input layout as buyDialog, with the rows dialog_market_tip2 and dialog_market_tip3
        // made visible; the price field and the radio buttons are read from this layout too.
        final View content = mInflater.inflate(R.layout.my_game_ore_market_input, null);
        content.findViewById(R.id.dialog_market_tip2).setVisibility(View.VISIBLE);
        content.findViewById(R.id.dialog_market_tip3).setVisibility(View.VISIBLE);

        final TextView tip1Title = (TextView) content.findViewById(R.id.tv_input_tip1);
        final TextView tip2Title = (TextView) content.findViewById(R.id.tv_input_tip2);
        tip1Title.setText("出售数量:");
        tip2Title.setText("单块价格:");
        final EditText tip1 = (EditText) content.findViewById(R.id.et_input_tip1);
        final EditText tip2 = (EditText) content.findViewById(R.id.et_input_tip2);
        tip1.setHint("可出售数量：1-" + count);
        // Hint range from the reference price: 250 gives 201-300, because the lower bound is
        // truncated and raised by one and the upper bound is only truncated.
        tip2.setHint("可设定价格:" + ((int) (gold * 0.8) + 1) + "-" + (int) (gold * 1.2));

        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.setTitle("出售提示");
        dialog.setView(content);
        RadioGroup rg = (RadioGroup) content.findViewById(R.id.rg_trip_type_group1);
        final RadioButton item_radio1 = (RadioButton) content.findViewById(R.id.item_radio1);
        final RadioButton item_radio2 = (RadioButton) content.findViewById(R.id.item_radio2);
        // The first radio clears the price field and makes it editable for a custom price. The
        // second fills in a fixed price for the type, such as 400 for type 3, and locks the field;
        // types outside 2 to 7 keep 30.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == item_radio1.getId()) {
                    tip2.setText("");
                    tip2.setEnabled(true);
                } else if (checkedId == item_radio2.getId()) {
                    int gold = 30;
                    switch (ore) {
                        case 2:
                            gold = 120;
                            break;
                        case 3:
                            gold = 400;
                            break;
                        case 4:
                            gold = 450;
                            break;
                        case 5:
                            gold = 500;
                            break;
                        case 6:
                            gold = 600;
                            break;
                        case 7:
                            gold = 1000;
                            break;
                    }
                    tip2.setText(String.valueOf(gold));
                    tip2.setEnabled(false);
                }
            }
        });
        dialog.setButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonUtil.hideInputMethod(mActivity, content);
                String strInput1 = tip1.getText().toString().trim();
                String strInput2 = tip2.getText().toString().trim();
                if ("".equals(strInput1)) {
                    Toast.makeText(mActivity, "请输入出售数量", Toast.LENGTH_SHORT).show();
                } else if ("".equals(strInput2)) {
                    Toast.makeText(mActivity, "请输入出售价格", Toast.LENGTH_SHORT).show();
                } else {
                    // The quantity must lie between 1 and count, which is the amount held when the
                    // dialog opened, not the current static value.
                    final int input1 = Integer.parseInt(strInput1);
                    if (input1 < 1 || input1 > count) {
                        Toast.makeText(mActivity, "可出售数量：1-" + count, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final int input2 = Integer.parseInt(strInput2);
                    // Only a custom price is range-checked, against 0.8 and 1.2 times the
                    // reference price as doubles; for 250 that allows roughly 200 to 300. A fixed
                    // price skips this check.
                    if (item_radio1.isChecked()) {
                        if (input2 < gold * 0.8 || input2 > gold * 1.2) {
                            Toast.makeText(mActivity, "可设定价格:" + (int) (gold * 0.8) + "-" + (int) (gold * 1.2), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    
                    // The confirmation quotes the quantity exactly as it was typed in the field.
                    DialogUtil.showOKCancelDialog(mActivity, "出售确认", "你确定出售" + tip1.getText() + "块吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case AlertDialog.BUTTON1://确认
                                    // Type 1 marks a custom price and type 2 the fixed price from
                                    // the second radio button; the request carries ore type, unit
                                    // price, quantity and type.
                                    int type = 1;
                                    if (item_radio2.isChecked()) {
                                        type = 2;
                                    }
                                    requestSeller(ore, input2, input1, type);
                                    break;
                                case AlertDialog.BUTTON2:
                                    break;
                                default:
                                    break;
                            }

                        }
                    });
                }
            }
        });
        dialog.setButton2("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    private void selectDialog(){
    	
    	AlertDialog.Builder aDialog= new AlertDialog.Builder(mActivity);  
        aDialog.setTitle("选择排序");  
        // Preselects row order - 1 when a sort order above zero is stored, else row 0, which
        // undoes the mapping in the click handler.
        aDialog.setSingleChoiceItems(R.array.ore_types, order>0?order-1:0, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				int convertedWhich;
				// Row 0 keeps order 0 and any later row n becomes n + 1, so order 1 is never
				// chosen; row 2 gives order 3, and reopening the dialog then preselects row 2.
				if(which>0){
					convertedWhich=which+1;
				}else{
					convertedWhich=which;
				}
				order=convertedWhich;
				// Same header reset and refresh as on first load, so the list reloads under the
				// new sort order.
				market_listview.updateHeaderHeight(CommonUtil.dip2px(mActivity, 60.0F));
				market_listview.startRefresh();
				
			}
		});  
        
        
        aDialog.show();
    	
    }

    /**
     * Asks for confirmation before withdrawing one of the player's own offers; only the positive
     * button sends the request with the offer id.
     */
    private void undercarriageDialog(final int id) {
        DialogUtil.showOKCancelDialog(mActivity, "下架确认", "你确定下架吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case AlertDialog.BUTTON1://确认
                        requestUndercarriage(id);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * On status 200 this sets the page count and load-more state, replaces or appends offers,
     * stores the reference prices and redraws; other statuses show the server's error. A JSON
     * parse failure is only printed, and the list stays as it was.
     */
    private void paramMarketList(String result) {
        JSONObject json;
        try {
            json = new JSONObject(result);
            if (json.optInt("status") == 200) {
                totalPageNo = json.optInt("allpage");
                // Example: with allpage 3, pageNo 2 keeps load-more on, and pageNo 3 turns it off.
                if (totalPageNo > pageNo) {
                    market_listview.setPullLoadEnable(true);
                } else {
                    market_listview.setPullLoadEnable(false);
                }
                ArrayList<OreRecord> temps = DataModel.paramOreMarketList(mActivity, json);
                // Page 1 replaces the list, so a refresh does not duplicate offers; an empty later
                // page shows the toast and keeps the earlier pages.
                if (pageNo == 1)
                    items.clear();
                if (temps != null && temps.size() > 0) {
                    items.addAll(temps);
                } else {
                    Toast.makeText(mActivity, "暂无相关数据", Toast.LENGTH_SHORT).show();
                }

                // Prices are read again from every page's response, so the latest response decides
                // the sell range; a missing key reads as 0 through optInt.
                JSONObject prices = json.optJSONObject("prices");
                std_ore1 = prices.optInt("ore1");
                std_ore2 = prices.optInt("ore2");
                std_ore3 = prices.optInt("ore3");
                std_ore4 = prices.optInt("ore4");
                std_ore5 = prices.optInt("ore5");
                std_ore6 = prices.optInt("ore6");
                std_ore7 = prices.optInt("ore7");
                
                refreshMarketList();
            } else {
                CommonUtil.showErrorMsg(mActivity, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the bought quantity is added to the shared static count for the ore type the
     * server reports; types outside 1 to 7 change no count. Page 1 is then requested again and the
     * player's tab redrawn.
     */
    private void paramBuy(String result) {
        JSONObject json;
        try {
            json = new JSONObject(result);
            if (json.optInt("status") == 200) {
                int ore = json.optInt("ore");
                int count = json.optInt("count");
                switch (ore) {
                    case 1:
                        OreMainActivity.ore1 = OreMainActivity.ore1 + count;
                        break;
                    case 2:
                        OreMainActivity.ore2 = OreMainActivity.ore2 + count;
                        break;
                    case 3:
                        OreMainActivity.ore3 = OreMainActivity.ore3 + count;
                        break;
                    case 4:
                        OreMainActivity.ore4 = OreMainActivity.ore4 + count;
                        break;
                    case 5:
                        OreMainActivity.ore5 = OreMainActivity.ore5 + count;
                        break;
                    case 6:
                        OreMainActivity.ore6 = OreMainActivity.ore6 + count;
                        break;
                    case 7:
                        OreMainActivity.ore7 = OreMainActivity.ore7 + count;
                        break;
                }
                Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
                pageNo = 1;
                requestMarketList(pageNo);
                refreshMyStore();
            } else {
                CommonUtil.showErrorMsg(mActivity, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A withdrawal returns the offer's ore to the player, so the count is added back as in
     * paramBuy, followed by a reload of page 1 and a redraw of the player's tab.
     */
    private void paramUndercarriage(String result) {
        JSONObject json;
        try {
            json = new JSONObject(result);
            if (json.optInt("status") == 200) {
                int ore = json.optInt("ore");
                int count = json.optInt("count");
                switch (ore) {
                    case 1:
                        OreMainActivity.ore1 = OreMainActivity.ore1 + count;
                        break;
                    case 2:
                        OreMainActivity.ore2 = OreMainActivity.ore2 + count;
                        break;
                    case 3:
                        OreMainActivity.ore3 = OreMainActivity.ore3 + count;
                        break;
                    case 4:
                        OreMainActivity.ore4 = OreMainActivity.ore4 + count;
                        break;
                    case 5:
                        OreMainActivity.ore5 = OreMainActivity.ore5 + count;
                        break;
                    case 6:
                        OreMainActivity.ore6 = OreMainActivity.ore6 + count;
                        break;
                    case 7:
                        OreMainActivity.ore7 = OreMainActivity.ore7 + count;
                        break;
                }
                Toast.makeText(mActivity, "成功下架", Toast.LENGTH_LONG).show();
                pageNo = 1;
                requestMarketList(pageNo);
                refreshMyStore();
            } else {
                CommonUtil.showErrorMsg(mActivity, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A sale removes the listed quantity from the shared count. The player's tab is redrawn
     * whatever the status, and unlike buy and withdraw the market list is not requested again.
     */
    private void paramSeller(String result) {
        JSONObject json;
        try {
            json = new JSONObject(result);
            if (json.optInt("status") == 200) {
                int ore = json.optInt("ore");
                int count = json.optInt("count");
                switch (ore) {
                    case 1:
                        OreMainActivity.ore1 = OreMainActivity.ore1 - count;
                        break;
                    case 2:
                        OreMainActivity.ore2 = OreMainActivity.ore2 - count;
                        break;
                    case 3:
                        OreMainActivity.ore3 = OreMainActivity.ore3 - count;
                        break;
                    case 4:
                        OreMainActivity.ore4 = OreMainActivity.ore4 - count;
                        break;
                    case 5:
                        OreMainActivity.ore5 = OreMainActivity.ore5 - count;
                        break;
                    case 6:
                        OreMainActivity.ore6 = OreMainActivity.ore6 - count;
                        break;
                    case 7:
                        OreMainActivity.ore7 = OreMainActivity.ore7 - count;
                        break;
                }
                Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
            } else {
                CommonUtil.showErrorMsg(mActivity, json);
            }
            refreshMyStore();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the offers in items to list rows and caches each row's views in an ItemHolder kept as
     * the row's tag.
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
            // No stable ids; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.my_game_ore_market_item, null);
                holder = new ItemHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_market_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tv_market_ore);
                holder.num = (TextView) convertView.findViewById(R.id.tv_market_num);
                holder.uid = (TextView) convertView.findViewById(R.id.tv_market_uid);
                holder.time = (TextView) convertView.findViewById(R.id.tv_market_time);
                holder.gold = (TextView) convertView.findViewById(R.id.tv_market_gold);
                holder.undercarriage = (TextView) convertView.findViewById(R.id.btn_undercarriage);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            final OreRecord item = (OreRecord) getItem(position);
            if (item != null) {
                // Icon and name are chosen by type 1 to 7; an unknown type keeps whatever a
                // recycled row showed before.
                switch (item.getType()) {
                    case 1:
                        holder.icon.setImageResource(R.drawable.ore_big_1);
                        holder.name.setText("矿渣");
                        break;
                    case 2:
                        holder.icon.setImageResource(R.drawable.ore_big_2);
                        holder.name.setText("矿石");
                        break;
                    case 3:
                        holder.icon.setImageResource(R.drawable.ore_big_3);
                        holder.name.setText("铁");
                        break;
                    case 4:
                        holder.icon.setImageResource(R.drawable.ore_big_4);
                        holder.name.setText("铜");
                        break;
                    case 5:
                        holder.icon.setImageResource(R.drawable.ore_big_5);
                        holder.name.setText("银");
                        break;
                    case 6:
                        holder.icon.setImageResource(R.drawable.ore_big_6);
                        holder.name.setText("金");
                        break;
                    case 7:
                        holder.icon.setImageResource(R.drawable.ore_big_7);
                        holder.name.setText("水晶");
                        break;
                }
                holder.num.setText("x" + item.getOrecount());
                // Seller uid "0" is displayed as the system seller.
                if ("0".equals(item.getUid())) {
                    holder.uid.setText("出售者：系统");
                } else {
                    holder.uid.setText("出售者：" + item.getUid());
                }
                // The withdraw button appears only on the current user's own offers; the else
                // branch has to hide it because a recycled row may still show it.
                if (Common.getInstance().getUid(mActivity).equals(item.getUid())) {
                    holder.undercarriage.setVisibility(View.VISIBLE);
                    holder.undercarriage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            undercarriageDialog(item.getId());
                        }
                    });
                } else {
                    holder.undercarriage.setVisibility(View.GONE);
                }
                // getTime is multiplied by 1000L before formatting, turning seconds into the
                // milliseconds longToTime receives.
                holder.time.setText("上市：" + CommonUtil.longToTime(item.getTime() * 1000L, 0));
                holder.gold.setText(item.getGold() + "金币");
            }
            // The click listener is set again on every bind, so a recycled row opens the buy
            // dialog for the offer now at this position; this applies to every row, the user's own
            // offers included.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyDialog(item);
                }
            });
            return convertView;
        }
    }

    /**
     * View cache for one list row, stored as the row's tag so getView skips repeated findViewById
     * calls.
     */
    private class ItemHolder {
        public ImageView icon;
        public TextView name;
        public TextView num;
        public TextView uid;
        public TextView time;
        public TextView gold;
        public TextView undercarriage;
    }
}
