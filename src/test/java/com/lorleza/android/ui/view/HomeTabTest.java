/*
 * Drives the Home tab and the screens it opens against the ApiServer. It covers the uid, gold and
 * notice on the main screen, daily sign-in and its run of days, and the invite link as text,
 * clipboard, QR code and share. It also covers naming one's inviter, the red bag with and without
 * qualification, the game hub and the diamond guide. fromHome clicks an entry inside the home
 * layout and builds the activity its intent names, and shareToWeixin pulls the shared text out of
 * the chooser intent. Server-side results are checked through user() and call(), which read and
 * query the server's record of the app's user.
 */
package com.lorleza.android.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.MainActivity;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.ServerTest;
import com.jalrevo.zhuanqian.game.guess.MyGameMainActivity;
import com.jalrevo.zhuanqian.game.guess.MyGameProblemActivity;
import com.jalrevo.zhuanqian.game.ore.OreMainActivity;
import com.jalrevo.zhuanqian.game.rotary.RotaryActivity;
import com.lorleza.android.utils.CryptoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.ApiServer;

public class HomeTabTest extends ServerTest {

    /** Clicks the entry of the Home tab the main screen opens on and opens the screen it starts. */
    private static <T extends Activity> T fromHome(MainActivity main, int entry, Class<T> cls) {
        // Searches only under fl_layout, the Home view the main screen opens on.
        main.findViewById(R.id.fl_layout).findViewById(entry).performClick();
        return open(next(main), cls);
    }

    /** Shares through the share dialog's WeChat entry; returns the text handed to the system. */
    private static String shareToWeixin(Activity a) {
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin).performClick();
        Intent chooser = next(a);
        // The chooser wraps the share intent in EXTRA_INTENT, so the text is read from that inner
        // intent.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** A new user whom the app's user invited yesterday, which lets the app's user grab today. */
    private ApiServer.User invitedYesterday() {
        ApiServer.User friend = server.newUser();
        friend.inviter = user().uid;
        // Going 86400 seconds back puts the invite exactly one day earlier.
        friend.inviteTime = ApiServer.seconds() - 86400;
        return friend;
    }

    @Test
    public void theMainScreenOpensOnHomeWithTheUidTheGoldAndTheNotice() {
        // The first launch creates the user on the server; gold set afterwards shows only after a
        // second launch loads it.
        launch();
        user().gold = 120;
        MainActivity main = launch();
        View home = main.findViewById(R.id.fl_layout);
        // The gold arrives by a request, hence the wait.
        waitFor(() -> text(home, R.id.tv_gold).equals("120"));
        assertEquals("省钱号 " + user().uid, text(home, R.id.tv_userid));
        waitFor(() -> text(home, R.id.tv_notice).equals("公告：每天签到领金币，邀请好友可抢红包"));
    }

    @Test
    public void signingInGivesGoldOnceADay() throws Exception {
        IndexSignin signin = fromHome(launch(), R.id.main_ll_qiandao, IndexSignin.class);
        waitFor(() -> text(signin, R.id.tv_days).equals("已连续签到 0 天"));
        // The first sign-in of the day pays 10 gold and starts a run of one day.
        assertEquals("签到成功，获得10金币", toast(() -> signin.findViewById(R.id.btn_sigin).performClick()));
        waitFor(() -> text(signin, R.id.tv_days).equals("已连续签到 1 天"));
        assertEquals("当前金币：10", text(signin, R.id.tv_current_gold));
        assertEquals(10, user().gold);
        // The locally kept login user gets the new gold too, not only the server.
        assertEquals(10, Common.getInstance().getLoginUser(signin).getGoldnum());

        // A fresh sign-in screen loads today's state and disables the button, and the server also
        // refuses a direct second sign-in.
        IndexSignin again = Robolectric.buildActivity(IndexSignin.class).setup().get();
        waitFor(() -> text(again, R.id.btn_sigin).equals("今日已签到"));
        assertFalse(again.findViewById(R.id.btn_sigin).isEnabled());
        assertNotEquals(200, call("/Second_23/signin").optInt("status"));
        assertEquals(10, user().gold);
    }

