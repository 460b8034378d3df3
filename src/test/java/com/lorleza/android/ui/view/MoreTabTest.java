/*
 * Drives the More tab against the ApiServer: turning push notices off and on, feedback, the notice
 * and help web pages, clearing caches, the version check with its update install, and logging out.
 * It also covers the weather screen and DialogActivity. moreTab() launches the main screen and
 * keeps the More view in a field that clickRow and the tests use. clickRow clicks a row and
 * returns the intent it started.
 */
package com.lorleza.android.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.MainActivity;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.ServerTest;
import com.lorleza.android.database.SharedPreferenceUtil;
import com.lorleza.android.http.HttpManage;
import com.lorleza.android.utils.StorageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

public class MoreTabTest extends ServerTest {
    /**
     * Set by moreTab() and null until it runs.
     */
    private MoreMain moreTab;

    private MainActivity moreTab() {
        MainActivity main = launch();
        moreTab = tab(main, R.id.tab_more, MoreMain.class);
        return main;
    }

    private Intent clickRow(MainActivity main, int row) {
        moreTab.findViewById(row).performClick();
        return next(main);
    }

    @Test
    public void turnPushNoticesOffAndOn() {
        MainActivity main = moreTab();
        ApiServer.User u = user();
        ImageView check = moreTab.findViewById(R.id.iv_start_notice);
        // Notices start on, shown as a drawable in the check.
        assertTrue(check.getDrawable() != null);

        // the app's fifth request is no notice-setting request
        HttpManage.getInstance(main).httpCount = 4;
        // Clearing toasts first means the null check below sees only toasts raised during the gold
        // refresh.
        ShadowToast.reset();
        u.gold = 77;
        MyMain myTab = tab(main, R.id.tab_person, MyMain.class);
        // The right title button on the My tab reloads the user until the server's 77 gold shows.
        myTab.findViewById(R.id.tv_right_title).performClick();
        waitFor(() -> text(myTab, R.id.tv_gold).equals("77"));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Each click flips the setting on the server: off stores 1 and clears the drawable, on
        // stores 0.
        assertEquals("关闭通知成功", toast(check::performClick));
        assertEquals(Integer.valueOf(1), u.settings.get("notice"));
        assertNull(check.getDrawable());
        assertEquals("启用通知成功", toast(check::performClick));
        assertEquals(Integer.valueOf(0), u.settings.get("notice"));
    }

    @Test
    public void sendFeedback() {
        MainActivity main = moreTab();
        FeedbackActivity a = open(clickRow(main, R.id.ll_feed), FeedbackActivity.class);
        type(a, R.id.et_content, "   ");
        // Blank content is refused with a toast, so spaces alone count as empty.
        assertEquals("请输入您的意见或建议", toast(() -> a.findViewById(R.id.btn_submit).performClick()));
        type(a, R.id.et_content, "任务太少了");
        assertEquals("提交成功，感谢您的反馈！", toast(() -> a.findViewById(R.id.btn_submit).performClick()));
        // The server keeps feedback as uid, colon and text, and a success also finishes the
        // screen.
        assertTrue(server.feedback.contains(user().uid + ": 任务太少了"));
        assertTrue(a.isFinishing());
    }

