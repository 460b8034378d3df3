/*
 * Drives the Earn tab against the ApiServer: listing and paging tasks, pulling to refresh, and
 * downloading a task's apk from its detail. It also times a trial of the installed app until the
 * task pays once, uploads a screenshot as proof and walks the new-member tasks. page waits for a
 * list to fill, and detail clicks a row and builds the AppDetailActivity its intent names.
 * installApp and appInFront make the package manager and activity manager report the task app.
 * trial leaves the detail and returns with both clocks moved on, and tests read the server's user
 * to check gold.
 */
package com.lorleza.android.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jalrevo.zhuanqian.BaseActivity;
import com.jalrevo.zhuanqian.MainActivity;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.ServerTest;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

public class EarnTabTest extends ServerTest {
    /**
     * Package of the first task's app: the helpers install it and put it in front, and the detail
     * saves it as currentPackage.
     */
    private static final String PACKAGE = "com.example.xiaoxiaole";

    /** The list of the Earn tab's page of that class, once it shows rows rows. */
    public static ListView page(MainActivity main, Class<?> cls, int rows) {
        // Uses the Earn tab's list id zhuan_list with the general page helper.
        return page(main, R.id.zhuan_list, cls, rows);
    }

    private ActivityController<AppDetailActivity> detail(MainActivity main, int position) {
        // Waits for the first page to reach 3 + 2 adapter rows before clicking, so the click lands
        // on a loaded task; position 1 is the first task because position 0 is the header.
        page(main, ZhuanEdit.class, 3 + 2).performItemClick(null, position, 0);
        Intent intent = next(main);
        ActivityController<AppDetailActivity> c = Robolectric.buildActivity(AppDetailActivity.class, intent).setup();
        // The detail loads its task by a request, so a non-empty name shows the load has finished.
        waitFor(() -> text(c.get(), R.id.tv_name).length() > 0);
        return c;
    }

    private void installApp() {
        // Registers the package and then a launcher activity for it, so a launch intent for the
        // package resolves and the detail offers to open the app rather than download it.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(PACKAGE, PACKAGE + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
    }

    /** Puts the task app's process in front, where CheckPage looks for it. */
    private void appInFront() {
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(PACKAGE, 2, null);
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        app.processState = 2;
        // setProcesses replaces the whole list, so the task app is the only running process
        // reported.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setProcesses(List.of(app));
    }

    private void trial(ActivityController<AppDetailActivity> c, Duration time) {
        // Runs a trial during which no process is reported in front.
        trial(c, time, () -> { });
    }

    /**
     * Opens the installed app from the detail, uses it for that long, and comes back; inFront runs
     * ten seconds in, after CheckPage's first look at the foreground. The trial is timed by the
     * wall clock, which Robolectric does not advance: the time it was opened is moved back as well
     * as the main looper's clock, on which CheckPage watches the foreground.
     */
    private void trial(ActivityController<AppDetailActivity> c, Duration time, Runnable inFront) {
        // With the app installed, btn_down opens it, and the next started intent must target the
        // task package.
        c.get().findViewById(R.id.btn_down).performClick();
        assertEquals(PACKAGE, next(c.get()).getPackage());
        // Pausing and stopping the detail is how the test leaves it while the app runs.
        c.pause().stop();
        // The first ten seconds pass before inFront runs and the rest after it, so a 30-second
        // trial idles 10 and then 20 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        inFront.run();
        shadowOf(Looper.getMainLooper()).idleFor(time.minusSeconds(10));
        try {
            Field openTime = BaseActivity.class.getDeclaredField("currentOpenTime");
            openTime.setAccessible(true);
            // Moving the open time back by the whole trial makes the elapsed wall time equal it: a
            // four-minute trial subtracts 240000 ms.
            openTime.setLong(c.get(), openTime.getLong(c.get()) - time.toMillis());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Returning through restart, start and resume lets the detail react to the finished trial.
        c.restart().start().resume();
    }

    @Test
    public void browseTheTasksAndSwitchPages() {
        MainActivity main = launch();
        tab(main, R.id.tab_zhuan, ZhuanMain.class);
        ListView tasks = page(main, ZhuanEdit.class, 3 + 2);
        assertEquals("快乐消消乐", text(row(tasks, 1), R.id.tv_title));
        assertEquals("下载安装", text(row(tasks, 1), R.id.tv_status));
        tasks.performItemClick(null, 0, 0); // the header is no task
        assertNull(shadowOf(main).getNextStartedActivity());
        loadMoreAfterAFailure(tasks, "/Second_23/tasklist", 4);

        // Each sub tab switches the list to its own page class, and page waits for that page's row
        // count.
        main.findViewById(R.id.zhuan_tab2).performClick();
        assertEquals(8, page(main, ZhuanJingPin.class, 8).getAdapter().getCount());
        main.findViewById(R.id.zhuan_tab3).performClick();
        assertEquals("新人见面礼", text(row(page(main, ShengHuodong.class, 3 + 2), 1), R.id.tv_title));
    }

    @Test
    public void pullingTheListDownRefreshesItAndOpensNoTask() {
        MainActivity main = launch();
        tab(main, R.id.tab_zhuan, ZhuanMain.class);
        ListView tasks = page(main, ZhuanEdit.class, 3 + 2);
        View task = tasks.getChildAt(1);
        // The drag starts at the centre of the first task row, where a plain tap would open the
        // task.
        float x = task.getWidth() / 2f, y = task.getTop() + task.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        tasks.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves 20 ms apart go down 40 px each, 200 px in all, and the up event ends there
        // 120 ms after the down.
        for (int i = 1; i <= 5; i++) {
            tasks.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
        }
        tasks.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 200, 0));
        // The refresh header's time label gets its last-update text once the refresh has run.
        waitFor(() -> text(tasks, R.id.xlistview_header_time).startsWith("上次更新："));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap would have opened by now
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void downloadATasksApkAndHandItToTheInstaller() {
        MainActivity main = launch();
        tab(main, R.id.tab_zhuan, ZhuanMain.class);
        ActivityController<AppDetailActivity> c = detail(main, 1);
        assertEquals("快乐消消乐", text(c.get(), R.id.tv_name));
        // Before the app is installed, btn_down downloads the apk and then starts the installer
        // intent.
        c.get().findViewById(R.id.btn_down).performClick();
        Intent install = next(c.get());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the installer gets has all 200 * 1024 bytes of the download.
        assertEquals(200 * 1024, new File(install.getData().getPath()).length());

        Bundle state = new Bundle();
        // The saved state keeps the task's id and package, so both survive the detail being
        // recreated.
        c.saveInstanceState(state);
        assertEquals("1", state.getString("currentTid"));
        assertEquals(PACKAGE, state.getString("currentPackage"));
    }

