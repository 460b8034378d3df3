/*
 * Shows the progress of three newcomer tasks and sends taps on them to the screens where each can
 * be done. On every resume, until the server has reported complete_newtask as 1, it shows a
 * progress dialog and starts a request, keeping the returned flag in request_flag. The HTTP
 * callbacks pass on only responses with that flag, posting SUCCESS or FAIL to mHandler. mHandler
 * dismisses the dialog and, when status is 200, has refreshUI mark each row done or pending from
 * its timestamp. Those saved timestamps also decide whether tapping the first task opens phone
 * binding or only shows a toast.
 */
package com.lorleza.android.ui.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.utils.CommonUtil;

import org.json.JSONObject;

/**
 * 新手任务
 * 
 */
public class NewMemberTask extends BaseActivity implements View.OnClickListener {

    private Dialog dialog;
    /**
     * Last complete_newtask value from the server; while it is 1, onResume stops reloading the
     * tasks.
     */
    private int complete = 0;
    private final int SUCCESS = 1001;
    private final int FAIL = 1002;
    /**
     * Flag returned by the latest newmembertask request; callbacks carrying any other flag are not
     * forwarded to mHandler.
     */
    private long request_flag; // 新手任务
    private TextView tv_first, tv_second, tv_third;// 第一 第二 第三个任务

    /**
     * Per-task completion times, where 0 means pending; they stay 0 until a load succeeds, so
     * tapping the first row before data arrives opens the binding screen.
     */
    private long time1 = 0, time2 = 0, time3 = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_member_task);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText("新手任务");
        findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
        TextView tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        tv_right_title.setOnClickListener(this);
        tv_right_title.setText("新手秘籍");
        findViewById(R.id.ll_first).setOnClickListener(this);
        findViewById(R.id.ll_second).setOnClickListener(this);
        findViewById(R.id.ll_third).setOnClickListener(this);

        tv_first = (TextView) findViewById(R.id.tv_first_time);
        tv_second = (TextView) findViewById(R.id.tv_second_time);
        tv_third = (TextView) findViewById(R.id.tv_third_time);
    }

    @Override
    protected void onResume() {
        // Checked on every return to the screen, so finishing a task elsewhere and coming back
        // reloads the list.
        if (complete != 1) {
            onLoadData();
        }
        super.onResume();
    }

    private void onLoadData() {
        // Each load replaces dialog, so the handler dismisses only the most recent progress
        // dialog.
        dialog = DialogUtil.showProgressDialog(mActivity, "", "加载中...", null);
        request_flag = HttpRequest.newmembertask(mActivity, Common.getInstance()
                .getUid(mActivity));
    }

    private void refreshUI(JSONObject json) {
        // optInt gives 0 when the key is missing, which keeps reloading enabled.
        complete = json.optInt("complete_newtask");
        // If newtask_info is missing, itemJson is null and the next line throws; the handler's
        // catch block absorbs it and the rows keep their old text.
        JSONObject itemJson = json.optJSONObject("newtask_info");
        
        // A positive time means done: 1500000000 greys the row and shows 已完成, while 0 or a missing
        // key shows 等待完成.
        time1 = itemJson.optLong("task1_time");
        if (time1 > 0) {
            tv_first.setTextColor(mActivity.getResources().getColor(R.color.ore_gray));
            tv_first.setText("已完成");
        } else {
            tv_first.setText("等待完成");
        }
        time2 = itemJson.optLong("task2_time");
        if (time2 > 0) {
            tv_second.setTextColor(mActivity.getResources().getColor(R.color.ore_gray));

            tv_second.setText("已完成");
        } else {
            tv_second.setText("等待完成");
        }
        time3 = itemJson.optLong("task3_time");
        if (time3 > 0) {
            tv_third.setTextColor(mActivity.getResources().getColor(R.color.ore_gray));
            tv_third.setText("已完成");
        } else {
            tv_third.setText("等待完成");
        }
    }

    /**
     * Created while the activity is constructed, so it runs on that thread's looper and the UI
     * updates happen there, whatever thread delivers the HTTP callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    try {
                        // msg.obj holds the raw response text; a parse failure is only printed.
                        JSONObject json = new JSONObject(String.valueOf(msg.obj));
                        if (json.optInt("status") == 200) {
                            refreshUI(json);
                        } else {
                            CommonUtil.showErrorMsg(mActivity, json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case FAIL:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    public void onHttpFail(int errorCode, long flag) {
        if (flag == request_flag) {
            Message msg = new Message();
            msg.what = FAIL;
            // The error code is attached, but the FAIL branch only dismisses the dialog.
            msg.obj = errorCode;
            mHandler.sendMessage(msg);
        }
        // super is called for every callback, whether or not the flag matched.
        super.onHttpFail(errorCode, flag);
    }

    @Override
    public void onHttpSuccess(String result, long flag) {
        if (flag == request_flag) {
            Message msg = new Message();
            msg.what = SUCCESS;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
        super.onHttpSuccess(result, flag);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.ll_back:
            finish();
            break;
        case R.id.tv_right_title:
            intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("title", "新手教程");
            intent.putExtra("url", "http://api.example/api.php?c=index&a=userguaid");
            startActivity(intent);
            
            break;

        case R.id.ll_first:
            // Only the first task checks its timestamp; the second and third rows open the edit
            // screen in any state.
            if(time1 ==0){
                intent = new Intent(mActivity, BindPhoneActivity.class);
                startActivity(intent);
            }else{
                Toast.makeText(mActivity, "该任务已完成", Toast.LENGTH_LONG).show();
            }
            break;

        case R.id.ll_second     :
        case R.id.ll_third:
            intent = new Intent(mActivity, ZhuanEditActivity.class);
            startActivity(intent);
            break;
        }
    }

}
