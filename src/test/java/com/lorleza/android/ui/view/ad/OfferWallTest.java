/*
 * Robolectric tests of the offer-wall channels on the Earn tab's second page and of the wall
 * screens behind them. The server's channels string picks which channels appear and in what order.
 * Each row opens a screen whose name, gold figure, icon and wall button are checked against one
 * table. The wall classes' static earn methods are called directly, and the test waits for the
 * server user's gold to reach the running total. The remaining tests build screens straight from
 * Intents, including the service stop of QuataTecActivity on destroy.
 */
package com.lorleza.android.ui.view.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mobads.appoffers.OffersManager;
import com.bpo.manager.JFQManager;
import com.jalrevo.zhuanqian.MainActivity;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.ServerTest;
import com.lorleza.android.ui.view.ZhuanJingPin;
import com.lorleza.android.ui.view.EarnTabTest;
import com.lorleza.android.ui.view.ZhuanJingPinDetail;
import com.lorleza.android.ui.view.ZhuanMain;

import cn.dm.android.DMOfferWall;
import cn.immob.sdk.AdUtility;
import net.quatatec.ads.AdsAppInfoWebView;
import net.quatatec.ads.AdsService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.ApiServer;

public class OfferWallTest extends ServerTest {

    /** The channel list: the Earn tab's second page. */
    private ListView channels(MainActivity main, int rows) {
        // Selects the Earn tab first so its second sub-tab exists, then waits through
        // EarnTabTest.page. In this list, row 0 is already the first channel.
        tab(main, R.id.tab_zhuan, ZhuanMain.class);
        main.findViewById(R.id.zhuan_tab2).performClick();
        return EarnTabTest.page(main, ZhuanJingPin.class, rows);
    }

    @Test
    public void theListShowsTheChannelsInitappNames() {
        // Channel ids are 1-based positions in the full list: "3,1" shows the third channel and
        // then the first, and an empty string shows all 8.
        server.channels = "3,1";
        ListView list = channels(launch(), 2);
        assertEquals("百度特供通道", text(row(list, 0), R.id.tv_title));
        assertEquals("有米特供通道", text(row(list, 1), R.id.tv_title));

        server.channels = "";
        assertEquals(8, channels(launch(), 8).getAdapter().getCount());
    }

