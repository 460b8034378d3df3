/*
 * Plays the ore game and the wheel under Robolectric against the inherited ApiServer. Stock lives
 * in the server user's ores array: index 1 is the slag shown in tv_ore1 and used for smelting, 2
 * the ore a smelt yields, and 3 the iron traded on the market; gold lives in its gold field. Tests
 * set these, drive the hub, furnace, market, records and wheel screens by clicks and dialog
 * buttons, and compare screens with records. Around whileDown on one endpoint, a screen is
 * expected to toast the network failure and close its dialog.
 */
package com.jalrevo.zhuanqian.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.ServerTest;
import com.jalrevo.zhuanqian.game.ore.OreMainActivity;
import com.jalrevo.zhuanqian.game.ore.OreMarketActivity;
import com.jalrevo.zhuanqian.game.ore.OreRecordActivity;
import com.jalrevo.zhuanqian.game.ore.OreingActivity;
import com.jalrevo.zhuanqian.game.rotary.RotaryActivity;
import com.lorleza.android.database.SharedPreferenceUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.ApiServer;

public class OreGameTest extends ServerTest {

    /** The hub, once it shows the stock the server holds. */
    private OreMainActivity hub(String slag) {
        OreMainActivity hub = Robolectric.buildActivity(OreMainActivity.class).setup().get();
        // The hub shows each count as x followed by the number, so matching the server's slag
        // count shows the stock has loaded.
        waitFor(() -> text(hub, R.id.tv_ore1).equals("x" + slag));
        return hub;
    }

    @Test
    public void theHubShowsTheStockAndTheRanking() {
        launch();
        ApiServer.User u = user();
        // Counts set before the hub opens appear as x6 and x2 and also land in the static
        // OreMainActivity.ore1.
        u.ores[1] = 6;
        u.ores[3] = 2;
        OreMainActivity hub = hub("6");
        assertEquals("x2", text(hub, R.id.tv_ore3));
        assertEquals(6, OreMainActivity.ore1);

        hub.findViewById(R.id.ore_main_rank).performClick();
        // The ranking sits in a dialog, so the wait is for a dialog that holds a listview.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        ListView ranks = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        boolean listed = false;
        for (int i = 0; i < ranks.getAdapter().getCount(); i++) {
            View row = row(ranks, i);
            // The user's row is found by a uid suffix together with an iron count of 2, wherever
            // it ranks.
            listed |= text(row, R.id.tv_userid).endsWith(String.valueOf(u.uid)) && text(row, R.id.tv_ore3).equals("2");
        }
        assertTrue(listed);
    }

