/*
 * Plays the app's mini games under Robolectric against the inherited ApiServer: picture guessing
 * in MyGameGuessActivity, the number lottery in GuessActivity, the three-question quiz with its
 * ranking and past winners, and the shake game. Each test launches the app first so a user and
 * session exist, then opens a game screen, drives it by clicking views and advancing the main
 * looper's clock, and checks both the screen text and the gold on the server's user record.
 * Several tests destroy a screen and let time pass, to show that its timers, flicker and refreshes
 * stop with it.
 */
package com.jalrevo.zhuanqian.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.os.Looper;
import android.widget.TextView;

import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.ServerTest;
import com.jalrevo.zhuanqian.game.guess.GuessActivity;
import com.jalrevo.zhuanqian.game.guess.MyGameGuessActivity;
import com.jalrevo.zhuanqian.game.guess.MyGameMainActivity;
import com.jalrevo.zhuanqian.game.guess.MyGameProblemActivity;
import com.jalrevo.zhuanqian.game.guess.MyGameProblemPaiHangActivity;
import com.jalrevo.zhuanqian.game.guess.MyGameProblemQuestionActivity;
import com.jalrevo.zhuanqian.game.guess.MyProblemLastWinnerActivity;
import com.jalrevo.zhuanqian.game.shake.MyGameShakeActivity;
import com.lorleza.android.database.SharedPreferenceUtil;
import com.lorleza.android.http.HttpManage;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

public class GamesTest extends ServerTest {

    /** Opens the picture category and waits until its keypad takes input. */
    private MyGameGuessActivity category(int tile) {
        return game(tile).get();
    }

    /**
     * Opens the game menu, taps the given tile, and builds the guess screen with the intent
     * next(menu) gives. It returns the controller so a test can also drive the screen's lifecycle.
     */
    private ActivityController<MyGameGuessActivity> game(int tile) {
        MyGameMainActivity menu = Robolectric.buildActivity(MyGameMainActivity.class).setup().get();
        menu.findViewById(tile).performClick();
        ActivityController<MyGameGuessActivity> c = Robolectric.buildActivity(MyGameGuessActivity.class, next(menu)).setup();
        ViewGroup keys = c.get().findViewById(R.id.answer_buttons);
        // The keypad counts as ready only once it has four rows and the eighth key of the last row
        // is enabled.
        waitFor(() -> keys.getChildCount() == 4 && ((ViewGroup) keys.getChildAt(3)).getChildAt(7).isEnabled());
        return c;
    }

