/*
 * Runs a five-round picture guessing game. It fetches the questions for the tid passed in the
 * intent, shows each question's image with a 4-by-8 grid of candidate characters, and lets the
 * player fill a row of answer slots by tapping candidates. onHttpSuccess and onHttpFail route
 * network results by request flag to handler, which also drives the one-second countdown; mHandler
 * drives the wrong-answer blink and the screenshot. Each round's outcome is hashed with MD5 and
 * appended to string fields, which are sent together in one checkanswer call when the game ends by
 * winning, quitting, failing twice or running out of time. The grid is built only after the
 * question image loads and stays disabled until all its fade-ins end, and that moment also starts
 * the timer.
 */
package com.jalrevo.zhuanqian.game.guess;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.been.MyGuessbean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorleza.android.http.HttpRequest;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.utils.BitmapUtil;
import com.lorleza.android.utils.LogUtil;
import com.lorleza.android.utils.MD5;
import com.lorleza.android.utils.MyCustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGameGuessActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {

	/**
	 * The blink alternates the slot text between these two colours, and changeColor(WHITE_COLOR)
	 * restores the resting state.
	 */
	private int WHITE_COLOR = Color.WHITE;
	private int RED_COLOR = Color.RED;
	private TextView tv_gold, tv_gid,tv_limite_time;

	/**
	 * The candidate grid is always NUMBER_ROW by NUMBER_COLUMN buttons; limit_number is their
	 * product, 4 × 8 = 32, and refreshUI pads the candidate list to that size.
	 */
	private int NUMBER_ROW = 4;
	private int NUMBER_COLUMN = 8;
	private int limit_number = 32;
	
	/**
	 * Exercise id read from the TID extra in onCreate, 0 when absent, and sent with every question
	 * and answer request.
	 */
	private int tid;

	private ImageView iv_back, iv_guess_shared, iv_guess_icon;

	private ViewGroup mAnswerButtons, mAnswerContainer;

	private Dialog dialog;
	/**
	 * mCommitAnswer maps an answer-slot index (0 to answer_length - 1) to the candidate placed
	 * there; its size is the number of filled slots, which every completeness check relies on.
	 */
	private Map<Integer, Answer> mPromptAnswer, mCommitAnswer, mTrashAnswer;
	/**
	 * mAnimationCount counts the fade-ins started by fillAnswerView and mAnimationPosition those
	 * that have ended; equal values mean the grid is ready.
	 */
	private int mAnimationCount, mAnimationPosition;
	private Answer answer;

	/**
	 * confounds holds the current question's candidates split on commas; mAllAnswers holds the
	 * same candidates plus "error" padding, indexed by grid position.
	 */
	private String[] confounds;
	private List<Answer> mAllAnswers;

	/**
	 * What codes for handler; network results carry the response text in obj.
	 */
	private final int REQUEST_QUESTION_FAIL = -1001;
	private final int REQUEST_QUESTION_SUCCESS = 1001;
	private final int REQUEST_ANSWER_FAIL = -1002;
	private final int REQUEST_ANSWER_SUCCESS = 1002;
	private final int LIMIT_TIME = 1003;

	/**
	 * Last dialog opened from a server result or a timeout, dismissed when the next network result
	 * arrives.
	 */
	public Dialog myDialog;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Seconds left plus one: each LIMIT_TIME tick decrements before showing, so a fresh 61
	 * displays 60 first, and the round ends on the tick after 0 is shown.
	 */
	private int limit_time = 61;
	/**
	 * 1-based round number, used as level - 1 to index myGuessbeans; round 5 is the last.
	 */
	private int level = 1;

	/**
	 * Submission records, each "aid,md5,flag;", with flag 0 for a solved round and 1 for a lost,
	 * abandoned or timed-out one; they are concatenated into a single checkanswer payload.
	 */
	private String commit_answer = "", commit_errorAnswer = "", commit_timeOver = "";

	private String commit_backString = "", id = "";
	/**
	 * Wrong full answers in the current round; refreshUI resets it, and the second one ends the
	 * game.
	 */
	private int wrongCount;

	/**
	 * Values returned by HttpRequest, matched in onHttpSuccess and onHttpFail to tell the question
	 * request from the answer request.
	 */
	private long request_question_flag, request_answer_flag;
	/**
	 * Number of answer slots for the current question, taken from exact_num.
	 */
	private int answer_length;
	/**
	 * Set once the game is lost by timeout or by a second wrong answer; after that, any candidate
	 * tap only finishes the activity.
	 */
	private boolean isFailure = false;

	public static final String TID = "tid";
	/**
	 * Questions in server order; entry level - 1 is the current one, so the code expects at least
	 * five entries.
	 */
	private ArrayList<MyGuessbean> myGuessbeans = new ArrayList<MyGuessbean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tid = getIntent().getIntExtra(TID, 0);
		// Creation goes through onNewIntent, so both creation and a later intent delivery rebuild
		// the layout and restart loading.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the content view discards any old grid and slots; init then looks every view
		// up again.
		setContentView(R.layout.my_game_guess_main);
		LinearLayout ll_adbanner = (LinearLayout) findViewById(R.id.ll_adbanner);
		AdView adView = new AdView(mActivity);
		ll_adbanner.addView(adView);
		init();
	}

	private void init() {
		BitmapUtil.init(this);
		// Sound effects are loaded here and unloaded on each exit path before finish.
		SoundManager.loadSoundEffects(mActivity);
		SoundManager.setSound(true);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		iv_guess_icon = (ImageView) findViewById(R.id.iv_guess_icon);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_guess_shared = (ImageView) findViewById(R.id.iv_guess_shared);
		tv_gold = (TextView) findViewById(R.id.tv_gold);
		tv_gid = (TextView) findViewById(R.id.tv_gid);
		tv_limite_time = (TextView) findViewById(R.id.tv_limite_time);
		iv_guess_shared.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		// Share stays unclickable until the grid's fade-ins end in onAnimationEnd.
		iv_guess_shared.setClickable(false);
		myGameOption();
	}

	private void myGameOption() {
		requestExercise();

	}

	private void requestExercise() {
		// The progress dialog stays up until handler receives the question result, whether success
		// or failure.
		dialog = DialogUtil.showProgressDialog(mActivity, "", "正在加载题目", null);
		// The uid is parsed as an int, so a non-numeric uid throws NumberFormatException here.
		request_question_flag = HttpRequest.getexericse(mActivity, Integer.parseInt(Common.getInstance().getUid(mActivity)), tid);
	}

	@Override
	public void onHttpSuccess(String result, long flag) {
		// Results for other requests go only to the superclass; matching ones are posted to
		// handler so the UI work runs on its thread.
		if (request_question_flag == flag || request_answer_flag == flag) {
			Message msg = new Message();
			msg.obj = result;
			if (request_question_flag == flag) {
				msg.what = REQUEST_QUESTION_SUCCESS;
			}
			if (request_answer_flag == flag) {
				msg.what = REQUEST_ANSWER_SUCCESS;
			}
			handler.sendMessage(msg);
		}
		super.onHttpSuccess(result, flag);
	}

	@Override
	public void onHttpFail(int errorCode, long flag) {
		LogUtil.i("request_fail");
		if (request_question_flag == flag || request_answer_flag == flag) {
			if (request_question_flag == flag) {
				handler.sendEmptyMessage(REQUEST_QUESTION_FAIL);
			}
			if (request_answer_flag == flag) {
				handler.sendEmptyMessage(REQUEST_ANSWER_FAIL);
			}
		}
		super.onHttpFail(errorCode, flag);
	}

	/**
	 * Handles network results and the countdown; it is created as a field of the activity, so it
	 * runs on the main thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_QUESTION_SUCCESS:
				if (dialog != null) {
					dialog.dismiss();
				}
				if (myDialog != null) {
					myDialog.dismiss();
				}
				try {
					// obj is the raw response body; invalid JSON only prints a stack trace, and
					// the progress dialog has already been dismissed.
					JSONObject json = new JSONObject(String.valueOf(msg.obj));
					if (json.optInt("status") == 200) {
						JSONArray exact_ary = json.optJSONArray("content");
						if (exact_ary != null && exact_ary.length() > 0) {
							for (int i = 0; i < exact_ary.length(); i++) {
								JSONObject exact_obj = exact_ary.optJSONObject(i);
								if (exact_obj != null) {
									MyGuessbean myGuessbean = new MyGuessbean();
									// gid is the 1-based round number shown as "n/5".
									myGuessbean.setGid(String.valueOf(i + 1));
									myGuessbean.setAid(exact_obj.optString("id"));
									myGuessbean.setAnswer(exact_obj.optString("exact"));
									myGuessbean.setImage(exact_obj.optString("img"));
									myGuessbean.setConfound(exact_obj.optString("obscure"));
									myGuessbean.setExact_num(exact_obj.optInt("exact_num"));
									// The prize for round i+1 is 10 times a triangular number, so
									// rounds 1 to 5 give 10, 30, 60, 100 and 150.
									myGuessbean.setGold(String.valueOf(10 * ((i + 1 + 1) * (i + 1) / 2)));
									myGuessbeans.add(myGuessbean);
									try {
										// Preloads each image into the loader cache with no
										// listener; any exception is ignored.
										imageLoader.loadImage(myGuessbean.getImage(), null);
									} catch (Exception e) {
									}
								}
							}
						}
					}
					// Status -100 means the server refused the game: the timer is stopped and the
					// screen closes with the server's message.
					if (json.optInt("status") == -100) {
						if (handler.hasMessages(LIMIT_TIME)) {
							handler.removeMessages(LIMIT_TIME);
						}
						SoundManager.unloadSoundEffects();
						SoundManager.setSound(false);
						Toast.makeText(mActivity, json.optString("errmsg"), Toast.LENGTH_SHORT).show();
						finish();
					}
					// Only a status-200 reply with content fills the list, so after a -100 nothing
					// is drawn.
					if (myGuessbeans != null && myGuessbeans.size() > 0) {
						refreshUI();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case REQUEST_ANSWER_SUCCESS:
				if (dialog != null) {
					dialog.dismiss();
				}
				if (myDialog != null) {
					myDialog.dismiss();
				}
				try {
					JSONObject json = new JSONObject(String.valueOf(msg.obj));
					if (json.optInt("status") == -100) {
						Toast.makeText(mActivity, json.optString("errmsg"), Toast.LENGTH_SHORT).show();
						if (handler.hasMessages(LIMIT_TIME)) {
							handler.removeMessages(LIMIT_TIME);
						}
						SoundManager.unloadSoundEffects();
						SoundManager.setSound(false);
						finish();
					}
					// On success the server's guessinfo text is shown, and its OK closes the
					// screen; the paths that send a result without finishing end here.
					if (json.optInt("status") == 200) {
						SoundManager.playSoundEffect(SoundManager.COIN_VOLUME);
						myDialog = MyCustomDialog.CustomDialogOk(mActivity, "提示", json.optString("guessinfo"),
								new MyCustomDialog.OnOkListener() {

									@Override
									public void onOk() {
										if (handler.hasMessages(LIMIT_TIME)) {
											handler.removeMessages(LIMIT_TIME);
										}
										SoundManager.unloadSoundEffects();
										SoundManager.setSound(false);
										finish();

									}
								});
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A failure only informs the player and closes dialogs; the player stays on the screen
			// and nothing is retried.
			case REQUEST_ANSWER_FAIL:
				Toast.makeText(mActivity, "没网络连接", Toast.LENGTH_SHORT).show();
				if (dialog != null) {
					dialog.dismiss();
				}
				if (myDialog != null) {
					myDialog.dismiss();
				}
				break;
			case REQUEST_QUESTION_FAIL:
				Toast.makeText(mActivity, "没网络连接", Toast.LENGTH_SHORT).show();
				if (dialog != null) {
					dialog.dismiss();
				}
				if (myDialog != null) {
					myDialog.dismiss();
				}
				break;
			case LIMIT_TIME:
				// Each tick decrements, then either shows the value and posts the next tick one
				// second later, or, once below 0, stops re-posting and ends the game.
				limit_time -= 1;
				if (limit_time >= 0) {
					tv_limite_time.setText(String.valueOf(limit_time));
					handler.sendEmptyMessageDelayed(LIMIT_TIME, 1000);
				} else {
					String out_Time = "";
					// Slots are read in order and empty ones are skipped, so with slots 0 and 2
					// filled only those two characters are hashed.
					for (int i = 0; i < answer_length; i++) {
						Answer answer = mCommitAnswer.get(i);
						if (answer != null) {
							out_Time += answer.content;
						}
					}
					String push_out_Time = MD5.encode(out_Time);
					id = myGuessbeans.get(level - 1).getAid();
					// The timeout record is flagged 1, and the payload is sent only when the
					// player confirms the dialog.
					commit_timeOver += id + "," + push_out_Time + "," + "1" + ";";
					isFailure = true;
					myDialog = MyCustomDialog.CustomDialogOk(mActivity, "提示", "时间到，游戏结束，明天再来挑战！！", new MyCustomDialog.OnOkListener() {

						@Override
						public void onOk() {
							request_answer_flag = HttpRequest.checkanswer(mActivity, Integer.parseInt(Common.getInstance().getUid(mActivity)), commit_answer
									+ commit_errorAnswer + commit_timeOver, tid);
							if (handler.hasMessages(LIMIT_TIME)) {
								handler.removeMessages(LIMIT_TIME);
							}
							SoundManager.unloadSoundEffects();
							SoundManager.setSound(false);
							finish();
						}
					});
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Runs the UI effects; its what codes share values with handler's, but these messages are
	 * always obtained for this handler, so they never meet.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ANSWER_FLICKER:
				int currentColor = msg.arg1;
				changeColor(currentColor);

				Message message = Message.obtain(this, ANSWER_FLICKER);
				// Each tick paints the colour it carries and schedules the other colour
				// FLICKER_DELAY ms later, so the slots blink every 300 ms until removeMessages
				// stops them.
				message.arg1 = currentColor == WHITE_COLOR ? RED_COLOR : WHITE_COLOR;
				sendMessageDelayed(message, FLICKER_DELAY);
				break;
			// Posted 250 ms after the grid becomes ready, so the capture includes the enabled
			// grid.
			case SCREEN_SHOT:
				saveGameScreenshotBitmap();
				break;
			}
		}
	};

	private void refreshUI() {
		LogUtil.i("refreshUI");
		LogUtil.i(myGuessbeans.toString());
		// Starts a round: the old candidate list and views are cleared before the current
		// question's are built.
		if (mAllAnswers != null) {
			mAllAnswers.clear();
		}
		if (mAnswerButtons != null) {

			mAnswerButtons.removeAllViews();
		}
		if (mAnswerContainer != null) {
			mAnswerContainer.removeAllViews();
		}
		wrongCount = 0;
		MyGuessbean myGuessbean = myGuessbeans.get(level - 1);
		if (myGuessbean != null) {
			// Candidates are comma-separated; "A,B,C" yields positions 0 to 2, then 29 "error"
			// fillers fill positions 3 to 31.
			confounds = myGuessbean.getConfound().split(",");
			mAllAnswers = new ArrayList<Answer>();

			for (int i = 0; i < confounds.length; i++) {
				answer = new Answer();
				answer.position = i;
				answer.content = confounds[i];
				mAllAnswers.add(answer);
			}
			// With more than 32 candidates nothing is padded, and fillAnswerView uses only the
			// first 32.
			if (mAllAnswers.size() < limit_number) {
				for (int i = confounds.length; i < limit_number; i++) {
					answer = new Answer();
					answer.position = i;
					answer.content = "error";
					mAllAnswers.add(answer);
				}
			}
			tv_gold.setText(myGuessbean.getGold());
			tv_gid.setText(myGuessbean.getGid() + "/5");
			// This placeholder shows until displayImage delivers the bitmap; the grid is built
			// only in onLoadingComplete, after the image is in place.
			iv_guess_icon.setImageResource(R.drawable.guess_loading);
			// Loaded into the view: the served image loader drops a listener's loadImage of a URL
			// whose preload above finishes first.
			imageLoader.displayImage(myGuessbean.getImage(), iv_guess_icon, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
					iv_guess_icon.setImageBitmap(bitmap);
					fillAnswerView();
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
			answer_length = myGuessbean.getExact_num();
			// mCommitAnswer is recreated empty each round, so no slot carries over from the
			// previous question.
			mCommitAnswer = new HashMap<Integer, Answer>(answer_length);
			iv_guess_shared.setOnClickListener(this);
			iv_back.setOnClickListener(this);
			// Back is blocked along with share until the fade-ins end, though the hardware back
			// key still reaches backCommit through onKeyDown.
			iv_back.setClickable(false);
			iv_guess_shared.setClickable(false);
		}
	}

	private void fillAnswerView() {
		// currentPosition walks the grid row by row, so the button at row r, column c gets tag r *
		// 8 + c; this matches the Answer.position that commitAnswer later splits back into row and
		// column.
		int currentPosition = 0;
		mAnimationCount = 0;
		mAnimationPosition = 0;
		LayoutInflater inflater = getLayoutInflater();
		mAnswerButtons = (ViewGroup) findViewById(R.id.answer_buttons);
		for (int row = 0; row < NUMBER_ROW; row++) {
			LinearLayout container = (LinearLayout) inflater.inflate(R.layout.my_game_container, mAnswerButtons, false);
			for (int column = 0; column < NUMBER_COLUMN; column++) {
				Button btn_Button = (Button) inflater.inflate(R.layout.my_game_item, container, false);
				Answer answer = mAllAnswers.get(currentPosition);
				// Real buttons fade in 150 ms apart, starting at 150 × 2 = 300 ms, and the 32nd
				// starts at 150 × 33 = 4950 ms. Padding cells also advance the count but fade with
				// no delay.
				int delay = ANIMATION_DELAY * (mAnimationCount + 2);
				mAnimationCount++;
				if (answer.content.equals("error")) {
					// Padding cells stay invisible to keep the grid's shape; invisible views take
					// no taps even after onAnimationEnd enables every cell.
					btn_Button.setVisibility(View.INVISIBLE);
					Animation animation = getFadeInAnimation(0);
					btn_Button.setAnimation(animation);
					btn_Button.setBackgroundResource(R.drawable.my_game_btn_null_icon);
					btn_Button.setOnClickListener(this);
					btn_Button.setEnabled(false);
					btn_Button.setTag(currentPosition++);
					container.addView(btn_Button);
				} else {
					btn_Button.setText(answer.content);
					Animation animation = getFadeInAnimation(delay);
					btn_Button.setAnimation(animation);
					btn_Button.setBackgroundResource(R.drawable.my_game_keypad_btn);
					btn_Button.setOnClickListener(this);
					// All buttons start disabled; onAnimationEnd enables them once every fade-in
					// has ended.
					btn_Button.setEnabled(false);
					btn_Button.setTag(currentPosition++);
					container.addView(btn_Button);
				}
			}
			mAnswerButtons.addView(container);
		}

		mAnswerContainer = (ViewGroup) findViewById(R.id.answer_container);
		// There is one empty slot per answer character, tagged with its index, which removeAnswer
		// uses as the mCommitAnswer key.
		for (int position = 0, length = answer_length; position < length; position++) {
			View convertView = inflater.inflate(R.layout.my_game_commit_item, mAnswerContainer, false);
			convertView.setOnClickListener(this);
			convertView.setTag(position);
			mAnswerContainer.addView(convertView);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Every grid animation reports here through getFadeInAnimation's listener, and only the
		// last one of the round passes the check.
		mAnimationPosition++;
		if (isAnimationFinished()) {
			View view;
			ViewGroup main = mAnswerButtons;
			for (int row = 0; row < NUMBER_ROW; row++) {
				ViewGroup container = (ViewGroup) main.getChildAt(row);
				for (int column = 0; column < NUMBER_COLUMN; column++) {
					view = container.getChildAt(column);
					view.setEnabled(true);
				}
			}
			iv_guess_shared.setClickable(true);
			iv_back.setClickable(true);
			Message message = Message.obtain(mHandler, SCREEN_SHOT);
			mHandler.sendMessageDelayed(message, 250);
			// A pending tick is cancelled and the value reset so only one countdown runs; a solved
			// round has already set limit_time back to 61.
			if (handler.hasMessages(LIMIT_TIME)) {
				handler.removeMessages(LIMIT_TIME);
				limit_time = 61;
			}
			tv_limite_time.setText(String.valueOf(limit_time));
			// The first tick runs at once and shows 60.
			handler.sendEmptyMessage(LIMIT_TIME);
		}
	}

	private void backCommit() {
		// no question has come yet, so there is nothing to hand in
		if (myGuessbeans.isEmpty()) {
			finish();
			return;
		}
		// The current slots, read in order with empty ones skipped, are hashed and recorded with
		// flag 1 before the question is asked.
		String backAnswer = "";
		for (int i = 0; i < answer_length; i++) {
			Answer answer = mCommitAnswer.get(i);
			if (answer != null) {
				backAnswer += answer.content;
			}
		}
		String push_back_answer = MD5.encode(backAnswer);
		id = myGuessbeans.get(level - 1).getAid();
		commit_backString += id + "," + push_back_answer + "," + "1" + ";";
		String message = "";
		// commit_answer is non-empty only after at least one solved round, and that case selects
		// the stronger warning.
		if (commit_answer.equals("")) {
			message = "你确定要放弃答题吗？";
		} else {
			message = "退出，则之前答对的都不给金币。你确定要退出吗？";
		}
		MyCustomDialog.CustomDialog(mActivity, mActivity.getString(R.string.use_iphone_getmoney), message, "", "", new MyCustomDialog.OnOkCancelListener() {

			@Override
			public void onOk() {
				// Confirming has no effect while the grid is still fading in.
				if (isAnimationFinished()) {
					if (handler.hasMessages(LIMIT_TIME)) {
						handler.removeMessages(LIMIT_TIME);
					}
					SoundManager.unloadSoundEffects();
					SoundManager.setSound(false);
					// Sends the solved rounds plus the abandon record, then leaves without waiting
					// for the reply.
					request_answer_flag = HttpRequest.checkanswer(mActivity, Integer.parseInt(Common.getInstance().getUid(mActivity)), commit_answer
							+ commit_backString, tid);
					finish();
				}
			}

			@Override
			public void onCancel() {
			}
		});

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.iv_guess_shared:
			share();
			break;
		case R.id.iv_back:
			backCommit();
			break;
		default:
			// Buttons must be tested before TextViews because Button is a subclass of TextView;
			// candidates are Buttons with an Integer tag, and slots are the plain TextViews.
			if (v instanceof Button) {
				Object tag = v.getTag();
				if (tag instanceof Integer) {
					Answer answer = mAllAnswers.get((Integer) tag);
					commitAnswer(answer);
				}
			} else if (v instanceof TextView) {
				removeAnswer((TextView) v);
			}
			mAnswerContainer.invalidate();
			break;
		}
	}

	/**
	 * Plays the enter sound and does nothing else.
	 */
	private void share() {
		SoundManager.playSoundEffect(SoundManager.ENTER_VOLUME);

	}

	/**
	 * Puts the tapped candidate in the lowest empty slot: with four slots and slots 0 and 2
	 * filled, it goes to slot 1. When every slot is full, the tap only plays a sound.
	 */
	private void commitAnswer(Answer answer) {
		if (null != answer) {
			int length = answer_length;
			int mCommitAnswerCount = mCommitAnswer.size();
			if (length != mCommitAnswerCount) {
				int position = 0;
				for (int i = 0; i < length; i++) {
					if (null == mCommitAnswer.get(i)) {
						position = i;
						break;
					}
				}
				commitAnswer(answer, position, false, true);
			} else {
				SoundManager.playSoundEffect(SoundManager.ENTER_VOLUME);
			}
		}
	}

	/**
	 * Places a candidate into the slot at position, hides its grid button and, once all slots are
	 * full, judges the answer. isFromPrompt locks the slot against removal, but the only caller
	 * here passes false.
	 */
	private void commitAnswer(Answer answer, int position, boolean isFromPrompt, boolean canPlaySound) {
		if (isFailure) {
			Toast.makeText(mActivity, "已失败了，明天再来吧", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			ViewGroup container = mAnswerContainer;
			int length = answer_length;
			int mCommitAnswerCount = mCommitAnswer.size();
			if (mCommitAnswerCount <= length) {
				TextView answerTextView = (TextView) container.getChildAt(position);
				answerTextView.setText(answer.content);
				mCommitAnswer.put(position, answer);
				int currentAnswerPosition = answer.position;
				// Converts the grid position back to a cell: position 13 is row 1, column 5.
				int row = currentAnswerPosition / NUMBER_COLUMN;
				int column = currentAnswerPosition % NUMBER_COLUMN;
				ViewGroup rowContainer = (ViewGroup) mAnswerButtons.getChildAt(row);
				View view = rowContainer.getChildAt(column);
				view.setVisibility(View.INVISIBLE);
				if (isFromPrompt) {
					answerTextView.setOnClickListener(null);
					answerTextView.setBackgroundDrawable(null);
				}
				// The answer is judged only when the last slot fills, and a wrong full answer
				// stays in place until a slot is cleared.
				if (mCommitAnswer.size() == length) {
					boolean isCorrect = matchAnswers();
					if (isCorrect) {
						handler.removeMessages(LIMIT_TIME);
						limit_time = 61;
						mHandler.removeMessages(ANSWER_FLICKER);
						changeColor(WHITE_COLOR);
						String correct_answer = "";
						// When the map is full its keys are exactly 0 to length - 1, so every get
						// returns an entry.
						for (int i = 0; i < mCommitAnswer.size(); i++) {
							Answer current_answer = mCommitAnswer.get(i);
							correct_answer += current_answer.content;
						}
						String push_correct_answer = MD5.encode(correct_answer);
						id = myGuessbeans.get(level - 1).getAid();
						// Appends a solved record with flag 0; two solved rounds leave
						// "a1,h1,0;a2,h2,0;".
						commit_answer += id + "," + push_correct_answer + "," + "0" + ";";
						// After round 5 the whole payload is sent, and the reply's dialog closes
						// the screen.
						if (5 == level) {
							id = myGuessbeans.get(level - 1).getAid();
							request_answer_flag = HttpRequest.checkanswer(mActivity, Integer.parseInt(Common.getInstance().getUid(mActivity)), commit_answer,
									tid);
						} else {
							// level advances before the choice, so Continue's refreshUI shows the
							// next question; Exit sends only the solved records, and the screen
							// closes when the reply arrives.
							level += 1;
							MyCustomDialog.CustomDialog(mActivity, "提示", "恭喜你，答对了，目前累计金币为" + tv_gold.getText() + "，您是领走金币呢，还是继续挑战？", "继续", "退出",
									new MyCustomDialog.OnOkCancelListener() {

										@Override
										public void onOk() {
											refreshUI();
										}

										@Override
										public void onCancel() {
											request_answer_flag = HttpRequest.checkanswer(mActivity, Integer.parseInt(Common.getInstance().getUid(mActivity)),
													commit_answer, tid);
										}
									});
						}
					} else {
						// On a wrong answer the slots start blinking red, and the second miss in a
						// round ends the game.
						wrongCount++;
						Message msg = Message.obtain(mHandler, ANSWER_FLICKER);
						msg.arg1 = RED_COLOR;
						msg.sendToTarget();

						if (wrongCount >= 2) {
							if (handler.hasMessages(LIMIT_TIME)) {
								handler.removeMessages(LIMIT_TIME);
								limit_time = 61;
							}
							String error_answer = "";
							for (int i = 0; i < mCommitAnswer.size(); i++) {
								Answer error = mCommitAnswer.get(i);
								error_answer += error.content;
							}
							String push_error_answer = MD5.encode(error_answer);
							id = myGuessbeans.get(level - 1).getAid();
							// The failed round is recorded with flag 1 alongside any solved
							// rounds.
							commit_errorAnswer += id + "," + push_error_answer + "," + "1" + ";";
							isFailure = true;
							MyCustomDialog.CustomDialog(mActivity, "提示", "两次机会都被你花光了，游戏结束，明天再来挑战！", "分享求救", "退出", new MyCustomDialog.OnOkCancelListener() {

								@Override
								public void onOk() {
									// Sends the result but keeps the screen open; the handling of
									// the server reply closes it.
									share();
									if (handler.hasMessages(LIMIT_TIME)) {
										handler.removeMessages(LIMIT_TIME);
									}
									SoundManager.unloadSoundEffects();
									SoundManager.setSound(false);
									request_answer_flag = HttpRequest.checkanswer(mActivity, Integer.parseInt(Common.getInstance().getUid(mActivity)), commit_answer
											+ commit_errorAnswer, tid);

								}

								@Override
								public void onCancel() {
									if (handler.hasMessages(LIMIT_TIME)) {
										handler.removeMessages(LIMIT_TIME);
									}
									SoundManager.unloadSoundEffects();
									SoundManager.setSound(false);
									request_answer_flag = HttpRequest.checkanswer(mActivity, Integer.parseInt(Common.getInstance().getUid(mActivity)),
											commit_answer + commit_errorAnswer, tid);
									finish();

								}
							});

						} else {
							Toast.makeText(mActivity, "亲！没猜对,还有一次机会。", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			// canPlaySound is true on the tap path, so every placed candidate makes a click.
			if (canPlaySound) {
				SoundManager.playSoundEffect(SoundManager.ENTER_VOLUME);
			}
		}
	}

	/**
	 * Clears a tapped slot and puts its candidate back in the grid; tapping an empty slot only
	 * plays the cancel sound.
	 */
	private void removeAnswer(TextView answerTextView) {
		SoundManager.playSoundEffect(SoundManager.CANCEL_VOLUME);
		Object obj = answerTextView.getTag();
		if (obj instanceof Integer) {
			int keyIdx = (Integer) obj;
			Answer answerBean = mCommitAnswer.get(keyIdx);
			if (null != answerBean) {
				int length = answer_length;
				int mCommitAnswerCount = mCommitAnswer.size();
				// The blink can run only while every slot is filled, so it is stopped only in that
				// case.
				if (length == mCommitAnswerCount) {
					mHandler.removeMessages(ANSWER_FLICKER);
					changeColor(WHITE_COLOR);
				}
				answerTextView.setText("");
				mCommitAnswer.remove(keyIdx);
				int currentAnswerPosition = answerBean.position;
				int row = currentAnswerPosition / NUMBER_COLUMN;
				int column = currentAnswerPosition % NUMBER_COLUMN;
				recoverCandidateAnswer(row, column, true);
			}
		}
	}

	/**
	 * needRecover true shows the cell and reattaches the listener; false leaves the visibility as
	 * it is and detaches the listener.
	 */
	private void recoverCandidateAnswer(int row, int column, boolean needRecover) {
		ViewGroup answerBtnContainer = mAnswerButtons;
		ViewGroup rowContainer = (ViewGroup) answerBtnContainer.getChildAt(row);
		View v = rowContainer.getChildAt(column);
		if (needRecover) {
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(this);
		} else {
			v.setOnClickListener(null);
		}
	}

	/**
	 * Joins the slot contents in slot order and compares their MD5 with the stored answer, so
	 * slots "A" and "B" test MD5("AB"); a map that is not full is never correct.
	 */
	private boolean matchAnswers() {
		boolean correct = false;
		int answer_len = answer_length;
		int commit_len = mCommitAnswer.size();
		if (answer_len == commit_len) {
			String str = "";
			for (int i = 0; i < mCommitAnswer.size(); i++) {
				Answer current = mCommitAnswer.get(i);
				str += current.content;
			}
			MyGuessbean myGuessbean = myGuessbeans.get(level - 1);

			// the expected answer is stored as an MD5 hash
			String answer = myGuessbean.getAnswer();
			if (answer.equals(MD5.encode(str))) {
				correct = true;
			}
		}
		return correct;
	}

	/**
	 * Applies to every slot, filled or not.
	 */
	private void changeColor(int currentColor) {
		int length = mAnswerContainer.getChildCount();
		for (int i = 0; i < length; i++) {
			TextView view = (TextView) mAnswerContainer.getChildAt(i);
			view.setTextColor(currentColor);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and goes through the same quit confirmation as the back icon,
		// whether or not the icon is clickable yet.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backCommit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Also true before any grid exists, when both counts are 0.
	 */
	private boolean isAnimationFinished() {
		return mAnimationCount == mAnimationPosition;
	}

	private Animation getFadeInAnimation(int delay) {
		// Each animation reports to this activity, which feeds the mAnimationPosition count.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade);
		animation.setStartOffset(delay);
		animation.setAnimationListener(this);
		return animation;
	}

	/**
	 * Draws the main layout into an ARGB_8888 bitmap for BitmapUtil.saveBitmap, then recycles it;
	 * running out of memory only logs and skips the save.
	 */
	private void saveGameScreenshotBitmap() {
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.main_layout);
		if (null != viewGroup) {
			int width = viewGroup.getWidth();
			int height = viewGroup.getHeight();
			Bitmap bitmap = null;
			try {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bitmap);
				viewGroup.draw(c);
			} catch (OutOfMemoryError e) {
				LogUtil.i("Screenshot error" + e);
			}
			if (null != bitmap) {
				BitmapUtil.saveBitmap(bitmap);
				bitmap.recycle();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// the flicker of a wrong answer re-posts itself; it ends with the screen
		mHandler.removeMessages(ANSWER_FLICKER);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 每个格子显示的答案
	private static class Answer {
		/**
		 * Index in mAllAnswers and in the grid: row = position / 8 and column = position % 8.
		 */
		int position;
		/**
		 * Candidate text, or "error" for padding cells.
		 */
		String content;

		/**
		 * Two answers are equal when both grid position and text match; content must be non-null
		 * on the receiver.
		 */
		@Override
		public boolean equals(Object o) {
			boolean result = false;
			if (null != o && o instanceof Answer) {
				Answer other = (Answer) o;
				if (position == other.position && content.equals(other.content)) {
					result = true;
				}
			}
			return result;
		}

		@Override
		public String toString() {
			return "position:" + position + " content:" + content;
		}
	}

	/**
	 * Half period of the wrong-answer blink, in ms.
	 */
	private final static int FLICKER_DELAY = 300;
	private final static int ANSWER_FLICKER = 1001;
	private final static int SCREEN_SHOT = 1002;
	/**
	 * Gap between successive candidate fade-ins, in ms.
	 */
	public static final int ANIMATION_DELAY = 150;
}