    @Test
    public void eachChannelOpensItsScreenAndItsWall() {
        MainActivity main = launch();
        ListView list = channels(main, 8);
        // Each entry holds the screen class, name, gold text, icon resource and what the wall
        // button does. null means the button is hidden, a String is the toast it shows, and a
        // class is the screen it opens.
        Object[][] expected = {
                {ZhuanJingPinDetail.class, "有米特供通道", "20万+", R.drawable.ad_youmi, "有米积分墙"},
                {ZhuanJingPinDetail.class, "点乐特供通道", "50万+", R.drawable.ad_dianle, "点乐积分墙"},
                {BaiduActivity.class, "百度特供通道", "30万+", R.drawable.ad_baidu, "百度积分墙"},
                {MiJiActivity.class, "米积分特供通道", "40万+", R.drawable.ad_mijifen, null},
                {LiMeiActivity.class, "力美特供通道", "100万+", R.drawable.ad_limei, LiMeiDetailActivity.class},
                {ZhuanJingPinDetail.class, "大头鸟特供通道", "30万+", R.drawable.ad_datouniao, "大头鸟积分墙"},
                {DomobActivity.class, "多盟特供通道", "100万+", R.drawable.ad_domob, "多盟积分墙"},
                {GuoMengActivity.class, "小果特供通道", "30万+", R.drawable.ad_xiaoguo, "果盟积分墙"}};
        for (int i = 0; i < expected.length; i++) {
            row(list, i).performClick();
            Intent intent = next(main);
            @SuppressWarnings("unchecked")
            Activity a = open(intent, (Class<? extends Activity>) expected[i][0]);
            assertEquals(expected[i][1], text(a, R.id.tv_name));
            assertEquals(expected[i][2], text(a, R.id.tv_gold));
            assertEquals(expected[i][3], shadowOf(((ImageView) a.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
            View wall = a.findViewById(R.id.btn_wall);
            if (expected[i][4] == null) {
                assertFalse(wall.isShown());
            } else if (expected[i][4] instanceof String) {
                // toast takes the click as a method reference and returns the toast that click
                // produced.
                assertEquals(expected[i][4], toast(wall::performClick));
            } else {
                wall.performClick();
                // Only the LiMeiActivity entry holds a class; its wall opens LiMeiDetailActivity
                // instead of showing a toast.
                assertEquals("力美积分墙", text(open(next(a), LiMeiDetailActivity.class), R.id.tv_content));
            }
        }
    }

    @Test
    public void pointsTheWallsReportReachTheServer() throws Exception {
        launch();
        ApiServer.User u = user();
        // BaiduActivity is set up before its points are earned, the others after their points, so
        // both orders are exercised. Gold climbs 30, 50, 65, 90.
        Robolectric.buildActivity(BaiduActivity.class).setup();
        OffersManager.earnPoints(30);
        waitFor(() -> u.gold == 30);
        DMOfferWall.earnPoints(20);
        Robolectric.buildActivity(DomobActivity.class).setup();
        waitFor(() -> u.gold == 50);
        AdUtility.earnScore(15);
        Robolectric.buildActivity(LiMeiActivity.class).setup();
        waitFor(() -> u.gold == 65);
        JFQManager.earnPoint(25);
        Robolectric.buildActivity(XiaoMaiActivity.class).setup();
        waitFor(() -> u.gold == 90);
        // The earn record text carries the wall type and the 25 gold it reported.
        assertEquals("积分墙[xiaomai] 获得<font color='red'>25</font>金币", u.earned.get(0).substring(17));

        // a report whose client check does not match its time is refused
        assertEquals(10015, call("/Second_23/adcallback", "score", 99, "type", "baidu", "time", 1L, "checkclient", "0").optInt("status"));
        // The refused report adds no gold.
        assertEquals(90, u.gold);
    }

    @Test
    public void theScreensNothingStartsOpenByIntent() {
        launch();
        // No screen in the app starts these, so each is built directly. The ones with a wall
        // button show a toast naming their wall.
        Activity qidian = Robolectric.buildActivity(QiDianActivity.class).setup().get();
        assertEquals("起点积分墙", toast(qidian.findViewById(R.id.btn_wall)::performClick));
        Activity quatatec = Robolectric.buildActivity(QuataTecActivity.class).setup().get();
        assertEquals("QuataTec积分墙", toast(quatatec.findViewById(R.id.btn_wall)::performClick));
        Activity xiaomai = Robolectric.buildActivity(XiaoMaiActivity.class).setup().get();
        assertEquals("小麦积分墙", toast(xiaomai.findViewById(R.id.btn_wall)::performClick));
        Robolectric.buildActivity(EasouActivity.class).setup();
        Robolectric.buildActivity(InlineOfferWallActivity.class).setup();
        Robolectric.buildActivity(XiaoYingActivity.class).setup();
        Robolectric.buildActivity(AdsAppInfoWebView.class,
                new Intent().putExtra("appinfo_url", "app?id=1")).setup();
        // Both the Intent carrying appinfo_url and the bare one must set up without throwing.
        Robolectric.buildActivity(AdsAppInfoWebView.class).setup(); // with no extras at all
    }

    @Test
    public void leavingTheQuataTecWallStopsItsServiceWhoeverStartedIt() {
        launch();
        Robolectric.buildActivity(QuataTecActivity.class).setup().destroy();
        // Discards the stop recorded for the first screen, so the next stopped service can only
        // come from the second screen.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), AdsService.class);
        // Lists AdsService as running, so the second screen, which starts no service itself, still
        // stops it on destroy, as the assert below checks.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setServices(List.of(running));
        Robolectric.buildActivity(QuataTecActivity.class).setup().destroy(); // it starts none
        assertEquals(AdsService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
