/*
 * Shows the user's ore records as a paged pull-to-refresh list. Pulling down requests page 1 and
 * pulling up requests the next page, both through requestData, which saves the request's flag. The
 * HTTP callbacks handle only responses carrying that flag: a success is posted to the handler, and
 * paramData then parses it, fills the shared items list that the adapter reads, and turns
 * load-more on only while pages remain.
 */
package com.jalrevo.zhuanqian.game.ore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.DataModel;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.been.OreRecord;
import com.lorleza.android.http.HttpGameRequest;
import com.lorleza.android.ui.XListView;
import com.lorleza.android.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OreRecordActivity extends BaseActivity implements View.OnClickListener {

    private XListView listview;
    private Adapter adapter;

    /**
     * Backing list for Adapter; only paramData changes it, and only on the handler's thread.
     */
    private ArrayList<OreRecord> items;

    /**
     * Page of the latest request: onRefresh resets it to 1 and onLoadMore raises it before
     * requesting, so paramData can read it as the page the response belongs to.
     */
    private int pageNo = 1;
    private int totalPageNo = 1;


    /**
     * Flag returned by the latest orerecord call; each new request overwrites it, so responses to
     * older or unrelated requests fail the equality checks in the callbacks and are ignored here.
     */
    private long record_flag;



    private final int RESPONSE_RECORD = 1001;
    /**
     * Created with no looper argument, so it runs on the thread that built the activity; list and
     * adapter updates from paramData therefore happen there, not on the HTTP callback's thread.
     */
    private Handler mHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RESPONSE_RECORD:
                    String result = String.valueOf(msg.obj);
                    listview.stopRefresh();
                    paramData(result);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_game_ore_record);
        initUI();
    }

    private void initUI() {
        listview = (XListView) findViewById(R.id.listview);
        findViewById(R.id.btn_back).setOnClickListener(this);


        // Load-more stays off until a parsed response shows more pages than the current one.
        listview.setPullLoadEnable(false);

        items = new ArrayList<>();
        adapter = new Adapter();
        listview.setAdapter(adapter);
        listview.setDivider(null);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                requestData(pageNo);
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                requestData(pageNo);

            }
        });

        listview.updateHeaderHeight(CommonUtil.dip2px(mActivity, 60));
        listview.startRefresh();

    }


    private void requestData(final int page) {
        // The uid is read on every call, so each page is requested for whoever is logged in at
        // that moment.
        record_flag = HttpGameRequest.orerecord(mActivity, Common.getInstance().getUid(mActivity), 0, page);
    }


    @Override
    public void onHttpFail(int statusCode, long responseFlag) {
        super.onHttpFail(statusCode, responseFlag);
        if (responseFlag == record_flag) {
            listview.stopRefresh();
            // a failed page is taken back, so the next load-more asks for it again
            if (pageNo > 1) pageNo--;
        }
    }

    @Override
    public void onHttpSuccess(String result, long responseFlag) {
        // Only the result itself is handed over; the page it belongs to is taken from pageNo when
        // the message is handled.
        if (responseFlag == record_flag) {
            Message msg = new Message();
            msg.what = RESPONSE_RECORD;
            msg.obj = result;
            mHandle.sendMessage(msg);
        }
        super.onHttpSuccess(result, responseFlag);
    }


    private void paramData(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("status") == 200) {
                // Cleared first so that a response with no rows leaves load-more off.
                listview.setPullLoadEnable(false);
                ArrayList<OreRecord> temps = DataModel.paramOreRecord(mActivity, json);
                // A null or empty page leaves items untouched, so an empty refresh keeps the rows
                // already shown.
                if (temps != null && temps.size() > 0) {

                    totalPageNo = json.optInt("allpage");
                    // Example: with allpage 3, page 2 enables load-more and page 3 disables it.
                    if (totalPageNo > pageNo)
                        listview.setPullLoadEnable(true);
                    else
                        listview.setPullLoadEnable(false);
                    // A refresh (page 1) replaces the rows; a further page is appended.
                    if (pageNo == 1) {
                        items.clear();
                    }
                    items.addAll(temps);
                }
                adapter.notifyDataSetChanged();
            } else {
                // Any status other than 200 shows the server's error and changes neither the rows
                // nor load-more.
                CommonUtil.showErrorMsg(mActivity, json);
            }
        } catch (JSONException e) {
            // A malformed body is only logged; the list keeps its rows, and the refresh indicator
            // was already stopped in the handler.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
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

            ItemHolder holder;

            // Row views are inflated once and reused; the holder keeps the found children so
            // recycled rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.my_game_ore_record_item, null);
                holder = new ItemHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_market_icon);
                holder.time = (TextView) convertView.findViewById(R.id.tv_market_time);
                holder.reason = (TextView) convertView.findViewById(R.id.tv_market_reason);
                holder.num = (TextView) convertView.findViewById(R.id.tv_market_num);
                holder.ore = (TextView) convertView.findViewById(R.id.tv_market_ore);
                holder.gold = (TextView) convertView.findViewById(R.id.tv_market_gold);

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            OreRecord item = (OreRecord) getItem(position);
            if (item != null) {
                // Types 1 to 7 choose the icon and ore label; any other type sets neither, so a
                // recycled row keeps the icon and label it last showed.
                switch (item.getType()) {
                    case 1:
                        holder.icon.setImageResource(R.drawable.ore_big_1);
                        holder.ore.setText("矿渣");
                        break;
                    case 2:
                        holder.icon.setImageResource(R.drawable.ore_big_2);
                        holder.ore.setText("矿石");
                        break;
                    case 3:
                        holder.icon.setImageResource(R.drawable.ore_big_3);
                        holder.ore.setText("铁");
                        break;
                    case 4:
                        holder.icon.setImageResource(R.drawable.ore_big_4);
                        holder.ore.setText("铜");
                        break;
                    case 5:
                        holder.icon.setImageResource(R.drawable.ore_big_5);
                        holder.ore.setText("银");
                        break;
                    case 6:
                        holder.icon.setImageResource(R.drawable.ore_big_6);
                        holder.ore.setText("金");
                        break;
                    case 7:
                        holder.icon.setImageResource(R.drawable.ore_big_7);
                        holder.ore.setText("水晶");
                        break;

                    default:
                        break;
                }

                holder.num.setText("x" + item.getOrecount());
                holder.reason.setText(item.getReason());
                holder.gold.setText("" + item.getGold());
                // The time is in seconds and is turned into milliseconds; the long literal keeps
                // the product in long arithmetic.
                holder.time.setText("更新时间：" + CommonUtil.longToTime(item.getTime() * 1000L, 0));
            }

            return convertView;
        }

    }

    /**
     * Holds the child views of one row, stored as the row's tag.
     */
    private class ItemHolder {
        public TextView gold, reason, ore, num, time;
        public ImageView icon;
    }
}
