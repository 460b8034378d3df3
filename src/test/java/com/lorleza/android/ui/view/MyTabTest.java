/*
 * Robolectric tests of the My tab and the screens it opens. Each test drives real views against
 * the ApiServer held by ServerTest, then checks both the screen and the server's user record. Most
 * tests start with myTab(), which launches MainActivity and stores the tab view in the myTab field
 * that the private helpers read, so myTab() must run before openFromTab or refreshTab. To switch
 * logins, a test rewrites the saved login_uid preference and clears the Common singleton before
 * the next launch. The next launch then logs in as another user, or from the remaining saved
 * credentials.
 */
package com.lorleza.android.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.MainActivity;
import com.jalrevo.zhuanqian.R;
import com.jalrevo.zhuanqian.ServerTest;
import com.lorleza.android.database.SharedPreferenceUtil;
import com.lorleza.android.utils.CryptoUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.ApiServer;

public class MyTabTest extends ServerTest {

    /** The My tab of the main screen. */
    private MyMain myTab;

    /**
     * Launches the app, selects the My tab and keeps its view in myTab. Returns the activity so
     * tests can follow the Intents it starts.
     */
    private MainActivity myTab() {
        MainActivity main = launch();
        myTab = tab(main, R.id.tab_person, MyMain.class);
        return main;
    }

    /** Clicks the row of the My tab and opens the screen it starts. */
    private <T extends Activity> T openFromTab(MainActivity main, int row, Class<T> cls) {
        // next(main) reads the Intent this click started, and open builds the screen of the
        // expected class from it.
        myTab.findViewById(row).performClick();
        return open(next(main), cls);
    }