    @Test
    public void aTrialLongEnoughCompletesTheTaskOnce() {
        MainActivity main = launch();
        ApiServer.User u = user();
        tab(main, R.id.tab_zhuan, ZhuanMain.class);
        ActivityController<AppDetailActivity> c = detail(main, 1);
        installApp(); // back from the installer
        // Pausing and resuming makes the detail look at the installed packages again, turning
        // btn_down into the open button.
        c.pause().resume();
        assertEquals("打开体验", text(c.get(), R.id.btn_down));

        // Thirty seconds is too short: the toast names the task, no result screen starts and no
        // gold is paid.
        assertEquals("体验时间不够，任务未完成：下载安装并试用", toast(() -> trial(c, Duration.ofSeconds(30))));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertEquals(0, u.gold);

        assertEquals("体验时间不够，任务未完成：下载安装并试用", toast(() -> trial(c, Duration.ofMinutes(4))));
        assertEquals(0, u.gold); // CheckPage never saw the task's page in front

        // With the app reported in front from ten seconds on, a four-minute trial completes the
        // task and starts a DialogActivity.
        trial(c, Duration.ofMinutes(4), this::appInFront);
        DialogActivity done = open(next(c.get()), DialogActivity.class);
        // Gold is credited through a request, so the test waits for the server's user to reach 50.
        waitFor(() -> u.gold == 50);
        assertEquals("恭喜你完成任务[快乐消消乐]，获得50金币",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The task pays once a day: a further trial gets the already-tried toast and gold stays at
        // 50.
        assertEquals("今天已经体验过了，请明天再来", toast(() -> trial(c, Duration.ofMinutes(3))));
        assertEquals(50, u.gold);
        done.finish();
    }

    @Test
    public void uploadProofForAStepThatAsksForIt() {
        MainActivity main = launch();
        ApiServer.User u = user();
        // A step record for task "1" with a start time makes the detail show btn_up for proof.
        u.steps.put("1", new long[] {ApiServer.seconds(), 0, 0});
        tab(main, R.id.tab_zhuan, ZhuanMain.class);
        ActivityController<AppDetailActivity> c = detail(main, 1);
        assertTrue(c.get().findViewById(R.id.btn_up).isShown());
        c.get().findViewById(R.id.btn_up).performClick();
        UploadActivity upload = open(next(c.get()), UploadActivity.class);
        upload.findViewById(R.id.btn_upload).performClick();
        // The upload screen asks for an image with ACTION_GET_CONTENT; answering with result code
        // -1, Activity.RESULT_OK, and an image uri uploads it.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("截图已上传，审核后发放奖励", toast(() -> shadowOf(upload).receiveResult(pick, -1,
                new Intent().setData(Uri.parse("content://media/external/images/7")))));
        // The server records the upload as the task id followed by the uri.
        assertEquals("1 content://media/external/images/7", u.uploads.get(0));
    }

    @Test
    public void theNewMemberTasksShowTheirProgressAndOpenTheirScreens() {
        launch();
        ApiServer.User u = user();
        // A non-zero phoneTime marks the first task done; the second half sets it to zero and
        // finds it waiting.
        u.phoneTime = ApiServer.seconds();
        NewMemberTask a = Robolectric.buildActivity(NewMemberTask.class).setup().get();
        waitFor(() -> text(a, R.id.tv_first_time).length() > 0);
        assertEquals("已完成", text(a, R.id.tv_first_time));
        assertEquals("等待完成", text(a, R.id.tv_second_time));

        a.findViewById(R.id.ll_second).performClick();
        ZhuanEditActivity tasks = open(next(a), ZhuanEditActivity.class);
        ListView list = tasks.findViewById(R.id.listview);
        // ll_second leads to the task list screen, which fills to the same 3 + 2 rows as the Earn
        // tab.
        waitFor(() -> list.getAdapter().getCount() == 3 + 2);
        a.findViewById(R.id.tv_right_title).performClick();
        // The title's right button opens the guide page, handed over as the url extra.
        assertEquals("http://api.example/api.php?c=index&a=userguaid", next(a).getStringExtra("url"));
        a.findViewById(R.id.ll_first).performClick();
        // A finished task only toasts and opens nothing.
        assertEquals("该任务已完成", ShadowToast.getTextOfLatestToast());

        u.phoneTime = 0;
        NewMemberTask fresh = Robolectric.buildActivity(NewMemberTask.class).setup().get();
        waitFor(() -> text(fresh, R.id.tv_first_time).equals("等待完成"));
        fresh.findViewById(R.id.ll_first).performClick();
        // An unfinished first task opens BindPhoneActivity.
        assertEquals(BindPhoneActivity.class.getName(), next(fresh).getComponent().getClassName());
    }
}
