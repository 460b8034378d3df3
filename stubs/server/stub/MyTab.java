package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import stub.ApiServer.Request;
import stub.ApiServer.User;

/**
 * The stand-in server's My tab: account, passwords, phone binding with SMS codes, the exchange of
 * gold, records and messages. Part of the stand-in of the app's API server.
 */
class MyTab {
    static final int PAGE = 10;
    /** gold per yuan of an exchange */
    static final int RATE = 1000;
    static final String[] PLATFORMS = {"", "Q币", "话费", "支付宝"};
    /** plattype -> option -> yuan, as the exchange screen numbers its buttons */
    static final Map<Integer, Map<Integer, Integer>> OPTIONS = Map.of(
            1, Map.of(0, 1, 2, 10, 3, 20, 4, 30),
            2, Map.of(1, 10, 4, 30, 7, 50),
            3, Map.of(0, 1, 1, 10, 2, 20, 3, 30, 4, 50));

    /** the exchange code each user was last sent */
    final Map<Integer, String> exchangeCodes = new HashMap<>();

    static void install(ApiServer s) {
        MyTab t = new MyTab();
        s.on("/Second_23/personinfo", r -> ApiServer.ok().put("info", new JSONObject()
                .put("surplus_gold", r.user.gold).put("tel", r.user.tel).put("qq", r.user.qq)
                .put("alipay", r.user.alipay).put("nickname", r.user.nickname)
                .put("phone", r.user.phone).put("card", r.user.card)));
        s.on("/Second_23/editinfo", r -> {
            if (!r.user.password.equals(r.get("password"))) return ApiServer.error(10004, "登录密码错误");
            r.user.tel = r.get("tel");
            r.user.qq = r.get("qq");
            r.user.alipay = r.get("alipay");
            return ApiServer.ok();
        });
        s.on("/Second_23/updatepassword", r -> {
            if (!r.user.password.equals(r.get("oldpass"))) return ApiServer.error(10005, "原密码错误");
            r.user.password = r.get("newpass");
            return ApiServer.ok();
        });
        s.on("/Second_23/reqcode", r -> {
            if (s.userByPhone(r.get("phonenum")) != null) return ApiServer.error(10006, "该手机号已被绑定");
            s.sendCode(r.get("phonenum"));
            return ApiServer.ok();
        });
        s.on("/Second_23/bindphone", r -> {
            String phone = r.get("phonenum");
            if (!r.get("code").equals(s.sms.get(phone))) return ApiServer.error(10007, "验证码错误");
            if (s.userByPhone(phone) != null) return ApiServer.error(10006, "该手机号已被绑定");
            s.sms.remove(phone);
            r.user.phone = phone;
            r.user.password = r.get("password");
            r.user.phoneTime = ApiServer.seconds();
            return ApiServer.ok();
        });
        s.on("/Second_23/resetCode", r -> {
            if (s.userByPhone(r.get("phonenum")) == null) return ApiServer.error(10008, "该手机号未绑定");
            s.sendCode(r.get("phonenum"));
            return ApiServer.ok();
        });
        s.on("/Second_23/resetpassword", r -> {
            User u = s.userByPhone(r.get("phonenum"));
            if (u == null || !r.get("code").equals(s.sms.get(u.phone))) return ApiServer.error(10007, "验证码错误");
            s.sms.remove(u.phone);
            u.password = r.get("password");
            return ApiServer.ok();
        });
        s.on("/Second_23/verify_code", r -> {
            t.exchangeCodes.put(r.user.uid, s.sendCode(r.get("phone")));
            return ApiServer.ok();
        });
        s.on("/Second_23/exchangeglod", r -> t.exchange(s, r));
        s.on("/Second_23/historylist", r -> ApiServer.page(
                r.getInt("type") == 2 ? r.user.exchanged : r.user.earned,
                r.getInt("pageno"), PAGE, "pagetotal", "history"));
        s.on("/Second_23/messagelist", r -> ApiServer.page(r.user.messages, r.getInt("pageno"),
                PAGE, "allpage", "content"));
        s.on("/Second_23/sendmessage", r -> {
            User to = s.user(r.getInt("touid"));
            if (to == null) return ApiServer.error(10009, "该用户不存在");
            s.message(to, r.user.uid, r.get("content"));
            return ApiServer.ok();
        });
        s.on("/Second_23/earnings", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (User u : s.users.values()) {
                if (u.inviter == r.user.uid) {
                    rows.add(new JSONObject().put("id", String.valueOf(u.uid)).put("invited_uid", u.uid)
                            .put("gold", u.broughtGold).put("activite_time", u.inviteTime));
                }
            }
            return ApiServer.page(rows, r.getInt("pageno"), PAGE, "allpage", "content");
        });
        s.on("/Second_23/sliderecord", r -> {
            ApiServer.earn(r.user, r.getInt("glod"), "滑屏");
            r.user.slides.add(0, new JSONObject().put("id", r.getInt("id"))
                    .put("slide_time", ApiServer.seconds()).put("title", "滑屏广告")
                    .put("glod", r.getInt("glod")));
            return ApiServer.ok();
        });
        s.on("/Second_23/sliderhistory", r -> ApiServer.page(r.user.slides, r.getInt("pageno"),
                PAGE, "allpage", "lists"));
    }

    /**
     * Needs the code sent to this user and enough gold; takes the gold and records it. The user's
     * first exchange of 10 yuan brings the inviter 500 gold.
     */
    JSONObject exchange(ApiServer s, Request r) throws Exception {
        User u = r.user;
        if (!ApiServer.checkclient(r, r.get("uid"), r.get("uid"))) return ApiServer.error(10015, "客户端校验失败");
        if (!r.get("code").equals(exchangeCodes.get(u.uid))) return ApiServer.error(10007, "验证码错误");
        int type = r.getInt("plattype");
        Integer yuan = OPTIONS.getOrDefault(type, Map.of()).get(r.getInt("option"));
        if (yuan == null) return ApiServer.error(10010, "兑换选项错误");
        int cost = yuan * RATE;
        if (u.gold < cost) return ApiServer.error(10014, "您的金币不足");
        exchangeCodes.remove(u.uid);
        u.gold -= cost;
        if (yuan == 10 && u.exchanged.stream().noneMatch(e -> e.contains(" 兑换10元"))) s.bring(u, 500, "首次兑换10元");
        u.exchanged.add(0, ApiServer.now() + " 兑换" + yuan + "元" + PLATFORMS[type] + "，扣除<font color='red'>"
                + cost + "</font>金币");
        return ApiServer.ok().put("glodnum", u.gold);
    }
}
