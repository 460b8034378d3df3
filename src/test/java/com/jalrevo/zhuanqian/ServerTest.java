/*
 * Shared base for the app's Robolectric tests. Each test reuses the stub server and resets the
 * client's Common state. Screens are driven with helpers that click, open the started activity,
 * wait on the main looper, and read texts, lists and toasts. Waiting is real-time polling while
 * the looper's clock moves. The server-side helpers switch actions down, send raw requests as the
 * app's user, and read the server's record of that user.
 */
package com.jalrevo.zhuanqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorleza.android.http.HttpManage;
import com.lorleza.android.http.HttpRequest;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

/**
 * Base of the app's tests: the stub server runs once per JVM; each test starts with a fresh
 * client state (Robolectric keeps static fields between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        // The server outlives each test, so its settings are reset here; latestVersion 612 matches
        // the version that call sends.
        server.channels = "";
        server.latestVersion = 612;
        Common.setInstance(null);
        Common.session = "";
    }

    /**
     * Runs the main looper, 10 ms of its clock at a time, until done holds; replies arrive on
     * HttpManage's threads.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // done is checked before any looper step, so a condition that already holds returns at
        // once; 10 s of real time without it fails the test.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Because idleFor advances the clock, messages posted with a delay also fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Opens a screen as the app would, from the intent that started it. */
    public static <T extends Activity> T open(Intent intent, Class<T> cls) {
        // Fails when the click opened a different screen than the test expects.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen that activity started next; waits for it. */
    public static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        // Each getNextStartedActivity call takes that intent off the queue, so the same intent is
        // never returned twice.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Clicks the view and opens the screen it starts. */
    public static <T extends Activity> T openFrom(Activity a, View v, Class<T> cls) {
        v.performClick();
        return open(next(a), cls);
    }

    public static <T extends Activity> T openFrom(Activity a, int id, Class<T> cls) {
        return openFrom(a, a.findViewById(id), cls);
    }

    /** Clicks the dialog's button; the dialog hands the click on through the looper. */
    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the pager's page of that class, once its adapter holds count items. */
    public static ListView page(MainActivity main, int pager, Class<?> cls, int count) {
        ViewGroup pages = main.findViewById(pager);
        ListView[] list = new ListView[1];
        waitFor(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                // A later page of the class overrides an earlier one; the wait holds until that
                // page's adapter count is exactly count.
                if (cls.isInstance(pages.getChildAt(i))) list[0] = pages.getChildAt(i).findViewById(R.id.listview);
            }
            return list[0] != null && list[0].getAdapter().getCount() == count;
        });
        return list[0];
    }

    /** The text of the view of that id under root (an activity's window, a row, a dialog). */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The row view a list shows at that position (0 is XListView's header). */
    public static View row(ListView list, int position) {
        // A null convertView makes the adapter build or return a view without reusing one; the
        // last position is the footer that loadMoreAfterAFailure clicks.
        return list.getAdapter().getView(position, null, list);
    }

    /** Runs steps while the server's action fails as if the network were down. */
    protected void whileDown(String action, Runnable steps) {
        server.down.add(action);
        try {
            steps.run();
        } finally {
            // The server lives for the whole JVM, so the action is switched back on even when
            // steps fail.
            server.down.remove(action);
        }
    }

    /**
     * Loads the list's next page while the server's action is down, then once more when it is
     * back: the page that failed comes then, and the list shows rows rows.
     */
    protected void loadMoreAfterAFailure(ListView list, String action, int rows) {
        View footer = row(list, list.getAdapter().getCount() - 1);
        String normal = text(footer, R.id.xlistview_footer_hint_textview);
        // While the action is down, the footer is clicked, and the wait lasts until its hint reads
        // its starting text again. This ensures the failed load has ended before the action comes
        // back up.
        whileDown(action, () -> {
            footer.findViewById(R.id.xlistview_footer_content).performClick();
            waitFor(() -> text(footer, R.id.xlistview_footer_hint_textview).equals(normal));
        });
        footer.findViewById(R.id.xlistview_footer_content).performClick();
        // rows + 2 counts the header and the footer: rows 20 means an adapter count of 22.
        waitFor(() -> list.getAdapter().getCount() == rows + 2);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Runs the action and waits for the toast it leads to. */
    public static String toast(Runnable action) {
        // The toasts are cleared first, so a toast from an earlier step cannot end the wait.
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sends a request as the app's user, through the app's own HttpManage; returns the reply. */
    public static JSONObject call(String path, Object... keysAndValues) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Insertion order is kept: uid first, then the given pairs, then version and session. A
        // given uid overrides the user's, while a given version or session is overwritten. An odd
        // argument count throws ArrayIndexOutOfBoundsException.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("uid", Common.getInstance().getUid(ctx));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        params.put("version", "612");
        params.put("session", Common.session);
        return new JSONObject(HttpManage.getInstance(ctx).synRequest(ctx, HttpRequest.base_url, path, params, 0));
    }

    /** The server's record of the app's user. */
    protected ApiServer.User user() {
        // A uid that is not a number throws NumberFormatException.
        return server.user(Integer.parseInt(Common.getInstance().getUid(RuntimeEnvironment.getApplication())));
    }

    /** Opens that tab of the main screen and returns its view. */
    public static <T extends View> T tab(MainActivity main, int button, Class<T> cls) {
        main.findViewById(button).performClick();
        ViewGroup tabs = main.findViewById(R.id.fl_layout);
        // No looper run follows the click, so the tab's view must be added during performClick
        // itself.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (cls.isInstance(tabs.getChildAt(i))) return cls.cast(tabs.getChildAt(i));
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    /** Starts the app as a new device and returns its main screen. */
    protected MainActivity launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // next waits for StartActivity to start its successor, and open fails unless that
        // successor is MainActivity.
        return open(next(start), MainActivity.class);
    }
}
