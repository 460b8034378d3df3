/*
 * Robolectric tests of the Save tab's three pages (activities, deals and group buys) against
 * ApiServer. saveTab() launches MainActivity and selects the tab; page() then waits until a page's
 * list shows its first reply. The activity tests go on to the detail screen, where joining shows a
 * confirmation dialog and then a progress dialog. The server user's gold is checked after each
 * attempt.
 */
package com.lorleza.android.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.MainActivity;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

public class SaveTabTest extends ServerTest {

    /** The list of the Save tab's page of that class, once its first reply is shown. */
    static ListView page(MainActivity main, Class<?> cls, int rows) {
        // The two extra adapter entries are the list's header and footer, so three rows count 5.
        return page(main, R.id.sheng_list, cls, rows + 2);
    }

    private MainActivity saveTab() {
        MainActivity main = launch();
        main.findViewById(R.id.tab_sheng).performClick();
        return main;
    }

    private ShengHuodongDetail detail(MainActivity main, ListView list, int position, String title) {
        // The clicked position counts the header, so position 2 is the second activity. Waiting
        // for the title means the detail reply has been shown.
        list.performItemClick(null, position, 0);
        ShengHuodongDetail d = open(next(main), ShengHuodongDetail.class);
        waitFor(() -> title.equals(((TextView) d.findViewById(R.id.tv_dt_title)).getText().toString()));
        return d;
    }

    /** Clicks join, confirms, and waits until the reply is shown. */
    private void join(ShengHuodongDetail d) {
        d.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Captured right after the confirm click, while the latest dialog is the progress dialog.
        // Waiting until it hides means the reply has been handled.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void browseActivitiesPullToRefreshAndLoadTheNextPage() {
        MainActivity main = saveTab();
        ListView list = page(main, ShengHuodong.class, 3);
        assertEquals("新人见面礼", text(row(list, 1), R.id.tv_title));
        assertEquals("奖50金币", text(row(list, 1), R.id.tv_gold));

        // The footer is read while it sits at index 4, after the header and three rows, before
        // later loads move it.
        View footer = row(list, 3 + 1).findViewById(R.id.xlistview_footer_content);
        loadMoreAfterAFailure(list, "/Second_23/activitylist", 5);
        assertEquals("国庆活动", text(row(list, 5), R.id.tv_title));
        // Once five rows are shown, the footer is hidden.
        assertEquals(View.GONE, footer.getVisibility());

        // A drag from y 50 to y 400 in three events is a pull-down. The refresh brings the list
        // back to its first page: 3 rows + 2.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 400, 0));
        waitFor(() -> list.getAdapter().getCount() == 3 + 2);
    }

    @Test
    public void joinAnActivityOnceWhenTheGoldSuffices() {
        MainActivity main = saveTab();
        ListView list = page(main, ShengHuodong.class, 3);
        ApiServer.User user = server.user(Integer.parseInt(Common.getInstance().getUid(main)));
        ShengHuodongDetail d = detail(main, list, 2, "金币翻倍");
        // The activity costs 100 gold, and the new user starts with 0.
        assertEquals("100", text(d, R.id.tv_expend_gold));

        join(d);
        assertEquals("您的金币不足，无法参加该活动", ShadowToast.getTextOfLatestToast());
        assertEquals(0, user.gold);

        user.gold = 130;
        join(d);
        AlertDialog joined = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("参加成功！花费100金币，获得300金币", shadowOf(joined).getMessage().toString());
        // With 130 gold, joining costs 100 and pays 300: 130 − 100 + 300 = 330.
        assertEquals(330, user.gold);

        join(d); // before the detail is reloaded the button still offers to join
        // The server refuses the second join, so gold stays 330.
        assertEquals("您已参加过该活动", ShadowToast.getTextOfLatestToast());
        assertEquals(330, user.gold);

        // Dismissing the success dialog reloads the detail, which then shows the joined text and a
        // disabled button.
        joined.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> d.findViewById(R.id.tv_name).isShown());
        assertEquals("你已参加此活动", text(d, R.id.tv_name));
        assertEquals("已参加", ((TextView) d.findViewById(R.id.btn_submit)).getText().toString());
        assertFalse(d.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void anOutsideActivityOpensItsPage() {
        MainActivity main = saveTab();
        ListView list = page(main, ShengHuodong.class, 3);
        // Position 3 is an outside activity. Its click opens WebViewActivity at its page URL
        // instead of the detail screen.
        list.performItemClick(null, 3, 0);
        Intent intent = next(main);
        WebViewActivity web = open(intent, WebViewActivity.class);
        assertEquals("合作商家周年庆", text(web, R.id.tv_title));
        assertEquals("http://www.app.example/huodong/3.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void todaysDealsAndGroupBuysShowTheirPrices() {
        MainActivity main = saveTab();
        main.findViewById(R.id.sheng_tab2).performClick();
        ListView deals = page(main, ShengJinRi.class, 3);
        View deal = row(deals, 1);
        assertEquals("今日特价 保温杯", text(deal, R.id.tv_title));
        assertEquals("19.00", text(deal, R.id.tv_spot));
        assertEquals("￥39.00", text(deal, R.id.tv_original));
        assertEquals("返5金币", text(deal, R.id.tv_fanli));
        // Both the deals page and the group-buy page load further rows through
        // /Second_23/tuanlist, with 4 rows expected afterwards.
        loadMoreAfterAFailure(deals, "/Second_23/tuanlist", 4);

        main.findViewById(R.id.sheng_tab3).performClick();
        ListView groupBuys = page(main, ShengTuan.class, 3);
        View groupBuy = row(groupBuys, 1);
        assertEquals("团购 保温杯", text(groupBuy, R.id.tv_title));
        assertEquals("29.00", text(groupBuy, R.id.tv_spot));
        assertEquals("20人已参团", text(groupBuy, R.id.tv_buynum));
        loadMoreAfterAFailure(groupBuys, "/Second_23/tuanlist", 4);
        // Loading more on the third page leaves its tab marked selected.
        assertTrue(main.findViewById(R.id.sheng_tab3).isSelected());
    }
}
