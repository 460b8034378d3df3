/*
 * Registers the Home tab handlers. Sign-in keeps a run in User.signDays, which days treats as 0
 * unless the last sign-in was today or yesterday. Red bags are kept in one list that is pruned to
 * today's entries on every read. Users whose invitees named them yesterday qualify to grab, and
 * each grab draws from what remains of s.redbagGold, with the last bag taking the whole remainder.
 */
package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import stub.ApiServer.Request;
import stub.ApiServer.User;

/**
 * The stand-in server's Home tab: the notice, the daily sign-in, who invited whom, the daily red
 * bag and sharing. Part of the stand-in of the app's API server.
 */
class HomeTab {
    static final int SIGNIN_GOLD = 10;
    static final int PAGE = 10;

    private final ApiServer s;
    /** today's red bags: uid (String), gold, createtime (milliseconds), day */
    final List<JSONObject> redbags = new ArrayList<>();
    private final Random random = new Random();

    HomeTab(ApiServer s) {
        this.s = s;
    }

    static void install(ApiServer s) throws Exception {
        HomeTab h = new HomeTab(s);
        s.on("/Second_23/noticelist", r -> ApiServer.ok().put("content", s.notice));
        s.on("/Second_23/signininfo", r -> ApiServer.ok().put("days", days(r.user))
                .put("signed", Games.today().equals(r.user.signDay) ? 1 : 0).put("goldnum", r.user.gold));
        s.on("/Second_23/signin", HomeTab::signin);
        s.on("/Second_23/inviteinfo", r -> ApiServer.ok().put("inviteduid", r.user.inviter));
        s.on("/Second_23/submitinvite", h::submitinvite);
        s.on("/Second_23/share", r -> {
            r.user.shares.add(r.get("type"));
            return ApiServer.ok().put("goldnum", r.user.gold).put("msg", "分享成功，谢谢您的推荐");
        });
        s.on("/Game_ore8/redbag_param", r -> h.param(r, ApiServer.ok()));
        s.on("/Game_ore8/getredbag", h::grab);
        s.on("/Game_ore8/redbag_detaillist", r -> h.param(r,
                ApiServer.page(h.today(), r.getInt("pageno"), PAGE, "pagetotal", "datails")));
    }

    /** The run of days signed in up to yesterday or today; 0 once a day is missed. */
    static int days(User u) {
        return Games.today().equals(u.signDay) || yesterday().equals(u.signDay) ? u.signDays : 0;
    }

    static String yesterday() {
        return EarnTab.day(ApiServer.seconds() - 86400);
    }

    /** Once a day: the gold, one more day in the run. */
    static JSONObject signin(Request r) throws Exception {
        User u = r.user;
        if (Games.today().equals(u.signDay)) return ApiServer.error(10050, "今天已经签过到了，明天再来吧");
        u.signDays = days(u) + 1;
        u.signDay = Games.today();
        ApiServer.earn(u, SIGNIN_GOLD, "每日签到");
        return ApiServer.ok().put("days", u.signDays).put("gold", SIGNIN_GOLD).put("goldnum", u.gold);
    }

    /** A user names their inviter once: an existing user other than themselves. */
    JSONObject submitinvite(Request r) throws Exception {
        User u = r.user;
        int inviter = r.getInt("inviteduid");
        if (u.inviter != 0) return ApiServer.error(10051, "您已经填写过邀请人了");
        if (inviter == u.uid) return ApiServer.error(10052, "不能填写自己的省钱号");
        if (s.user(inviter) == null) return ApiServer.error(10053, "该省钱号不存在");
        u.inviter = inviter;
        u.inviteTime = ApiServer.seconds();
        return ApiServer.ok().put("invite_url", "");
    }

    /** Who may grab today: those who invited a user yesterday. */
    List<User> qualified() {
        String yesterday = yesterday();
        List<User> list = new ArrayList<>();
        for (User u : s.users.values()) {
            User inviter = s.users.get(u.inviter);
            if (inviter != null && !list.contains(inviter) && EarnTab.day(u.inviteTime).equals(yesterday)) {
                list.add(inviter);
            }
        }
        return list;
    }

    List<JSONObject> today() {
        redbags.removeIf(b -> !b.optString("day").equals(Games.today()));
        return redbags;
    }

    JSONObject bag(User u) {
        for (JSONObject b : today()) {
            if (b.optString("uid").equals(String.valueOf(u.uid))) return b;
        }
        return null;
    }

    /** isreceive (0 not qualified, 1 may grab, 2 grabbed), the day's gold and bags left. */
    JSONObject param(Request r, JSONObject reply) throws Exception {
        List<User> qualified = qualified();
        int members = qualified.size();
        return reply.put("isreceive", bag(r.user) != null ? 2 : qualified.contains(r.user) ? 1 : 0)
                .put("allcount", s.redbagGold).put("members", members)
                .put("receives", members - today().size());
    }

    /** Draws the gold from what is left of the day's total over the bags left, and gives it. */
    JSONObject grab(Request r) throws Exception {
        User u = r.user;
        List<User> qualified = qualified();
        if (bag(u) != null) return ApiServer.error(10054, "今日红包，你已抢过了");
        if (!qualified.contains(u)) return ApiServer.error(10055, "您还未获得今天抢红包的资格");
        int left = s.redbagGold, bags = qualified.size() - today().size();
        for (JSONObject b : today()) left -= b.optInt("gold");
        int gold = bags <= 1 ? left : Math.min(left, 1 + random.nextInt(Math.max(1, 2 * left / bags - 1)));
        redbags.add(new JSONObject().put("uid", String.valueOf(u.uid)).put("gold", gold)
                .put("createtime", System.currentTimeMillis()).put("day", Games.today()));
        ApiServer.earn(u, gold, "抢红包");
        return ApiServer.ok().put("gold", gold);
    }
}