    @Test
    public void theRunOfDaysGrowsFromYesterdayAndStartsAgainAfterAGap() throws Exception {
        launch();
        ApiServer.User u = user();
        // Marking yesterday as the last sign-in with a run of 3 makes today's sign-in extend it to
        // 4.
        u.signDay = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
        u.signDays = 3;
        assertEquals(4, call("/Second_23/signin").optInt("days"));
        // A last sign-in long past breaks the run: the info reports 0 days and the next sign-in
        // starts again at 1.
        u.signDay = "20000101";
        assertEquals(0, call("/Second_23/signininfo").optInt("days"));
        assertEquals(1, call("/Second_23/signin").optInt("days"));
    }

    @Test
    public void theInviteLinkIsShownCopiedDrawnAsQrCodeAndShared() throws Exception {
        IndexInvite invite = fromHome(launch(), R.id.main_ll_invite, IndexInvite.class);
        String uid = String.valueOf(user().uid);
        // The key is characters 12 to 16 of the md5 hex of the uid followed by ApiServer.CODE,
        // five characters in all.
        String link = "http://www.invite-host.example/?a=invite&uid=" + uid + "&key="
                + CryptoUtil.md5(uid + ApiServer.CODE).substring(12, 17);
        String shown = text(invite, R.id.et_sharecontent);
        // The shown text may carry words before the link, so only its end is compared.
        assertTrue(shown, shown.endsWith(link));

        // Copying raises a toast, which toast() absorbs; the clipboard then holds the whole shown
        // text.
        toast(() -> invite.findViewById(R.id.btn_link).performClick());
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getText().toString());

