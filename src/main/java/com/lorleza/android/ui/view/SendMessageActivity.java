/*
 * Lets the user write a message to the user whose id arrives in the intent and send it to the
 * server. onCreate reads that id, and initUI wires a spinner of preset phrases and a text box;
 * picking a phrase appends it to the text. Submitting shows a progress dialog, starts
 * HttpRequest.sendmessage and keeps the returned flag. The HTTP callbacks pass only results with
 * that flag on to mHandler, which dismisses the dialog and then either finishes on status 200 or
 * shows the error.
 */
package com.lorleza.android.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class SendMessageActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Intent extra key for the recipient's id; it is read as a long.
	 */
	public static String TO_UID = "to_uid";

	private Spinner spr_use;     //下拉框
	private ArrayAdapter adapter; //适配器
	private ArrayList<String> arrayList; //存放消息内容的list 
	private Button btn_submit;
	private EditText et_content;
	private TextView tv_content_maxlength;
	private LinearLayout ll_back;
	private Dialog dialog;
	
	/**
	 * Flag returned by the latest sendmessage call; HTTP callbacks that carry any other flag are
	 * not handled here.
	 */
	private long request_flag = 0;
	private final int REQUEST_SUCCESS = 1001;
	private final int REQUEST_FAIL = 1002;
	
	private String toUid = "";
	private String selected = "";
	/**
	 * Stays false until the spinner's first onItemSelected call has passed, so that call does not
	 * append text.
	 */
	private boolean isSelect = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message);
		
		// A missing extra reads as 0, so toUid becomes "0" and not an empty string.
		toUid = String.valueOf(getIntent().getLongExtra(TO_UID, 0));
		initUI();
	}

	private void initUI() {

		arrayList = new ArrayList<String>();
		spr_use = (Spinner)findViewById(R.id.spr_use);
		//预设内容
		arrayList.add("亲，赶紧做任务吧！这月的话费就靠你咯!");
		arrayList.add("今天你做任务了吗？");
		arrayList.add("你好久没做任务了，赶紧做任务吧!");
		arrayList.add("发展下家，坐收佣金，高额提成!");
		arrayList.add("推广无界限，坐等金币滚滚来！");
		arrayList.add("快点做任务吧，我等得花儿都谢啦!");
		arrayList.add("你的下家，就是我的下下家。");
		arrayList.add("每天做任务，轻松变土豪。");
		arrayList.add("手机快没话费了，快给我做点任务吧！");
		arrayList.add("我靠，才这么点金币，你太懒了，下次不给你交话费了！");
		arrayList.add("好了，好了，我知道了。");
		arrayList.add("动一动手指，让你的小钱包更加饱满！");
		arrayList.add("在家无聊干什么？省钱助手帮你解决！");
		// The adapter shows the preset phrases in order, so item 0 is the one selected when the
		// screen opens.
		adapter = new ArrayAdapter<String>(mActivity,android.R.layout.simple_spinner_item,arrayList);
		adapter.setDropDownViewResource(R.layout.my_custom_spinner_dropdown);
		spr_use.setAdapter(adapter);

		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_msg.setText("给下家("+toUid+")发消息:");
		tv_title.setText("发消息");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		
		View view = findViewById(R.id.iv_back);
		view.setVisibility(View.VISIBLE);
		
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_content_maxlength = (TextView) findViewById(R.id.tv_content_maxlengt);
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length against 140; for example, 12 characters display as
				// "12/140".
				tv_content_maxlength.setText(String.valueOf(s.length())+"/140");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		spr_use.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The row view is recoloured on every selection, including the initial one.
				TextView textView = (TextView)view;
				textView.setTextColor(mActivity.getResources().getColor(R.color.font_title));
				// the first selection comes from the initial layout, not from the user
				if(isSelect){
					selected = parent.getItemAtPosition(position).toString();
					if(et_content.equals("")){
						et_content.setText(selected);
					}					
					// Appends the chosen phrase to the existing text, so "hi" followed by a pick
					// becomes "hi" plus that phrase, then moves the cursor to the end.
					et_content.setText(et_content.getText().toString() + selected);
					et_content.setSelection(et_content.getText().length());
				}
				isSelect = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
	}

	/**
	 * The dialog is kept in a field so mHandler can dismiss it; overwriting request_flag means
	 * replies to any earlier send are ignored.
	 */
	private void request(String content) {
		dialog = DialogUtil.showProgressDialog(mActivity, "", getString(R.string.submit_wait),
                null);
		request_flag = HttpRequest.sendmessage(mActivity, Common.getInstance().getUid(mActivity),toUid,content);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
			return;
		}
		if (v.getId() == R.id.btn_submit) {
			// Trimming makes text of only spaces count as empty, which shows a toast instead of
			// sending.
			String content = et_content.getText().toString().trim();
			if (CommonUtil.isNull(content)) {
				Toast.makeText(mActivity,getString(R.string.chat_content), Toast.LENGTH_SHORT).show();
				return;
			}
			request(content);
			return;
		}
	}

	@Override
	public void onHttpFail(int e, long flag) {
		// A matching reply is posted to mHandler, which was created with the activity and so runs
		// on its thread; super is still called for every reply.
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
			super.handleMessage(msg);
			switch (msg.what) {
				case REQUEST_SUCCESS:{
					if(dialog!=null)dialog.dismiss();
					// A null obj becomes the text "null", which JSONObject cannot parse, so it
					// ends in the catch with the dialog already dismissed.
					String result = String.valueOf(msg.obj);
					try {
						JSONObject json = new JSONObject(result);
						// optInt gives 0 when "status" is missing, so such replies go to
						// showErrorMsg.
						if (json.optInt("status") == 200) {
							Toast.makeText(mActivity, "消息已发送成功", Toast.LENGTH_LONG).show();
							finish();
						} else {
							CommonUtil.showErrorMsg(mActivity, json);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case REQUEST_FAIL:{
					if(dialog!=null)dialog.dismiss();
					// arg1 holds the error code passed to onHttpFail.
					CommonUtil.showNetErrorMsg(mActivity, msg.arg1);
					break;
				}
	
					}
		}
		};

}
