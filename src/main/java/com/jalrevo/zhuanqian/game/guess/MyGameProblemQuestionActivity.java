/*
 * Runs a timed three-question quiz. onCreate binds the views and asks the server for the question
 * list, and onHttpSuccess and onHttpFail forward each reply to mHandler by matching its request
 * id. A successful load fills QuestionBeans, shows the questions and starts a once-per-second
 * countdown driven by TIME_LIMIT messages. Option clicks keep one selected option per question,
 * and the submit view reads those selections; when the countdown reaches zero it submits by
 * itself. The submit reply stops the countdown, locks the submit view and lets changeCorrectAnswer
 * mark the right options and score the string kept in correct.
 */
package com.jalrevo.zhuanqian.game.guess;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.been.QuestionBean;
import com.lorleza.android.http.HttpGameRequest;
import com.lorleza.android.ui.DialogUtil;
import com.lorleza.android.utils.CommonUtil;
import com.lorleza.android.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the back icon, the nine option views and the submit view, all
 * dispatched by view id in onClick.
 */
public class MyGameProblemQuestionActivity extends BaseActivity implements View.OnClickListener{
	private Dialog dialog;
	private ArrayList<QuestionBean> arrayListQuestionBeans;
	private TextView tv_problem_1;
	private TextView tv_problem_2;
	private TextView tv_problem_3;
	private TextView tv_answer_commite;
	private TextView tv_answer1_1;
	private TextView tv_answer1_2;
	private TextView tv_answer1_3;
	private TextView tv_answer2_1;
	private TextView tv_answer2_2;
	private TextView tv_answer2_3;
	private TextView tv_answer3_1;
	private TextView tv_answer3_2;
	private TextView tv_answer3_3;
	private TextView tv_answer_true_num;
	private TextView tv_answer_false_num;
	private TextView tv_activity_time;
	private TextView tv_time;
	/**
	 * Server id of the loaded question list, taken from the load reply and sent back with every
	 * answer submission.
	 */
	private int list_id;
	/**
	 * Comma-joined user answers of the last submission, one slot per question; set by
	 * requestCommit or by time-up and read by changeCorrectAnswer to score.
	 */
	private String correct;
	/**
	 * Id returned by the HTTP helper for the question-list request; the HTTP callbacks compare
	 * against it to tell the two requests apart.
	 */
	private long request_flag;
	/**
	 * Handler message codes; REQUEST_SUCCESS is a message code, separate from the status 200 field
	 * inside the JSON body.
	 */
	private final int REQUEST_SUCCESS = 200;
	private final int REQUEST_FAIL = -100;
	/**
	 * Id of the latest answer submission; it stays 0 until a submission is sent.
	 */
	private long request_commit_flag;
	private final int REQUEST_COMMIT_SUCCESS = 2001;
	private final int REQUEST_COMMIT_FAIL = -1001;
	/**
	 * Seconds left on the countdown. Worked: initQuestion shows 91, its first tick drops it at
	 * once to 90, later ticks one second apart bring it to 0, and the tick after that is time-up,
	 * about 91 seconds after the questions appear.
	 */
	private int time_limit = 91;
	/**
	 * Message code of a countdown tick; removing messages with this code stops the countdown and
	 * with it the automatic submission.
	 */
	private final int TIME_LIMIT = 106;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.problem_question_main);
		findViewById(R.id.iv_problem_back).setOnClickListener(this);
		initUI();
		// The load starts after initUI because its result handler writes into the list and views
		// that initUI creates.
		request();
	}

	/**
	 * Binds the score, date and countdown views, creates the empty question list, and registers
	 * this activity as click listener on the submit view and all nine option views; the submit
	 * view starts unselected.
	 */
	private void initUI() {
		correct = new String();
		tv_answer_true_num = (TextView) findViewById(R.id.tv_answer_true_num);
		tv_answer_false_num = (TextView) findViewById(R.id.tv_answer_false_num);

		tv_activity_time = (TextView) findViewById(R.id.tv_activity_time);
		tv_time = (TextView) findViewById(R.id.tv_time);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		tv_time.setText(date);

		arrayListQuestionBeans = new ArrayList<QuestionBean>();
		tv_problem_1 = (TextView) findViewById(R.id.tv_question_1);
		tv_problem_2 = (TextView) findViewById(R.id.tv_question_2);
		tv_problem_3 = (TextView) findViewById(R.id.tv_question_3);

		tv_answer_commite = (TextView) findViewById(R.id.tv_answer_commite);
		tv_answer_commite.setOnClickListener(this);
		tv_answer_commite.setSelected(false);
		tv_answer1_1 = (TextView) findViewById(R.id.tv_answer1_1);
		tv_answer1_1.setOnClickListener(this);
		tv_answer1_2 = (TextView) findViewById(R.id.tv_answer1_2);
		tv_answer1_2.setOnClickListener(this);
		tv_answer1_3 = (TextView) findViewById(R.id.tv_answer1_3);
		tv_answer1_3.setOnClickListener(this);
		tv_answer2_1 = (TextView) findViewById(R.id.tv_answer2_1);
		tv_answer2_1.setOnClickListener(this);
		tv_answer2_2 = (TextView) findViewById(R.id.tv_answer2_2);
		tv_answer2_2.setOnClickListener(this);
		tv_answer2_3 = (TextView) findViewById(R.id.tv_answer2_3);
		tv_answer2_3.setOnClickListener(this);
		tv_answer3_1 = (TextView) findViewById(R.id.tv_answer3_1);
		tv_answer3_1.setOnClickListener(this);
		tv_answer3_2 = (TextView) findViewById(R.id.tv_answer3_2);
		tv_answer3_2.setOnClickListener(this);
		tv_answer3_3 = (TextView) findViewById(R.id.tv_answer3_3);
		tv_answer3_3.setOnClickListener(this);
	}

	/**
	 * Needs at least three loaded questions, each with at least three answer texts, since it reads
	 * indexes 0 to 2 directly. It fills the three question views and nine option views, shows the
	 * starting countdown and sends the first tick at once.
	 */
	private void initQuestion() {
		tv_problem_1.setText(arrayListQuestionBeans.get(0).getSubject());
		tv_problem_2.setText(arrayListQuestionBeans.get(1).getSubject());
		tv_problem_3.setText(arrayListQuestionBeans.get(2).getSubject());
		tv_answer1_1.setText(arrayListQuestionBeans.get(0).getAnswers()[0]);
		tv_answer1_2.setText(arrayListQuestionBeans.get(0).getAnswers()[1]);
		tv_answer1_3.setText(arrayListQuestionBeans.get(0).getAnswers()[2]);
		tv_answer2_1.setText(arrayListQuestionBeans.get(1).getAnswers()[0]);
		tv_answer2_2.setText(arrayListQuestionBeans.get(1).getAnswers()[1]);
		tv_answer2_3.setText(arrayListQuestionBeans.get(1).getAnswers()[2]);
		tv_answer3_1.setText(arrayListQuestionBeans.get(2).getAnswers()[0]);
		tv_answer3_2.setText(arrayListQuestionBeans.get(2).getAnswers()[1]);
		tv_answer3_3.setText(arrayListQuestionBeans.get(2).getAnswers()[2]);
		tv_activity_time.setText("倒数" + String.valueOf(time_limit) + "秒");
		mHandler.sendEmptyMessage(TIME_LIMIT);
	}

	/**
	 * Shows a progress dialog that the handler dismisses on either outcome, and keeps the request
	 * id so the callbacks can match the reply.
	 */
	private void request() {
		dialog = DialogUtil.showProgressDialog(mActivity, "", "正在加载数据....",
				null);
		request_flag = HttpGameRequest.requestProblemsubjectlist(mActivity,
				Common.getInstance().getUid(mActivity));
	}

	/**
	 * Builds two comma-joined strings in question order: tid from the three question ids, and
	 * correct from the selected option numbers 1 to 3, with an empty slot for an unanswered
	 * question. Example: option 2 on question one, nothing on two and option 1 on three give
	 * "2,,1". Nothing is sent when all three are unanswered.
	 */
	private void requestCommit() {
		String correct1 = "";
		String correct2 = "";
		String correct3 = "";
		String tid = "";
		if (arrayListQuestionBeans != null && arrayListQuestionBeans.size() > 0) {
			tid = String.valueOf(arrayListQuestionBeans.get(0).getTid()) + ","
					+ arrayListQuestionBeans.get(1).getTid() + ","
					+ arrayListQuestionBeans.get(2).getTid();
		}
		// The first selected view in option order decides the number; onClick keeps at most one
		// selected per question.
		if (tv_answer1_1.isSelected()) {
			correct1 = "1";
		} else if (tv_answer1_2.isSelected()) {
			correct1 = "2";
		} else if (tv_answer1_3.isSelected()) {
			correct1 = "3";
		}
		if (tv_answer2_1.isSelected()) {
			correct2 = "1";
		} else if (tv_answer2_2.isSelected()) {
			correct2 = "2";
		} else if (tv_answer2_3.isSelected()) {
			correct2 = "3";
		}
		if (tv_answer3_1.isSelected()) {
			correct3 = "1";
		} else if (tv_answer3_2.isSelected()) {
			correct3 = "2";
		} else if (tv_answer3_3.isSelected()) {
			correct3 = "3";
		}
		if (CommonUtil.isNull(correct1) && CommonUtil.isNull(correct2)
				&& CommonUtil.isNull(correct3)) {
			Toast.makeText(mActivity, "亲，请至少答一题再提交", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Stored in the field rather than a local so changeCorrectAnswer later scores against
			// exactly the string that was sent.
			correct = correct1 + "," + correct2 + "," + correct3;
		}

		dialog = DialogUtil.showProgressDialog(mActivity, "", "正在加载数据....",
				null);
		request_commit_flag = HttpGameRequest.requestProblemAnswerlist(mActivity,
				Common.getInstance().getUid(mActivity), tid, correct, list_id);
	}

	/**
	 * Both ids are tested independently, and a reply matching neither is ignored here. The raw
	 * body travels as msg.obj so parsing and view changes happen in handleMessage.
	 */
	@Override
	public void onHttpSuccess(String result, long flag) {
		super.onHttpSuccess(result, flag);
		if (flag == request_flag) {
			Message msg = new Message();
			msg.what = REQUEST_SUCCESS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		if (flag == request_commit_flag) {
			Message msg = new Message();
			msg.what = REQUEST_COMMIT_SUCCESS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}


	/**
	 * Failure only dismisses the dialog; the error code is not passed on, and a failed load leaves
	 * no questions and starts no countdown.
	 */
	@Override
	public void onHttpFail(int e, long flag) {
		super.onHttpFail(e, flag);
		if (request_flag == flag) {
			mHandler.sendEmptyMessage(REQUEST_FAIL);
		}
		if (flag == request_commit_flag) {
			mHandler.sendEmptyMessage(REQUEST_COMMIT_FAIL);
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the activity; every reply-driven UI change and every countdown tick goes through
	 * here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUCCESS:
				if (dialog != null) {
					dialog.dismiss();
				}
				String result = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(result);
					// Each list item's answer field holds option texts separated by '|', so
					// "A|B|C" gives three options; its id becomes the question id sent on submit.
					if (json.optInt("status") == 200) {
						list_id = json.optInt("list_id");
						JSONArray items = json.optJSONArray("list");
						for (int i = 0; i < items.length(); i++) {
							JSONObject subitem = items.optJSONObject(i);
							String subject = subitem.optString("subject");
							String answersString = subitem.optString("answer");
							String[] answer = answersString.split("\\|");
							String tid = subitem.optString("id");
							String correct = subitem.optString("correct");
							QuestionBean bean = new QuestionBean();
							bean.setAnswers(answer);
							bean.setCorrect(correct);
							bean.setSubject(subject);
							bean.setTid(tid);
							arrayListQuestionBeans.add(bean);
						}
						// The countdown starts only after every item has been added to the list.
						initQuestion();
					} else {
						CommonUtil.showErrorMsg(mActivity, json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity, R.string.e_0, Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_FAIL:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case REQUEST_COMMIT_SUCCESS:
				if (dialog != null) {
					dialog.dismiss();
				}
				// Locks submit and stops the countdown before parsing, so both stay that way even
				// when the body reports an error status or fails to parse.
				tv_answer_commite.setEnabled(false);
				tv_answer_commite.setSelected(true);
				mHandler.removeMessages(TIME_LIMIT);
				String result_commit = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(result_commit);
					if (json.optInt("status") == 200) {
						changeCorrectAnswer(json.optString("answer"));
					} else {
						Toast.makeText(mActivity, json.optString("errmsg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_COMMIT_FAIL:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			// Each tick decrements, redraws and posts itself again one second later; at 0 it stops
			// and submits instead.
			case TIME_LIMIT:
				LogUtil.i(String.valueOf(time_limit));
				if (time_limit > 0) {
					time_limit--;
					tv_activity_time.setText("倒数" + String.valueOf(time_limit)
							+ "秒");
					mHandler.sendEmptyMessageDelayed(TIME_LIMIT, 1000);
				} else {
					// time is up: submit with answer "0", which counts all three questions wrong
					tv_activity_time.setText("时间到");
					// Kept as three zero slots for changeCorrectAnswer, while the request itself
					// sends the single value "0".
					correct = "0,0,0";
					mHandler.removeMessages(TIME_LIMIT);
					String tid = String.valueOf(arrayListQuestionBeans.get(0).getTid()) + ","
							+ arrayListQuestionBeans.get(1).getTid() + ","
							+ arrayListQuestionBeans.get(2).getTid();
					// Sent without a progress dialog; its reply still arrives as
					// REQUEST_COMMIT_SUCCESS like a manual submission.
					request_commit_flag = HttpGameRequest
							.requestProblemAnswerlist(mActivity, Common
									.getInstance().getUid(mActivity), tid, "0",
									list_id);
					Toast.makeText(mActivity, "时间都去哪了？还没好好答题就没了···", Toast.LENGTH_SHORT).show();
					tv_answer_commite.setEnabled(false);
					tv_answer_commite.setSelected(true);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Takes the server's right options as comma-joined numbers, such as "1,3,2". It first puts the
	 * wrong icon on all nine options, then counts matches against correct, and finally replaces
	 * the icon on each question's right option with the true icon.
	 */
	private void changeCorrectAnswer(String answers) {
		tv_answer1_1.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.answer_false_icon), null);
		tv_answer1_2.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.answer_false_icon), null);
		tv_answer1_3.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.answer_false_icon), null);
		tv_answer2_1.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.answer_false_icon), null);
		tv_answer2_2.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.answer_false_icon), null);
		tv_answer2_3.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.answer_false_icon), null);
		tv_answer3_1.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.answer_false_icon), null);
		tv_answer3_2.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.answer_false_icon), null);
		tv_answer3_3.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.answer_false_icon), null);
		// Plain split drops trailing empty strings, while the user split with -1 keeps them, so a
		// skipped last question still yields three user slots.
		String[] answer = answers.split(",");
		// Compared position by position with the server answers. correct holds the string built by
		// the last submit, an unanswered question as an empty slot.
		String[] user_answer = correct.split(",", -1);
		int false_num = 0;
		int true_num = 0;
		// Worked: server "1,3,2" against user "1,,3" gives one right and two wrong, which the
		// toast reports.
		for (int i = 0; i < user_answer.length; i++) {
			if (answer[i].equals(user_answer[i])) {
				true_num++;
			} else {
				false_num++;
			}
		}
		Toast.makeText(mActivity,
				"答对：" + String.valueOf(true_num) + "题答错：" + String.valueOf(false_num) + "题",
				Toast.LENGTH_SHORT).show();
		// Any value other than "1" or "2" marks the third option as right.
		if (answer[0].equals("1")) {
			tv_answer1_1.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.answer_true_icon),
					null);
		} else if (answer[0].equals("2")) {
			tv_answer1_2.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.answer_true_icon),
					null);
		} else {
			tv_answer1_3.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.answer_true_icon),
					null);
		}

		if (answer[1].equals("1")) {
			tv_answer2_1.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.answer_true_icon),
					null);
		} else if (answer[1].equals("2")) {
			tv_answer2_2.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.answer_true_icon),
					null);
		} else {
			tv_answer2_3.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.answer_true_icon),
					null);
		}

		if (answer[2].equals("1")) {
			tv_answer3_1.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.answer_true_icon),
					null);
		} else if (answer[2].equals("2")) {
			tv_answer3_2.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.answer_true_icon),
					null);
		} else {
			tv_answer3_3.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.answer_true_icon),
					null);
		}

	}

	@Override
	protected void onDestroy() {
		// however the screen goes, its countdown and the automatic submission go with it
		mHandler.removeMessages(TIME_LIMIT);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stops the countdown on back so no timed submission fires after leaving; the key still
		// gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mHandler.removeMessages(TIME_LIMIT);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_problem_back:
			// The countdown is removed after finish() because finish only asks for the activity to
			// close, so this line still runs.
			finish();
			mHandler.removeMessages(TIME_LIMIT);
			break;
		// Each pair of clicks keeps exactly one option selected per question; requestCommit reads
		// this selected state.
		case R.id.tv_answer1_1:
			tv_answer1_1.setSelected(true);
			tv_answer1_2.setSelected(false);
			tv_answer1_3.setSelected(false);
			break;
		case R.id.tv_answer1_2:
			tv_answer1_1.setSelected(false);
			tv_answer1_2.setSelected(true);
			tv_answer1_3.setSelected(false);
			break;
		case R.id.tv_answer1_3:
			tv_answer1_1.setSelected(false);
			tv_answer1_2.setSelected(false);
			tv_answer1_3.setSelected(true);
			break;
		case R.id.tv_answer2_1:
			tv_answer2_1.setSelected(true);
			tv_answer2_2.setSelected(false);
			tv_answer2_3.setSelected(false);
			break;
		case R.id.tv_answer2_2:
			tv_answer2_1.setSelected(false);
			tv_answer2_2.setSelected(true);
			tv_answer2_3.setSelected(false);
			break;
		case R.id.tv_answer2_3:
			tv_answer2_1.setSelected(false);
			tv_answer2_2.setSelected(false);
			tv_answer2_3.setSelected(true);
			break;
		case R.id.tv_answer3_1:
			tv_answer3_1.setSelected(true);
			tv_answer3_2.setSelected(false);
			tv_answer3_3.setSelected(false);
			break;
		case R.id.tv_answer3_2:
			tv_answer3_1.setSelected(false);
			tv_answer3_2.setSelected(true);
			tv_answer3_3.setSelected(false);
			break;
		case R.id.tv_answer3_3:
			tv_answer3_1.setSelected(false);
			tv_answer3_2.setSelected(false);
			tv_answer3_3.setSelected(true);
			break;
		case R.id.tv_answer_commite:
			requestCommit();
			break;
		default:
			break;
		}
	}

}