    /** The page the screen's web view loads, as the server answers it. */
    private static String page(WebViewActivity a) throws Exception {
        // Fetches the url the web view last loaded straight from the server and decodes it as
        // UTF-8.
        String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void openTheSystemNoticeAndTheHelpPage() throws Exception {
        MainActivity main = moreTab();
        WebViewActivity notice = open(clickRow(main, R.id.ll_system), WebViewActivity.class);
        assertEquals("系统公告", text(notice, R.id.tv_title));
        assertEquals("http://api.app.example/api.php?c=index&a=notice",
                shadowOf((WebView) notice.findViewById(R.id.webview)).getLastLoadedUrl());
        // The notice page must carry the server's current notice text.
        assertTrue(page(notice).contains(server.notice));
        WebViewActivity help = open(clickRow(main, R.id.ll_help), WebViewActivity.class);
        assertEquals("使用说明", text(help, R.id.tv_title));
        assertEquals("http://api.app.example/api.php?c=index&a=help",
                shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(page(help).contains("怎样赚金币"));
    }

    @Test
    public void clearTheImageCacheAndTheDownloadedApks() throws Exception {
        MainActivity main = moreTab();
        // Downloaded apks sit in apkcache under the app's storage dir; an empty file is enough to
        // see it deleted.
        File apks = new File(StorageUtil.getStorageDir(main), "apkcache");
        apks.mkdirs();
        File apk = new File(apks, "old.apk");
        new FileOutputStream(apk).close();
        String image = "http://www.app.example/img/cached.png";
        // Loading an image with disc caching puts a file in ImageLoader's disk cache, which the
        // clean row must delete as well.
        ImageLoader.getInstance().loadImageSync(image, new DisplayImageOptions.Builder().cacheOnDisc(true).build());
        File cached = ImageLoader.getInstance().getDiskCache().get(image);
        assertTrue(cached.exists());

        assertEquals("缓存已清除", toast(() -> moreTab.findViewById(R.id.ll_clean).performClick()));
        assertFalse(apk.exists());
        assertFalse(cached.exists());
    }

    @Test
    public void checkForANewVersionAndInstallIt() {
        MainActivity main = moreTab();
        // With the server's latest version unchanged, the check only toasts.
        assertEquals("当前已是最新版本", toast(() -> moreTab.findViewById(R.id.ll_version).performClick()));

        // Raising latestVersion makes the check open an update dialog; confirming downloads the
        // apk and starts the installer.
        server.latestVersion = 613;
        moreTab.findViewById(R.id.ll_version).performClick();
        // The dialog appears after the version request returns, so the test waits for its confirm
        // button.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent install = next(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(200 * 1024, new File(install.getData().getPath()).length());
    }

    @Test
    public void logOutClearsTheSavedLoginAndClosesTheMainScreen() {
        MainActivity main = moreTab();
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(main);
        // The saved login fields are filled first so that their clearing can be seen.
        prefs.putString("login_user", "13800000009");
        prefs.putInt("auto_login", 1);
        String uid = Common.getInstance().getUid(main);
        moreTab.findViewById(R.id.btn_logout).performClick();
        // In the logout dialog, btn_cancel is the button that goes on with the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals("", prefs.getString("login_user"));
        assertEquals("", prefs.getString("login_uid"));
        assertEquals(0, prefs.getInt("auto_login"));
        assertEquals("", Common.getInstance().getUid(main));
        assertTrue(main.isFinishing());
        // The uid was non-empty before logout, so the empty uid above shows it was cleared.
        assertTrue(uid.length() > 0);
    }

    @Test
    public void pickACityAndSeeItsWeather() {
        launch();
        WeatherActivity a = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // With no city chosen, the screen toasts at once.
        assertEquals("你还没有选择城市!", ShadowToast.getTextOfLatestToast());
        Spinner cities = a.findViewById(R.id.spr_weather);
        waitFor(() -> cities.getSelectedView() != null);
        // Selecting the second city without animation loads its weather for today and for the next
        // day.
        cities.setSelection(1, false);
        waitFor(() -> text(a, R.id.tv_weather1).length() > 0);
        assertEquals("多云", text(a, R.id.tv_weather1));
        assertEquals("6~12°C", text(a, R.id.tv_temp1));
        assertEquals("48  优", text(a, R.id.tv_air_pollution));
        assertEquals("小雨", text(a, R.id.tv_weather2));
        assertEquals("7℃~11℃", text(a, R.id.tv_temp2));

        // A new screen shows the same weather, so the chosen city is kept.
        WeatherActivity again = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        waitFor(() -> text(again, R.id.tv_weather1).length() > 0);
        assertEquals("多云", text(again, R.id.tv_weather1));
    }

    @Test
    public void dialogActivityShowsItsContentAndClosesOnOk() {
        DialogActivity a = Robolectric.buildActivity(DialogActivity.class,
                new Intent().putExtra(DialogActivity.DIALOG_ACTIVITY_CONTENT, "恭喜获得20金币")).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("恭喜获得20金币", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Finishing may come only after the click has been handled, so the test waits for it.
        waitFor(a::isFinishing);
    }
}