        invite.findViewById(R.id.btn_zxing).performClick();
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.iv_zxing);
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The QR bitmap's pixels go into an int array and are decoded with ZXing, so the code must
        // hold exactly the link, not the whole shown text.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText());

        invite.findViewById(R.id.btn_submit).performClick();
        assertEquals(shown, shareToWeixin(invite));
        // After the share a DialogActivity opens, and the server records the share under the
        // WeChat friends channel name.
        open(next(invite), DialogActivity.class);
        assertTrue(user().shares.contains("微信好友"));
    }

    @Test
    public void theUserNamesWhoInvitedThemOnce() throws Exception {
        IndexInvite invite = fromHome(launch(), R.id.main_ll_invite, IndexInvite.class);
        View box = invite.findViewById(R.id.ll_invited);
        // The box becomes visible only after the invite info has loaded.
        waitFor(() -> box.getVisibility() == View.VISIBLE);

        // Three refusals come first: a number that is not a valid uid, a uid the server lacks, and
        // the user's own uid.
        type(invite, R.id.et_invited_uid, "1234");
        assertEquals("请输入有效的省钱号", toast(() -> invite.findViewById(R.id.btn_invited_submit).performClick()));
        type(invite, R.id.et_invited_uid, "999999");
        assertEquals("该省钱号不存在", toast(() -> invite.findViewById(R.id.btn_invited_submit).performClick()));
        type(invite, R.id.et_invited_uid, String.valueOf(user().uid));
        assertEquals("不能填写自己的省钱号", toast(() -> invite.findViewById(R.id.btn_invited_submit).performClick()));

        ApiServer.User friend = server.newUser();
        type(invite, R.id.et_invited_uid, String.valueOf(friend.uid));
        assertEquals("成功提交", toast(() -> invite.findViewById(R.id.btn_invited_submit).performClick()));
        // A successful submit hides the box and sets the inviter on the server.
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(friend.uid, user().inviter);
        // The server refuses a second submit, so the first inviter stays, as inviteinfo also
        // reports.
        assertNotEquals(200, call("/Second_23/submitinvite", "inviteduid", server.newUser().uid).optInt("status"));
        assertEquals(friend.uid, user().inviter);
        assertEquals(friend.uid, call("/Second_23/inviteinfo").optInt("inviteduid"));
    }

    @Test
    public void withoutQualificationTheRedBagOffersTheInviteScreen() throws Exception {
        GameRedBagActivity bag = fromHome(launch(), R.id.main_ll_hongbao, GameRedBagActivity.class);
        // A user whom nobody was invited by yesterday lacks today's qualification.
        waitFor(() -> text(bag, R.id.tv_qualification).equals("您还未获得今天抢红包的资格"));
        bag.findViewById(R.id.btn_getreabag).performClick();
        // Confirming the dialog sends the user to the invite screen, and the server refuses a
        // direct grab as well.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        open(next(bag), IndexInvite.class);
        assertNotEquals(200, call("/Game_ore8/getredbag").optInt("status"));
    }

    @Test
    public void aQualifiedUserGrabsTheRedBagOnceAndSeesTheWinners() throws Exception {
        MainActivity main = launch();
        // redbagGold 1 makes the bag's total 1 gold, so the one grab takes all of it and leaves 0
        // of 1.
        server.redbagGold = 1;
        invitedYesterday();
        GameRedBagActivity bag = fromHome(main, R.id.main_ll_hongbao, GameRedBagActivity.class);
        waitFor(() -> text(bag, R.id.tv_qualification).equals("今日红包12点起开抢哦"));

        // The win dialog's message names the amount once the grab request returns, hence the wait.
        bag.findViewById(R.id.btn_getreabag).performClick();
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .equals("恭喜您，抢到 红包 1金币"));
        AlertDialog won = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, user().gold);
        // After the grab, the label and a second click both say the bag was taken, and the server
        // refuses another grab.
        assertEquals("今日红包，你已经抢过了哦!", text(bag, R.id.tv_qualification));
        assertEquals("今日红包，你已抢过了", toast(() -> bag.findViewById(R.id.btn_getreabag).performClick()));
        assertNotEquals(200, call("/Game_ore8/getredbag").optInt("status"));

        // OK on the win dialog opens the share dialog, whose WeChat entry shares a fixed text.
        click(won, AlertDialog.BUTTON_POSITIVE);
        assertEquals("刚刚抢了个红包，赶快来抢吧!", shareToWeixin(bag));

        bag.findViewById(R.id.tv_detail).performClick();
        GameredbagListActivity list = open(next(bag), GameredbagListActivity.class);
        ListView rows = list.findViewById(R.id.listview);
        // Three adapter rows, with the winner at position 1 showing the user's uid and 1 gold.
        waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals(String.valueOf(user().uid), text(row(rows, 1), R.id.tv_id));
        assertEquals("1金币", text(row(rows, 1), R.id.tv_gold));
        // The summary gives the total and the bags left, none of one after the grab.
        assertEquals("红包总金额 1 金币，剩余红包 0/1", text(list, R.id.tv_data));
    }

    @Test
    public void theGameHubOpensEachGameAndHomeOpensTheNewMemberTasks() {
        MainActivity main = launch();
        // Home's zhuanqian entry opens the new-member tasks.
        fromHome(main, R.id.main_ll_zhuanqian, NewMemberTask.class);
        ZhuanGame hub = fromHome(main, R.id.main_ll_game, ZhuanGame.class);
        ViewGroup rotary = hub.findViewById(R.id.rl_rotary);
        assertTrue(rotary.getChildAt(1).getTop() >= rotary.getChildAt(0).getBottom()); // the label under its icon
        // Entries and games are paired by index, and each click must start the activity at the
        // same index.
        int[] entries = { R.id.rl_rotary, R.id.iv_my_game_redbag, R.id.iv_my_game_problem,
                R.id.iv_my_game_ore, R.id.iv_my_game_guess };
        Class<?>[] games = { RotaryActivity.class, GameRedBagActivity.class, MyGameProblemActivity.class,
                OreMainActivity.class, MyGameMainActivity.class };
        for (int i = 0; i < entries.length; i++) {
            hub.findViewById(entries[i]).performClick();
            assertEquals(games[i].getName(), next(hub).getComponent().getClassName());
        }
    }

    @Test
    public void theDiamondGuideShowsHowToAndSharesTheInviteLink() {
        launch();
        IndexShuaZhuan guide = Robolectric.buildActivity(IndexShuaZhuan.class).setup().get();
        // The how-to opens as a dialog titled for its game.
        guide.findViewById(R.id.ll_coolpao).performClick();
        Dialog how = ShadowDialog.getLatestDialog();
        assertEquals("如何刷酷跑钻石", text(how.getWindow().getDecorView(), R.id.tv_title));
        guide.findViewById(R.id.ll_share_lol).performClick();
        Intent chooser = next(guide);
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text carries the invite link's uid and key parameters.
        assertTrue(shared, shared.contains("uid=" + user().uid + "&key="));
    }
}