    /** Taps the keys that show these characters. */
    private static void type(MyGameGuessActivity a, String chars) {
        ViewGroup keys = a.findViewById(R.id.answer_buttons);
        for (char c : chars.toCharArray()) {
            Button key = null;
            // Searches row by row and stops at the first visible key that shows the character, so
            // invisible keys are skipped and a character typed twice, like 一 in 一心一意, needs two
            // visible keys.
            for (int row = 0; row < 4 && key == null; row++) {
                ViewGroup r = (ViewGroup) keys.getChildAt(row);
                for (int i = 0; i < r.getChildCount() && key == null; i++) {
                    Button b = (Button) r.getChildAt(i);
                    if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(String.valueOf(c))) key = b;
                }
            }
            key.performClick();
        }
    }

    /** The status getexericse answers for that category now. */
    private static int exercise(int tid) {
        try {
            return call("/Second_23/getexericse", "tid", tid).optInt("status");
        } catch (Exception e) {
            // Checked exceptions become an AssertionError so the method can sit inside a waitFor
            // condition.
            throw new AssertionError(e);
        }
    }

    @Test
    public void guessPicturesForTheLevelsGold() {
        launch();
        ApiServer.User u = user();
        MyGameGuessActivity a = category(R.id.iv_chengyu);
        // The first round of five shows, worth 10 gold.
        assertEquals("1/5", text(a, R.id.tv_gid));
        assertEquals("10", text(a, R.id.tv_gold));

        // The first wrong answer only warns and leaves one more try; the four filled slots are
        // then tapped to empty them before the right answer goes in.
        assertEquals("亲！没猜对,还有一次机会。", toast(() -> type(a, "天地人山")));
        ViewGroup slots = a.findViewById(R.id.answer_container);
        for (int i = 0; i < 4; i++) slots.getChildAt(i).performClick();
        type(a, "一心一意");
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) next.findViewById(R.id.tv_update_content)).getText().toString().contains("目前累计金币为10"));
        next.findViewById(R.id.btn_cancel).performClick(); // take the gold
        // The reward dialog is a new one, so the wait is for a dialog other than next that is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != next && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("恭喜你获得10金币", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_update_content));
        assertEquals(10, u.gold);

        // A second category whose countdown runs on the main looper: after 61 simulated seconds
        // the timer reads 0, and one more second brings the game-over dialog.
        MyGameGuessActivity late = category(R.id.iv_mingre);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("0", text(late, R.id.tv_limite_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog over = ShadowDialog.getLatestDialog();
        assertEquals("时间到，游戏结束，明天再来挑战！！", text(over.findViewById(android.R.id.content), R.id.tv_update_content));
        // Confirming closes the screen and hands the round in, after which getexericse answers
        // -100 for tid 7; the gold stays at 10, so the timed-out round paid nothing.
        over.findViewById(R.id.btn_confirm).performClick();
        assertTrue(late.isFinishing());
        waitFor(() -> exercise(7) == -100); // the round was handed in
        assertEquals(10, u.gold);
    }

    /** Presses and lets go of the back key. */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theBackKeyAsksBeforeAGameIsGivenUpAndLeavesAGameThatNeverLoaded() {
        launch();
        MyGameGuessActivity a = category(R.id.iv_chengyu);
        // Back on a loaded game keeps the screen open and asks before the game is given up.
        back(a);
        assertFalse(a.isFinishing());
        assertEquals("你确定要放弃答题吗？", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_update_content));

        MyGameMainActivity menu = Robolectric.buildActivity(MyGameMainActivity.class).setup().get();
        MyGameGuessActivity[] unloaded = new MyGameGuessActivity[1];
        // With getexericse failing, opening the second category only toasts the network error, and
        // back then finishes that screen without asking.
        whileDown("/Second_23/getexericse", () -> assertEquals("没网络连接", toast(() ->
                unloaded[0] = openFrom(menu, R.id.iv_mingre, MyGameGuessActivity.class))));
        back(unloaded[0]);
        assertTrue(unloaded[0].isFinishing());
    }

    @Test
    public void aWrongAnswerStopsFlickeringWhenTheLostGameIsLeft() {
        launch();
        ActivityController<MyGameGuessActivity> c = game(R.id.iv_chengyu);
        MyGameGuessActivity a = c.get();
        // Two wrong answers lose the round, with the slots emptied between them as in the first
        // test, and the lost-game dialog then offers to leave.
        type(a, "天地人山");
        ViewGroup slots = a.findViewById(R.id.answer_container);
        for (int i = 0; i < 4; i++) slots.getChildAt(i).performClick();
        type(a, "天地人山");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick(); // 退出
        assertTrue(a.isFinishing());
        // Destroying and idling after finishing lets any queued flicker callbacks run before the
        // slot's colour is sampled.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        TextView slot = (TextView) slots.getChildAt(0);
        int color = slot.getCurrentTextColor();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // one flicker's time
        assertEquals(color, slot.getCurrentTextColor());
    }

    @Test
    public void buyALotteryNumberAndSeeThePastRounds() {
        launch();
        ApiServer.User u = user();
        // With 3000 gold on the record, the 100-gold guess bought below leaves 2900.
        u.gold = 3000;
        launch(); // the app reads the gold at its start
        GuessActivity a = Robolectric.buildActivity(GuessActivity.class).setup().get();
        // The screen counts as loaded once the current-guess row shows; the last winning number,
        // history and pool are then checked.
        waitFor(() -> a.findViewById(R.id.ll_current_myguess).isShown());
        assertEquals("3,7", text(a, R.id.tv_last_winnum));
        assertTrue(text(a, R.id.tv_history_info1).startsWith("100000等获得5,000金币"));
        assertEquals("2,000", text(a, R.id.tv_current_store));

        type(a, R.id.et_number1, "4");
        type(a, R.id.et_number2, "9");
        // Submitting opens a confirm dialog; confirming buys the guess 4,9 for 100 gold, and after
        // the title is tapped the pool is expected to read 2,100 instead of 2,000.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("竞猜成功，等待开奖哦", toast(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick()));
        assertEquals("4,9", text(a, R.id.tv_current_myguess));
        assertEquals(2900, u.gold);
        a.findViewById(R.id.tv_title).performClick();
        waitFor(() -> text(a, R.id.tv_current_store).equals("2,100"));
    }

    @Test
    public void theLotteryStopsRefreshingOnceItsScreenIsGone() {
        launch();
        ActivityController<GuessActivity> c = Robolectric.buildActivity(GuessActivity.class).setup();
        waitFor(() -> text(c.get(), R.id.tv_current_store).length() > 0);
        c.pause().stop().destroy();
        HttpManage http = HttpManage.getInstance(c.get());
        // HttpManage's request count must stay the same over 30 simulated seconds after destroy,
        // so no refresh timer outlives the screen.
        long sent = http.httpCount;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(sent, http.httpCount);
    }

    @Test
    public void answerTheWeeklyQuizIntoTheRanking() {
        launch();
        ApiServer.User u = user();
        // 100 gold before the quiz; the 70 checked once the questions load shows the start cost
        // 30.
        u.gold = 100;
        MyGameProblemActivity entry = Robolectric.buildActivity(MyGameProblemActivity.class).setup().get();
        waitFor(() -> text(entry, R.id.tv_poolGold).length() > 0);
        entry.findViewById(R.id.tv_problem_start_question).performClick();
        MyGameProblemQuestionActivity quiz = open(next(entry), MyGameProblemQuestionActivity.class);
        waitFor(() -> text(quiz, R.id.tv_question_3).length() > 0);
        assertEquals(70, u.gold);
        quiz.findViewById(R.id.tv_answer1_1).performClick();
        quiz.findViewById(R.id.tv_answer2_1).performClick();
        quiz.findViewById(R.id.tv_answer3_1).performClick();
        String result = toast(() -> quiz.findViewById(R.id.tv_answer_commite).performClick());
        // The toast starts with a three-character label, so index 3 holds the count of right
        // answers; for example 答对：2题答错：1题 gives 2.
        int right = Integer.parseInt(result.substring(3, 4));
        assertEquals("答对：" + right + "题答错：" + (3 - right) + "题", result);

        entry.findViewById(R.id.tv_problem_paihang).performClick();
        MyGameProblemPaiHangActivity ranking = open(next(entry), MyGameProblemPaiHangActivity.class);
        waitFor(() -> text(ranking, R.id.tv_problem_jifen).length() > 0);
        // Each right answer is worth 10 points in the ranking, and this only player ranks first.
        assertEquals(String.valueOf(right * 10), text(ranking, R.id.tv_problem_jifen));
        assertEquals("1", text(ranking, R.id.tv_problem_paiming));

        ranking.findViewById(R.id.tv_problem_cup).performClick();
        MyProblemLastWinnerActivity winners = open(next(ranking), MyProblemLastWinnerActivity.class);
        ListView list = winners.findViewById(R.id.listview);
        // The winners' list holds two entries plus two extra adapter rows, the same + 2 the ore
        // record list counts; row 1 is the first winner.
        waitFor(() -> list.getAdapter().getCount() == 2 + 2);
        assertEquals("100000", text(row(list, 1), R.id.tv_userid));
        assertEquals("30", text(row(list, 1), R.id.tv_jifen));
        assertEquals("幸运用户：99999", text(winners, R.id.tv_lucky_user));

        // then other users: a question left open, or cut off by the clock, counts wrong
        MyGameProblemQuestionActivity partly = quiz().get();
        partly.findViewById(R.id.tv_answer1_1).performClick();
        String partResult = toast(() -> partly.findViewById(R.id.tv_answer_commite).performClick());
        int partRight = Integer.parseInt(partResult.substring(3, 4));
        assertEquals("答对：" + partRight + "题答错：" + (3 - partRight) + "题", partResult);

        MyGameProblemQuestionActivity late = quiz().get();
        late.findViewById(R.id.tv_answer1_2).performClick();
        // Toasts are reset so the wait sees only the result; 91 simulated seconds run past the
        // quiz's time, and the one answer given still counts wrong.
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("答对"));
        assertEquals("答对：0题答错：3题", ShadowToast.getTextOfLatestToast());

        ActivityController<MyGameProblemQuestionActivity> left = quiz();
        left.pause().stop().destroy(); // not by the back key: the screen is rebuilt, say
        // A quiz destroyed without submitting must raise no result toast once its time would have
        // run out.
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Today's quiz of a new device's user, once its questions show. */
    private ActivityController<MyGameProblemQuestionActivity> quiz() {
        // Clearing the saved uid and Common's instance makes the next launch register a fresh
        // user, so each call plays as a user new to today's quiz.
        SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).putString("login_uid", "");
        Common.setInstance(null);
        launch();
        // Gold is set after launch, on the new user's record.
        user().gold = 100;
        MyGameProblemActivity entry = Robolectric.buildActivity(MyGameProblemActivity.class).setup().get();
        waitFor(() -> text(entry, R.id.tv_poolGold).length() > 0);
        entry.findViewById(R.id.tv_problem_start_question).performClick();
        ActivityController<MyGameProblemQuestionActivity> c =
                Robolectric.buildActivity(MyGameProblemQuestionActivity.class, next(entry)).setup();
        waitFor(() -> text(c.get(), R.id.tv_question_3).length() > 0);
        return c;
    }

    @Test
    public void shakeForATaskThatIsCreditedOnce() {
        launch();
        ApiServer.User u = user();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer); // the device's
        MyGameShakeActivity a = Robolectric.buildActivity(MyGameShakeActivity.class).setup().get();
        // A reading of 30 along x is sent to the accelerometer's listeners, which is expected to
        // count as a shake and show a task.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {30, 0, 0}).build());
        waitFor(() -> a.findViewById(R.id.layout_detail).isShown());
        assertTrue(text(a, R.id.tv_detail).startsWith("摇到了"));

        assertEquals("成功完成", toast(() -> {
            a.findViewById(R.id.btn_submit).performClick();
            ShadowToast.reset();
        }));
        // The task credited 5 gold once; submitting it again is refused and the gold stays at 5.
        assertEquals(5, u.gold);
        assertEquals("这个任务已经领过奖励了", toast(() -> { // the same task again
            a.findViewById(R.id.btn_submit).performClick();
            ShadowToast.reset();
        }));
        assertEquals(5, u.gold);
        // A second shake straight after is turned away with a toast.
        assertEquals("休息一会再来吧", toast(() -> shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {-30, 0, 0}).build())));
    }
}