    /** Clicks the view, confirms the dialog it opens, and waits for the reply's toast. */
    private static String confirmed(Activity a, int view) {
        return toast(() -> {
            a.findViewById(view).performClick();
            // The first click only shows a confirmation dialog; the request is sent by its confirm
            // button. Both clicks must run inside the toast block so the reply's toast is caught.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        });
    }

    private void refreshTab(MainActivity main, int gold) {
        // The right-hand title button reloads the account. The wait on the gold text is what
        // proves the reply arrived, so callers pass the gold they just set on the server, and
        // asserts after this call see refreshed data.
        myTab.findViewById(R.id.tv_right_title).performClick();
        waitFor(() -> text(myTab, R.id.tv_gold).equals(String.valueOf(gold)));
    }

    /** The rows of a record screen's list once its first reply is shown. */
    private static ListView rows(Activity a, int list, int count) {
        ListView l = a.findViewById(list);
        // The adapter holds two entries beyond the data rows, so a list of one record counts 3; in
        // the tests below, row index 1 is the first record.
        waitFor(() -> l.getAdapter().getCount() == count + 2);
        return l;
    }

    @Test
    public void theTabShowsTheAccountAndRefreshesItFromTheServer() {
        MainActivity main = myTab();
        ApiServer.User u = user();
        // A fresh user has no QQ set, so the row shows the unset text before any refresh.
        assertEquals(String.valueOf(u.uid), text(myTab, R.id.tv_uid));
        assertEquals("QQ号 : 未设置", text(myTab, R.id.tv_qq));

        // These changes go to the server record only. The tab shows them after refreshTab, which
        // also updates the cached login user checked at the end.
        u.gold = 2500;
        u.qq = "12345";
        refreshTab(main, 2500);
        assertEquals("QQ号 : 12345", text(myTab, R.id.tv_qq));
        assertEquals(2500, Common.getInstance().getLoginUser(main).getGoldnum());
    }

    @Test
    public void setTheExchangeAccountsWithTheLoginPassword() {
        MainActivity main = myTab();
        ApiServer.User u = user();
        u.password = CryptoUtil.md5("secret1");
        MyAccountActivity a = openFromTab(main, R.id.ll_setaccount, MyAccountActivity.class);

        // With no exchange account filled in, the form is refused on the screen before the
        // password is checked.
        assertEquals("请至少填写一个兑换帐号", toast(() -> a.findViewById(R.id.btn_submit).performClick()));
        type(a, R.id.et_myaccount_qq, "12345");
        type(a, R.id.et_myaccount_phone, "13800001111");
        assertEquals("登录密码不能为空", toast(() -> a.findViewById(R.id.btn_submit).performClick()));
        type(a, R.id.et_password, "wrong1");
        // A wrong password reaches the server and is refused there, so the stored QQ stays empty.
        assertEquals("登录密码错误", confirmed(a, R.id.btn_submit));
        assertEquals("", u.qq);

        type(a, R.id.et_password, "secret1");
        assertEquals("成功修改", confirmed(a, R.id.btn_submit));
        assertEquals("12345", u.qq);
        assertEquals("13800001111", u.tel);
        // Alipay was left blank, so only the two typed accounts are saved.
        assertEquals("", u.alipay);
        // The local login user is updated as well as the server record.
        assertEquals("12345", Common.getInstance().getLoginUser(a).getQq());
    }

    @Test
    public void changeThePasswordOnlyWithTheOldOne() {
        MainActivity main = myTab();
        ApiServer.User u = user();
        u.password = CryptoUtil.md5("secret1");
        MyAccountActivity account = openFromTab(main, R.id.ll_setaccount, MyAccountActivity.class);
        MyPasswordActivity a = openFrom(account, R.id.btn_password, MyPasswordActivity.class);

        type(a, R.id.et_old_password, "nope12");
        type(a, R.id.et_new_password, "newpass1");
        type(a, R.id.et_confirm_password, "newpass2");
        // The new-password mismatch is caught before the old password is sent, so the wrong old
        // password gives no error until the confirmation matches.
        assertEquals("两次输入的密码不一致", toast(() -> a.findViewById(R.id.btn_submit).performClick()));
        type(a, R.id.et_confirm_password, "newpass1");
        assertEquals("原密码错误", toast(() -> a.findViewById(R.id.btn_submit).performClick()));

        type(a, R.id.et_old_password, "secret1");
        assertEquals("设置成功", toast(() -> a.findViewById(R.id.btn_submit).performClick()));
        // The server stores the MD5 of the new password, and the screen finishes after a success.
        assertEquals(CryptoUtil.md5("newpass1"), u.password);
        assertTrue(a.isFinishing());
    }

    /** Opens 绑定手机, has a code sent to the phone and types the password twice. */
    private BindPhoneActivity bindForm(MainActivity main, String phone) {
        BindPhoneActivity a = openFromTab(main, R.id.ll_bind_phone, BindPhoneActivity.class);
        type(a, R.id.et_phone, phone);
        a.findViewById(R.id.btn_getcode).performClick();
        // Waits until the server has recorded a code for this phone. The tests later type that
        // recorded code to pass verification.
        waitFor(() -> server.sms.containsKey(phone));
        type(a, R.id.et_password1, "secret1");
        type(a, R.id.et_password2, "secret1");
        return a;
    }

    @Test
    public void bindAPhoneWithTheSentCodeAndLogInWithItNextTime() {
        MainActivity main = myTab();
        ApiServer.User u = user();
        BindPhoneActivity a = bindForm(main, "13912345678");
        type(a, R.id.et_code, "12345");
        // Any code other than the recorded one is refused and nothing is bound.
        assertEquals("验证码错误", toast(() -> a.findViewById(R.id.btn_submit).performClick()));

        type(a, R.id.et_code, server.sms.get("13912345678"));
        assertEquals("绑定成功", toast(() -> a.findViewById(R.id.btn_submit).performClick()));
        assertEquals("13912345678", u.phone);
        assertEquals(CryptoUtil.md5("secret1"), u.password);

        // Binding sets the phone and password on the server record. A restart with no saved uid
        // therefore still reaches this user and gets the same session.
        assertEquals(String.valueOf(u.uid), restart(a));
        assertEquals(u.session, Common.session);
    }

    /** Starts the app again with its saved login alone; returns the uid it reaches. */
    private String restart(Activity a) {
        // Emptying login_uid and dropping the Common singleton means the uid the next launch
        // reaches must come from the remaining saved login.
        SharedPreferenceUtil.getInstance(a).putString("login_uid", "");
        Common.setInstance(null);
        return Common.getInstance().getUid(launch());
    }

    @Test
    public void theNextStartLogsInWithTheChangedOrResetPassword() {
        MainActivity main = myTab();
        ApiServer.User u = user();
        BindPhoneActivity bind = bindForm(main, "13922223333");
        type(bind, R.id.et_code, server.sms.get("13922223333"));
        assertEquals("绑定成功", toast(() -> bind.findViewById(R.id.btn_submit).performClick()));

        MyAccountActivity account = openFromTab(main, R.id.ll_setaccount, MyAccountActivity.class);
        MyPasswordActivity change = openFrom(account, R.id.btn_password, MyPasswordActivity.class);
        type(change, R.id.et_old_password, "secret1");
        type(change, R.id.et_new_password, "newpass9");
        type(change, R.id.et_confirm_password, "newpass9");
        assertEquals("设置成功", toast(() -> change.findViewById(R.id.btn_submit).performClick()));
        // After the password change, the restart still reaches the same uid.
        assertEquals(String.valueOf(u.uid), restart(change));

        // ResetPasswordActivity is built directly rather than opened from the tab.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.et_phone, "13922223333");
        assertEquals("验证码已发送，请稍后查收", toast(() -> reset.findViewById(R.id.btn_getcode).performClick()));
        type(reset, R.id.et_code, server.sms.get("13922223333"));
        type(reset, R.id.et_new_password, "newpass7");
        type(reset, R.id.et_confirm_password, "newpass7");
        reset.findViewById(R.id.btn_submit).performClick();
        // A successful reset shows its result in a dialog rather than a toast, so the test waits
        // until that dialog's content view exists.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_content) != null);
        assertEquals(String.valueOf(u.uid), restart(reset));
    }

    @Test
    public void resetAForgottenPasswordWithACode() {
        launch();
        // The forgotten account is a second server user that is never logged in here; only its
        // phone and old password are set.
        ApiServer.User forgot = server.newUser();
        forgot.phone = "13700000001";
        forgot.password = CryptoUtil.md5("forgotten");
        ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(a, R.id.et_phone, "13700000001");
        assertEquals("验证码已发送，请稍后查收", toast(() -> a.findViewById(R.id.btn_getcode).performClick()));
        type(a, R.id.et_code, "12345");
        type(a, R.id.et_new_password, "newpass1");
        type(a, R.id.et_confirm_password, "newpass1");
        assertEquals("验证码错误", toast(() -> a.findViewById(R.id.btn_submit).performClick()));
        // A wrong code leaves the stored password unchanged.
        assertEquals(CryptoUtil.md5("forgotten"), forgot.password);

        type(a, R.id.et_code, server.sms.get("13700000001"));
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_content) != null);
        // The dialog text repeats the new password back to the user.
        assertEquals("重置成功，请牢记新密码：newpass1",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_content)).getText().toString());
        assertEquals(CryptoUtil.md5("newpass1"), forgot.password);
    }

    /** Opens the code dialog of that button, sends the code and confirms with the given one. */
    private String exchange(ExchageGold a, int button, String code) {
        a.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("短信已发出", toast(() -> dialog.findViewById(R.id.btn_code).performClick()));
        ((TextView) dialog.findViewById(R.id.et_code)).setText(code == null ? server.sms.get("13800001111") : code);
        return toast(() -> dialog.findViewById(R.id.btn_confirm).performClick());
    }

    @Test
    public void exchangeGoldForPhoneCreditWithTheSentCode() {
        MainActivity main = myTab();
        ApiServer.User u = user();
        // tel and phone are set to the number that exchange() reads the recorded code for.
        u.gold = 12000;
        u.tel = "13800001111";
        u.phone = "13800001111";
        refreshTab(main, 12000);
        MyGoldMain gold = openFromTab(main, R.id.ll_exchange, MyGoldMain.class);
        assertEquals("当前可兑换：12000金币", text(gold, R.id.glod_num));
        ExchageGold a = openFrom(gold, R.id.phone_layout, ExchageGold.class);

        // A wrong code is refused and no gold is taken.
        assertEquals("验证码错误", exchange(a, R.id.tv_tel_y10, "12345"));
        assertEquals(12000, u.gold);

        assertTrue(exchange(a, R.id.tv_tel_y10, null).startsWith("成功处理"));
        // The tv_tel_y10 exchange costs 12000 − 2000 = 10000 gold, and the screen's gold text
        // follows the new balance.
        assertEquals(2000, u.gold);
        assertEquals("可兑换金币：2000", text(a, R.id.tv_gold));
        assertTrue(u.exchanged.get(0).contains("兑换10元话费"));

        // With 2000 gold left, the tv_tel_y30 exchange is refused and no gold is taken.
        assertEquals("您的金币不足", exchange(a, R.id.tv_tel_y30, null));
        assertEquals(2000, u.gold);
    }

    @Test
    public void readTheEarnAndExchangeRecords() throws Exception {
        MainActivity main = myTab();
        ApiServer.User u = user();
        // Joining activity 1 on the server creates the earn record this list shows. The exchange
        // record is added straight to the user.
        call("/Second_23/joinactivity", "aid", "1");
        u.exchanged.add("兑换10元话费");

        MyHistoryListActivity earned = openFromTab(main, R.id.ll_zhuan_history, MyHistoryListActivity.class);
        assertEquals("赚取记录", text(earned, R.id.tv_title));
        // Both record screens are MyHistoryListActivity, opened from different rows. The earn
        // row's text ends with the joined activity and its gold.
        assertTrue(text(row(rows(earned, R.id.listview, 1), 1), R.id.tv_info).endsWith("参加活动[新人见面礼] 获得50金币"));
        MyHistoryListActivity exchanged = openFromTab(main, R.id.ll_exchange_history, MyHistoryListActivity.class);
        assertEquals("兑换10元话费", text(row(rows(exchanged, R.id.listview, 1), 1), R.id.tv_info));
    }

    @Test
    public void aPageOfRecordsThatFailsToLoadComesWithTheNextLoad() throws Exception {
        MainActivity main = myTab();
        ApiServer.User u = user();
        // Eleven records of each kind is one more than the first page of ten, so every list needs
        // a further load.
        for (int i = 0; i < 11; i++) {
            u.exchanged.add("兑换10元话费");
            u.messages.add(new JSONObject().put("id", "m" + i).put("uid", 0).put("content", "消息" + i).put("create_time", 0));
            server.newUser().inviter = u.uid;
        }
        ListView exchanged = rows(openFromTab(main, R.id.ll_exchange_history, MyHistoryListActivity.class), R.id.listview, 10);
        loadMoreAfterAFailure(exchanged, "/Second_23/historylist", 11);
        ListView messages = rows(openFromTab(main, R.id.ll_history_message, MyHistoryMessageListActivity.class), R.id.listview, 10);
        // Messages reach 12 rather than 11 because every user also has the system welcome message
        // seen in the next test: 11 added + 1 = 12.
        loadMoreAfterAFailure(messages, "/Second_23/messagelist", 12);
        ListView invites = rows(openFromTab(main, R.id.ll_invite_history, MyInviteRecordListActivity.class), R.id.listview, 10);
        loadMoreAfterAFailure(invites, "/Second_23/earnings", 11);
    }

    @Test
    public void messageAnInvitedUserWhoSeesItInTheirList() {
        MainActivity main = myTab();
        ApiServer.User u = user();
        ApiServer.User invited = server.newUser();
        invited.inviter = u.uid;
        // broughtGold is what the invite record shows as income from this invitee.
        invited.broughtGold = 300;

        MyHistoryMessageListActivity messages = openFromTab(main, R.id.ll_history_message, MyHistoryMessageListActivity.class);
        // A user who has been sent no messages still has one row, the system welcome, drawn with
        // the system icon.
        View welcome = row(rows(messages, R.id.listview, 1), 1);
        assertEquals("系统", text(welcome, R.id.tv_send_uid));
        assertEquals(R.drawable.message_system,
                shadowOf(((ImageView) welcome.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());

        MyInviteRecordListActivity invites = openFromTab(main, R.id.ll_invite_history, MyInviteRecordListActivity.class);
        View record = row(rows(invites, R.id.listview, 1), 1);
        assertEquals(String.valueOf(invited.uid), text(record, R.id.tv_line_uid));
        assertEquals("300", text(record, R.id.tv_income_gold));
        // The detail area of an invite row opens the send-message screen for that invitee.
        record.findViewById(R.id.ll_invite_detail).performClick();
        SendMessageActivity send = open(next(invites), SendMessageActivity.class);
        type(send, R.id.et_content, "今天你做任务了吗？");
        assertEquals("消息已发送成功", toast(() -> send.findViewById(R.id.btn_submit).performClick()));

        // Saving the invitee's uid and dropping Common makes the next myTab() log in as the
        // invitee.
        SharedPreferenceUtil.getInstance(main).putString("login_uid", String.valueOf(invited.uid));
        Common.setInstance(null);
        MainActivity theirs = myTab();
        MyHistoryMessageListActivity list = openFromTab(theirs, R.id.ll_history_message, MyHistoryMessageListActivity.class);
        // The invitee now has two messages. The first row is the one just sent, shown with the
        // sender's uid and the member icon.
        View mine = row(rows(list, R.id.listview, 2), 1);
        assertEquals(String.valueOf(u.uid), text(mine, R.id.tv_send_uid));
        assertEquals("今天你做任务了吗？", text(mine, R.id.tv_message_content));
        assertEquals(R.drawable.message_member,
                shadowOf(((ImageView) mine.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anInviteeBringsTheInviterGoldByTheInviteRules() throws Exception {
        MainActivity main = myTab();
        ApiServer.User a = user();
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(main);
        // Clearing the saved uid and Common makes the next launch create and log in a new user b.
        prefs.putString("login_uid", "");
        Common.setInstance(null);
        launch(); // a second device
        ApiServer.User b = user();
        // These calls run as b, the logged-in user: b names a as its inviter, then completing task
        // 1 gives b 50 gold.
        call("/Second_23/submitinvite", "inviteduid", a.uid);
        call("/Second_23/taskcomplete", "tid", "1");
        assertEquals(50, b.gold);

        // Logs back in as a to read the invite record.
        prefs.putString("login_uid", String.valueOf(a.uid));
        Common.setInstance(null);
        MyInviteRecordListActivity invites = openFromTab(myTab(), R.id.ll_invite_history, MyInviteRecordListActivity.class);
        assertEquals("邀请记录", text(invites, R.id.tv_title));
        View record = row(rows(invites, R.id.listview, 1), 1);
        assertEquals(String.valueOf(b.uid), text(record, R.id.tv_line_uid));
        // a gets a fixed 100 for the invite plus 15 percent of b's 50 gold in integer math: 50 *
        // 15 / 100 = 7, so 107.
        assertEquals(String.valueOf(100 + 50 * 15 / 100), text(record, R.id.tv_income_gold));
        assertEquals(100 + 50 * 15 / 100, a.gold);
        // Measures the row at an exact 480-pixel width with free height, so the time column's
        // measured width can be compared with a third of that width.
        record.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(record.findViewById(R.id.tv_invite_time).getMeasuredWidth() < 480 / 3); // room for uid and gold
    }

    @Test
    public void readTheJoinedActivitiesAndTheSlideRecords() throws Exception {
        MainActivity main = myTab();
        call("/Second_23/joinactivity", "aid", "1");
        // The slide record for id 7 carries 5 gold, which the slide screen shows in its status
        // text.
        call("/Second_23/sliderecord", "id", 7, "glod", 5);

        MyJoinActivity joined = openFromTab(main, R.id.ll_join_activity, MyJoinActivity.class);
        View row = row(rows(joined, R.id.lv_join_activity, 1), 1);
        assertEquals("新人见面礼", text(row, R.id.tv_title));
        assertEquals("[已参加]", text(row, R.id.tv_join_status));
        row.findViewById(R.id.ll_join_activity_record).performClick();
        Intent detail = next(joined);
        // The joined activity's row opens its detail with the activity id as a string extra.
        assertEquals("1", detail.getStringExtra(ShengHuodongDetail.HUODONG_DETAIL_ID));

        MySliderActivity slides = openFromTab(main, R.id.ll_slide_record, MySliderActivity.class);
        assertEquals("滑屏广告,获取 5 金币", text(row(rows(slides, R.id.lv_join_activity, 1), 1), R.id.tv_join_status));
    }
}
