/*
 * Runs a shake-for-reward game screen. A shake vibrates, plays a sound, animates the icon and
 * posts a message that fetches a reward detail from the server. The reply fills the id, ack, time
 * and tasktime fields that a later submission sends back. All HTTP replies and timed steps pass
 * through mHandler, which tells requests apart by the flag each request call returned. Submitting
 * either schedules the delayed submission at once or leaves it for onPause, depending on tasktime.
 */
package com.jalrevo.zhuanqian.game.shake;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.zhushou.sheng.st.abr;
import com.lorleza.android.http.HttpGameRequest;
import com.lorleza.android.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 摇摇游戏页 */
public class MyGameShakeActivity extends BaseActivity  implements View.OnClickListener {

	/** 动画 */
	private Animation operatingAnim;
	/** 摇动监听 */
	private ShakeListener mShaker;
	/** 音乐播放器 */
	private MediaPlayer mediaPlayer;
	/** 奖品图片 */
	private ImageView iv_icon,iv_title;
    /** 加载 */
    private LinearLayout ll_loading,ll_detail;
    /** 提交 */
    private Button btn_submit;
    private TextView tv_detail;
    private int id;
    private long time;
    private String ack;
    private String detail;
    private int adtype;
    private int tasktime;
    private String showdes;
    /**
     * Message codes handled in mHandler; each value is distinct so the switch can tell them apart.
     */
    private final int SNAKE_HANDLE=1001;
    // 获取摇一摇详情
    private long get_detail_flag=0;
    /**
     * Posted from onHttpSuccess or onHttpFail when the reply's flag matches get_detail_flag.
     */
    private final int GET_DETAIL_SUCCESS=2001;
    private final int GET_DETAIL_FAIL=2002;
    // 提交数据
    private long submit_flag=0;
    /**
     * Posted when the reply's flag matches submit_flag.
     */
    private final int SUBMIT_SUCCESS=4001;
    private final int SUBMIT_FAIL=4002;
    //计时器
    private final int SUBMIT_SNAKE=5001;
    
