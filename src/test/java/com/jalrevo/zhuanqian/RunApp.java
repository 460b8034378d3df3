/*
 * run drives everything in order: the launcher first, then the optional start screen, then the
 * inputs, then the clicks. open follows any chain of screens started during setup, settle lets
 * replies land, and show prints and saves each screen reached. After each click the looper is
 * settled; then the screen the click started is opened, or else the current screen is reported as
 * finished or shown again.
 */
package com.jalrevo.zhuanqian;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.ApiServer;

/**
 * Starts the stub server and the app's launcher activity in Robolectric, as a person would open
 * it, prints each screen's views and saves it to target/screens/NN-Activity.png. Not part of
 * `mvn test` (the name does not end in Test); run it with
 *   mvn -q test -Dtest=RunApp [-Dstart=<class>[,extra=value...]] [-Dinput=et_phone=13800000000,...] [-Dclicks=tab_person,ll_back]
 * where start opens that screen by an explicit Intent (string extras) once the launcher is through,
 * each input types text into the view of that id before the clicks, and each click names a view
 * id; a started activity is opened in turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    /**
     * Numbers the screenshots in the order taken, 00, 01 and so on, across the whole run.
     */
    private int step;

    @Test
    public void run() throws Exception {
        ApiServer.start();
        // Every media source reports a 500 ms length and no preparation delay, so the app's media
        // players can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertNotNull("no launcher activity in the manifest", launch);
        Activity screen = open(launch);
        String[] start = System.getProperty("start", "").split(",");
        if (!start[0].isBlank()) {
            Intent intent = new Intent().setClassName(pkg, start[0].trim());
            for (int i = 1; i < start.length; i++) {
                String[] kv = start[i].split("=", 2);
                // Only string extras are set. The value keeps any later =, so x=a=b gives a=b, and
                // a key without = gets an empty string.
                intent.putExtra(kv[0].trim(), kv.length > 1 ? kv[1] : "");
            }
            screen = open(intent);
        }
        for (String input : System.getProperty("input", "").split(",")) {
            if (input.isBlank()) continue;
            String[] kv = input.split("=", 2);
            // An unknown id name resolves to 0, finds no view, and is reported as no such field.
            View v = screen.findViewById(screen.getResources().getIdentifier(kv[0].trim(), "id", pkg));
            System.out.println("> input " + kv[0] + (v instanceof TextView ? "" : ": no such field"));
            if (v instanceof TextView) ((TextView) v).setText(kv[1]);
        }
        for (String click : System.getProperty("clicks", "").split(",")) {
            if (click.isBlank()) continue;
            int id = screen.getResources().getIdentifier(click.trim(), "id", pkg);
            View v = id == 0 ? null : screen.findViewById(id);
            System.out.println("> click " + click + (v == null ? ": no such view" : ""));
            // An unknown view ends the click list; the remaining clicks are not tried.
            if (v == null) break;
            v.performClick();
            settle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) screen = open(next);
            else if (screen.isFinishing()) System.out.println("  " + screen.getLocalClassName() + " finished");
            else show(screen);
        }
    }

    /** Opens the screen, lets the replies it asked for arrive, and follows a screen it opens. */
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        show(a);
        Intent next = shadowOf(a).getNextStartedActivity();
        // This recurses while each newly opened screen starts another, so a launcher that forwards
        // to a main screen ends on the main screen.
        return next == null ? a : open(next);
    }

    /** Runs the main looper for a second, while the app's requests are answered. */
    private static void settle() throws InterruptedException {
        // 100 rounds of 10 ms of real sleep, each followed by idle(), so replies posted from other
        // threads during about one second are run.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void show(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== " + a.getClass().getName() + " \"" + a.getTitle() + "\"");
        dump(a.findViewById(android.R.id.content), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may belong to an earlier screen, so it is printed only while it is
        // showing and when its wrapped context is this activity.
        if (dialog != null && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == a) {
            System.out.println("  dialog:");
            dump(dialog.getWindow().getDecorView(), "    ");
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The directory is created on first use. The name joins the step number and the class
        // name, for example 03-IndexSignin.png.
        File f = new File("target/screens", String.format("%02d-%s.png", step++, a.getClass().getSimpleName()));
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + f.getPath());
    }

    private static void dump(View v, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            if (v.getId() != View.NO_ID) id = " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            // Ids that the resources cannot name are printed in hex instead.
            id = " #0x" + Integer.toHexString(v.getId());
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + (v.isClickable() ? " [clickable]" : ""));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
