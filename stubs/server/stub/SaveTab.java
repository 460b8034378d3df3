package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import stub.ApiServer.Request;
import stub.ApiServer.User;

/**
 * The stand-in server's Save tab: activities (list, detail, join) and the deal and group-buy
 * lists. Part of the stand-in of the app's API server.
 */
class SaveTab {
    static final int PAGE = 3;

    /** An activity; joins maps uid to the join time (seconds). */
    static class Activity {
        final String id, title, simple;
        final int expendGold, awardGold, awardOre, outside, finish;
        final Map<Integer, Long> joins = new LinkedHashMap<>();

        Activity(String id, String title, String simple, int expendGold, int awardGold,
                int awardOre, int outside, int finish) {
            this.id = id;
            this.title = title;
            this.simple = simple;
            this.expendGold = expendGold;
            this.awardGold = awardGold;
            this.awardOre = awardOre;
            this.outside = outside;
            this.finish = finish;
        }

        String address() {
            return outside == 0 ? "" : "http://www.app.example/huodong/" + id + ".html";
        }
    }

    final Map<String, Activity> activities = new LinkedHashMap<>();
    final List<JSONObject> deals = new ArrayList<>(), groupBuys = new ArrayList<>();
    final long end = ApiServer.seconds() + 30 * 24 * 3600;

    static void install(ApiServer s) throws Exception {
        SaveTab t = new SaveTab();
        t.add(new Activity("1", "新人见面礼", "参加即得金币和矿渣", 0, 50, 3, 0, 0));
        t.add(new Activity("2", "金币翻倍", "花100金币，得300金币", 100, 300, 0, 0, 0));
        t.add(new Activity("3", "合作商家周年庆", "到商家页面参加", 0, 0, 0, 1, 0));
        t.add(new Activity("4", "签到达人", "连续签到七天奖矿渣", 20, 0, 10, 0, 0));
        t.add(new Activity("5", "国庆活动", "已经结束", 0, 100, 0, 0, 1));
        String[] names = {"保温杯", "雨伞", "充电宝", "数据线"};
        for (int i = 0; i < names.length; i++) {
            t.deals.add(t.groupon("d" + i, "今日特价 " + names[i], 39 + i * 10, 19 + i * 5, 0, 5 + i, "抢购中"));
            t.groupBuys.add(t.groupon("g" + i, "团购 " + names[i], 59 + i * 10, 29 + i * 5, 20 + i * 7, 0, ""));
        }
        s.on("/Second_23/activitylist", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Activity a : t.activities.values()) {
                rows.add(t.row(a, r.user));
            }
            return ApiServer.page(rows, r.getInt("pageno"), PAGE, "allpage", "lists");
        });
        s.on("/Second_23/activityinfo", r -> {
            Activity a = t.activities.get(r.get("aid"));
            if (a == null) return ApiServer.error(10011, "活动不存在");
            Long joined = a.joins.get(r.user.uid);
            return ApiServer.ok().put("info", t.row(a, r.user)
                    .put("expend_gold", a.expendGold).put("describe", a.simple + "，详见 http://www.app.example")
                    .put("activity", "每人限参加一次。").put("large_icon", ApiServer.image("huodong_large" + a.id))
                    .put("joinmsg", joined == null ? "" : "你已参加此活动")
                    .put("start_time", t.end - 60 * 24 * 3600).put("last_time", t.end)
                    .put("p_num", a.joins.size()).put("finish", a.finish));
        });
        s.on("/Second_23/joinactivity", r -> t.join(r));
        s.on("/Second_23/joinactivityrecord", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Activity a : t.activities.values()) {
                Long time = a.joins.get(r.user.uid);
                if (time != null) {
                    rows.add(new JSONObject().put("aid", a.id).put("title", a.title).put("part_time", time)
                            .put("status", a.finish == 1 ? "已结束" : "已参加"));
                }
            }
            return ApiServer.page(rows, r.getInt("pageno"), PAGE, "allpage", "lists");
        });
        s.on("/Second_23/tuanlist", r -> ApiServer.page(r.getInt("type") == 1 ? t.groupBuys : t.deals,
                r.getInt("pageno"), PAGE, "allpage", "lists"));
    }

    void add(Activity a) {
        activities.put(a.id, a);
    }

    JSONObject row(Activity a, User u) throws Exception {
        return new JSONObject().put("id", a.id).put("title", a.title)
                .put("icon", ApiServer.image("huodong" + a.id)).put("simple", a.simple)
                .put("award_gold", a.awardGold).put("award_ore", a.awardOre)
                .put("outside", a.outside).put("outside_address", a.address())
                .put("status", a.joins.containsKey(u.uid) ? 1 : 0);
    }

    JSONObject groupon(String id, String title, int original, int spot, int groupNum, int backGold,
            String status) throws Exception {
        return new JSONObject().put("id", id).put("title", title).put("icon", ApiServer.image(id))
                .put("original_price", original + ".00").put("spot_price", spot + ".00")
                .put("group_num", groupNum).put("outside", 0).put("back_gold", backGold)
                .put("outside_address", "").put("status", status);
    }

    /** Joining costs expend_gold, then gives the activity's awards; once per user. */
    JSONObject join(Request r) throws Exception {
        Activity a = activities.get(r.get("aid"));
        User u = r.user;
        if (a == null || a.outside != 0) return ApiServer.error(10011, "活动不存在");
        if (a.finish == 1) return ApiServer.error(10012, "活动已结束");
        if (a.joins.containsKey(u.uid)) return ApiServer.error(10013, "您已参加过该活动");
        if (u.gold < a.expendGold) return ApiServer.error(10014, "您的金币不足，无法参加该活动");
        u.gold -= a.expendGold;
        a.joins.put(u.uid, ApiServer.seconds());
        if (a.awardGold > 0) ApiServer.earn(u, a.awardGold, "参加活动[" + a.title + "]");
        u.ores[1] += a.awardOre;
        String info = "参加成功！";
        if (a.expendGold > 0) info += "花费" + a.expendGold + "金币，";
        if (a.awardGold > 0) info += "获得" + a.awardGold + "金币";
        if (a.awardOre > 0) info += "获得" + a.awardOre + "矿渣";
        return ApiServer.ok().put("joininfo", info);
    }
}