    /**
     * Set false when a submission starts or succeeds, and true again only on SUBMIT_FAIL. While
     * false, a shake still vibrates and plays sound but fetches nothing.
     */
    private boolean isShake=true;
    /**
     * -1 means nothing is pending. 0 means the delayed submission waits for the next onPause
     * (tasktime of 60 or more).
     */
    private int installing=-1;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_game_shake);
		initUI();

	    operatingAnim = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
	    LinearInterpolator lin = new LinearInterpolator();
	    operatingAnim.setInterpolator(lin);
	    
	
	    final Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    mShaker = new ShakeListener(this);
	    mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
	    	public void onShake() {
				vibe.vibrate(100);
				play();
				// Vibration and sound come before this check, so a blocked shake still gives
				// feedback.
				if (!isShake) {
					Toast.makeText(mActivity, "休息一会再来吧", Toast.LENGTH_SHORT).show();
					return;
				}
				if (operatingAnim != null) {
					// Clearing first makes a shake during a running animation start it again from
					// the beginning.
					iv_icon.clearAnimation();
					iv_icon.startAnimation(operatingAnim);
					mHandler.sendEmptyMessage(SNAKE_HANDLE);
				}
	    	}
	    });
	    
	}
    
    private void initUI() {
    	findViewById(R.id.ll_back).setOnClickListener(this);
    	findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
    	TextView tv_title=(TextView)findViewById(R.id.tv_title);
    	tv_title.setText("摇一摇");
    	
		iv_icon=(ImageView)findViewById(R.id.iv_icon);
		iv_title=(ImageView)findViewById(R.id.iv_title);
		ll_loading=(LinearLayout)findViewById(R.id.ll_loading);
		ll_detail=(LinearLayout)findViewById(R.id.layout_detail);
		tv_detail=(TextView)findViewById(R.id.tv_detail);
		btn_submit=(Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
    }
    
    // 获取摇一摇详情
    private void getDetail(){
    	iv_title.setVisibility(View.GONE);
    	ll_loading.setVisibility(View.VISIBLE);
    	ll_detail.setVisibility(View.INVISIBLE);
    	// The returned flag is kept so the HTTP callbacks can recognise this request's reply.
    	get_detail_flag=HttpGameRequest.snake_detail(mActivity, Common.getInstance().getUid(mActivity));
    }
    
    private void submitData(){
    	// Only adtype 1 has its own action, but any positive adtype still shows the toast.
    	if (adtype>0) {
    		switch (adtype) {
			case 1:// 有米
				showYoumi();
				break;
    		}
			if (CommonUtil.isNull(showdes)) {
				Toast.makeText(mActivity, "小省说： 让广告停留8秒，下次更精彩", Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(mActivity, showdes, Toast.LENGTH_LONG).show();
			}
		}
    	// For tasktime 8, SUBMIT_SNAKE fires after 8000 ms. For tasktime 60 nothing is sent now;
    	// onPause schedules it.
    	if (tasktime<60) {
    		installing=-1;
            mHandler.sendEmptyMessageDelayed(SUBMIT_SNAKE, 1000*tasktime);
		}else {
			installing=0;
		}
    }
    
    @Override
    public void onHttpFail(int e, long flag) {
    	super.onHttpFail(e, flag);
    	// Both flags are compared, so a reply matching neither request is ignored here.
    	if (get_detail_flag==flag) {
    		mHandler.sendEmptyMessage(GET_DETAIL_FAIL);
		}else if (submit_flag==flag) {
			mHandler.sendEmptyMessage(SUBMIT_FAIL);
		}
    }
    
    @Override
    public void onHttpSuccess(String result, long flag) {
    	super.onHttpSuccess(result, flag);
    	if (get_detail_flag==flag) {
    		Message msg = new Message();
            msg.what = GET_DETAIL_SUCCESS;
            msg.obj = result;
            mHandler.sendMessage(msg);
		}else if (submit_flag==flag) {
			Message msg = new Message();
            msg.what = SUBMIT_SUCCESS;
            msg.obj = result;
            mHandler.sendMessage(msg);
		}
    }
    
    private void paramDetail(JSONObject json){
    	// optInt and optLong give 0 when a key is missing, so a reply without tasktime hides the
    	// submit button.
    	id=json.optInt("id");
    	ack=json.optString("ack");
    	time=json.optLong("time");
    	detail=json.optString("detail");
    	adtype=json.optInt("adtype");
    	tasktime=json.optInt("tasktime");
    	showdes=json.optString("showdes");
    	
    	if (tasktime==0) {
    		btn_submit.setVisibility(View.INVISIBLE);
		}else{
			btn_submit.setVisibility(View.VISIBLE);
		}
    	tv_detail.setText(detail);
    }
    
    /**
     * Created with the activity, so its messages are handled on the thread that built the
     * activity. The UI changes here rely on that.
     */
    private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SNAKE_HANDLE:
				getDetail();
				break;
			case GET_DETAIL_SUCCESS:
				try {
					// A null obj becomes the text "null", which JSONObject rejects; the
					// JSONException is caught below.
					JSONObject json=new JSONObject(String.valueOf(msg.obj));
					if (json.optInt("status")==200) {
						paramDetail(json);
						iv_title.setVisibility(View.GONE);
				    	ll_loading.setVisibility(View.GONE);
						ll_detail.setVisibility(View.VISIBLE);
					}else{
						iv_title.setVisibility(View.VISIBLE);
				    	ll_loading.setVisibility(View.GONE);
						ll_detail.setVisibility(View.INVISIBLE);
						CommonUtil.showErrorMsg(mActivity, json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GET_DETAIL_FAIL:
				iv_title.setVisibility(View.VISIBLE);
		    	ll_loading.setVisibility(View.GONE);
				ll_detail.setVisibility(View.INVISIBLE);
				break;
			case SUBMIT_SUCCESS:
				// Shaking stays off after any submit reply, even when status is not 200.
				isShake=false;
				btn_submit.setVisibility(View.VISIBLE);
				try {
					JSONObject json=new JSONObject(String.valueOf(msg.obj));
					if (json.optInt("status")==200) {
						Toast.makeText(mActivity, "成功完成", Toast.LENGTH_LONG).show();
					}else{
						CommonUtil.showErrorMsg(mActivity, json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case SUBMIT_FAIL:
				isShake=true;
				break;
			case SUBMIT_SNAKE:
				// Shaking is turned off before the request goes out, so shakes made while it is in
				// flight only get the toast.
				isShake=false;
				// Sends the id, time and ack saved by the last paramDetail call.
				submit_flag = HttpGameRequest.submit_snake(mActivity, id, Common.getInstance().getUid(mActivity), time, ack, 1);
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	private void play() {
		try {
			if (mediaPlayer != null) {
				// A sound that is still playing is not cut off or stacked. Otherwise the old
				// player is released before a new one is made.
				if (mediaPlayer.isPlaying())
					return;
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(mActivity, R.raw.shakesound);
			// MediaPlayer.create returns null when the player cannot be prepared.
			if (mediaPlayer != null)
				mediaPlayer.start();

		} catch (Throwable t) {

		}
	}

	@Override
	public void onResume() {
		mShaker.resume();
		super.onResume();
	}

	@Override
	public void onPause() {
		// Runs at most once per submit, because installing goes back to -1. With tasktime 60 the
		// submission fires 60000 ms after the screen pauses.
		if (installing==0) {
			installing=-1;
			 Toast.makeText(mActivity, "安装体验1分钟或注册体验1分钟", Toast.LENGTH_LONG).show();
             mHandler.sendEmptyMessageDelayed(SUBMIT_SNAKE, 1000*tasktime);
		}
		mShaker.pause();
		super.onPause();
	}

	@Override
	public void finish() {
		// The player is released only after finishing, so sound started by play() stops with the
		// screen.
		super.finish();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			submitData();
			// Hiding the button stops a second submission being scheduled. SUBMIT_SUCCESS shows it
			// again.
			btn_submit.setVisibility(View.GONE);
			break;
		case R.id.ll_back:
			installing=-1;
			// Cancels a pending delayed submission so it cannot be sent after the user leaves.
			mHandler.removeMessages(SUBMIT_SNAKE);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
    /**
     * 显示有米
     */
    private void showYoumi() {
    	abr.bax(this).bciSpotAds(this);
    }
}