    @Test
    public void smeltAndCollectWhenItIsDone() {
        launch();
        ApiServer.User u = user();
        u.ores[1] = 4;
        OreMainActivity hub = hub("4");
        hub.findViewById(R.id.ore_main_ing).performClick();
        OreingActivity furnace = open(next(hub), OreingActivity.class);
        // Start becomes enabled only once the furnace's state has loaded.
        waitFor(() -> furnace.findViewById(R.id.ore_start_btn).isEnabled());

        furnace.findViewById(R.id.ore_start_btn).performClick();
        // The first item of the start menu smelts; a smelt costs 3 slag, so 4 leaves 1.
        assertEquals("已经开始冶炼，记得回来收取哦", toast(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)));
        assertEquals(1, u.ores[1]);
        // The button is enabled by hand to try a second smelt, which the 1 remaining slag cannot
        // pay for, so an error dialog appears.
        furnace.findViewById(R.id.ore_start_btn).setEnabled(true);
        furnace.findViewById(R.id.ore_start_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("你的矿渣不足3块，请到交易市场中购买哦",
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), android.R.id.message));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2)); // the screen's own countdown
        assertTrue(furnace.findViewById(R.id.ore_gain_btn).isEnabled());
        // The local countdown alone enables collecting, but the server refuses until smeltDone is
        // set to its current time.
        assertEquals("还没有炼好，请稍后再来", toast(furnace.findViewById(R.id.ore_gain_btn)::performClick));
        u.smeltDone = ApiServer.seconds(); // the server's two hours are over
        furnace.findViewById(R.id.ore_gain_btn).performClick();
        // Collecting adds one ore at index 2 and shows a reward dialog.
        waitFor(() -> u.ores[2] == 1);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_content) != null);
        assertEquals("恭喜你，收获一块 矿石,赶快放到市场出售吧",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_content)).getText().toString());
    }

    @Test
    public void aSmeltLostOnTheNetworkClosesItsDialogAndTheCountdownEndsWithTheScreen() {
        launch();
        user().ores[1] = 7;
        OreMainActivity hub = hub("7");
        hub.findViewById(R.id.ore_main_ing).performClick();
        ActivityController<OreingActivity> c = Robolectric.buildActivity(OreingActivity.class, next(hub)).setup();
        OreingActivity furnace = c.get();
        waitFor(() -> furnace.findViewById(R.id.ore_start_btn).isEnabled());
        furnace.findViewById(R.id.ore_start_btn).performClick();
        // With smelteding failing, the network error is toasted and the latest dialog must no
        // longer be showing.
        whileDown("/Game_ore8/smelteding", () -> assertEquals("网络连接失败，请检查网络",
                toast(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0))));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        furnace.findViewById(R.id.ore_start_btn).performClick();
        assertEquals("已经开始冶炼，记得回来收取哦", toast(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)));
        c.pause().stop().destroy();
        // After destroy, the time left on screen must not change over two more seconds, so the
        // countdown ends with the screen.
        String left = text(furnace, R.id.tv_oreing_time);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(left, text(furnace, R.id.tv_oreing_time));
    }

    /** The market's rows, once it shows its first page. */
    private static ListView market(OreMarketActivity a) {
        ListView list = a.findViewById(R.id.market_listview);
        // More than 2 adapter rows means at least one listing beyond the list's two extra rows.
        waitFor(() -> list.getAdapter().getCount() > 2);
        return list;
    }

    /** Sorts the market so that iron comes first. */
    private static ListView ironFirst(OreMarketActivity a) {
        ListView list = market(a);
        // The third item of the sort menu puts iron first; rows 1 and 2 both reading 铁 show the
        // sort took effect.
        a.findViewById(R.id.btn_down).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> text(row(list, 1), R.id.tv_market_ore).equals("铁") && text(row(list, 2), R.id.tv_market_ore).equals("铁"));
        return list;
    }

    private static OreMarketActivity openMarket() {
        OreMainActivity hub = Robolectric.buildActivity(OreMainActivity.class).setup().get();
        hub.findViewById(R.id.ore_main_market).performClick();
        return open(next(hub), OreMarketActivity.class);
    }

    /** Lists two iron at 400 from the "my" tab. */
    private static void sellIron(OreMarketActivity a) {
        a.findViewById(R.id.ore_my_btn).performClick();
        a.findViewById(R.id.layout_ore3).performClick();
        AlertDialog sell = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) sell.findViewById(R.id.et_input_tip1)).setText("2");
        ((TextView) sell.findViewById(R.id.et_input_tip2)).setText("400");
        // The first dialog takes count and price, and a second dialog confirms the listing.
        click(sell, AlertDialog.BUTTON_POSITIVE);
        assertEquals("操作成功", toast(() -> click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE)));
    }

    @Test
    public void sellUnlistSortAndBuyAnotherUsersOre() {
        launch();
        ApiServer.User seller = user();
        seller.ores[3] = 5;
        hub("0");
        OreMarketActivity a = openMarket();
        market(a);
        sellIron(a);
        // 5 iron less the 2 listed leaves 3, on the record and on screen.
        assertEquals(3, seller.ores[3]);
        assertEquals("x3", text(a, R.id.tv_ore3));

        a.findViewById(R.id.ore_market_btn).performClick();
        ListView list = ironFirst(a);
        View own = row(list, 1);
        assertEquals("出售者：" + seller.uid, text(own, R.id.tv_market_uid));
        // Unlisting first fails on the network and must close its dialog, then succeeds and
        // returns the 2 iron, 3 back to 5, before they are listed again for the buyer.
        own.findViewById(R.id.btn_undercarriage).performClick();
        whileDown("/Game_ore8/undercarriage", () -> assertEquals("网络连接失败，请检查网络",
                toast(() -> click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE))));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        own.findViewById(R.id.btn_undercarriage).performClick();
        assertEquals("成功下架", toast(() -> click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE)));
        assertEquals(5, seller.ores[3]);
        sellIron(a);

        // A second user buys: its uid is saved and Common's instance cleared so the next launch
        // plays as that user.
        ApiServer.User buyer = server.newUser();
        buyer.gold = 1000;
        SharedPreferenceUtil.getInstance(a).putString("login_uid", String.valueOf(buyer.uid));
        Common.setInstance(null);
        launch();
        hub("0");
        OreMarketActivity b = openMarket();
        View listing = row(ironFirst(b), 1);
        assertEquals("出售者：" + seller.uid, text(listing, R.id.tv_market_uid));
        listing.performClick();
        AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) buy.findViewById(R.id.et_input_tip1)).setText("2");
        click(buy, AlertDialog.BUTTON_POSITIVE);
        assertEquals("操作成功", toast(() -> click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE)));
        // Two iron at 400 each: the buyer's 1000 gold falls to 200 and the seller gains 800,
        // keeping the 3 iron it did not list.
        assertEquals(200, buyer.gold);
        assertEquals(2, buyer.ores[3]);
        assertEquals(800, seller.gold);
        assertEquals(3, seller.ores[3]);
    }

    @Test
    public void theRecordsLoadPageAfterPage() throws Exception {
        launch();
        ApiServer.User u = user();
        u.gold = 1000;
        // Seven purchases made straight through the API give seven records, more than the first
        // page of five, which counts as 5 + 2 with the list's two extra rows.
        for (int i = 0; i < 7; i++) call("/Game_ore8/buy", "id", 1, "count", 1);
        OreRecordActivity a = Robolectric.buildActivity(OreRecordActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 5 + 2);
        assertEquals("市场购买", text(row(list, 1), R.id.tv_market_reason));
        loadMoreAfterAFailure(list, "/Game_ore8/record", 7);
    }

    @Test
    public void spinTheWheelForTheServersPrizeOnce() {
        launch();
        ApiServer.User u = user();
        RotaryActivity a = Robolectric.buildActivity(RotaryActivity.class).setup().get();
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_content) != null);
        // rotaryGid is 1-based, so subtracting 1 indexes the two arrays that pair each prize label
        // with its gold; for example rotaryGid 6 is 谢谢参与 and pays 0.
        int index = Integer.parseInt(u.rotaryGid) - 1;
        String[] prizes = {"5金币", "10金币", "20金币", "50金币", "100金币", "谢谢参与", "8金币", "30金币"};
        int[] gold = {5, 10, 20, 50, 100, 0, 8, 30};
        Dialog prize = ShadowDialog.getLatestDialog();
        assertEquals("转到了：" + prizes[index], ((TextView) prize.findViewById(R.id.tv_update_content)).getText().toString());
        assertEquals("领取成功", toast(prize.findViewById(R.id.btn_confirm)::performClick));
        assertEquals(gold[index], u.gold);

        // A second spin is refused and the gold stays at the first prize.
        assertEquals("今天已经转过了，明天再来", toast(a.findViewById(R.id.btn_submit)::performClick));
        assertEquals(gold[index], u.gold);
    }
}
