package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.ApiServer.Request;

/**
 * The stand-in server's shopping: the banners, the mall's worth-buying and 9.9 goods, a good's
 * buy link, the item views and the orders reported for a rebate. The shop pages themselves are
 * the server's small HTML pages. Part of the stand-in of the app's API server.
 */
class ShopTab {
    static final int PAGE = 10;

    /** id -> good; the 9.9 goods have ids starting with "j" */
    final Map<String, JSONObject> goods = new LinkedHashMap<>();

    static void install(ApiServer s) throws Exception {
        ShopTab t = new ShopTab();
        String[] names = {"纯棉T恤", "保温杯", "蓝牙耳机", "双肩包", "运动鞋", "台灯", "雨伞", "数据线",
            "牙刷套装", "收纳盒", "抱枕", "手机壳", "袜子五双", "毛巾", "笔记本", "洗衣液"};
        for (int i = 0; i < names.length; i++) {
            int price = 20 + i * 13;
            t.add("z" + (i + 1), names[i], price + ".00", (price * 7 / 10) + ".00", (5 + i % 4) + "%", i % 2);
        }
        for (int i = 0; i < 7; i++) {
            t.add("j" + (i + 1), names[names.length - 1 - i], (19 + i) + ".00", "9.90", "3%", 1);
        }
        s.on("/Second_23/adbanner", r -> ApiServer.ok().put("ads", new JSONArray()
                .put(new JSONObject().put("id", 1).put("title", "快乐消消乐").put("image_url", ApiServer.image("ad1"))
                        .put("skip_url", "").put("type", 0).put("appid", "1"))
                .put(new JSONObject().put("id", 2).put("title", "今日特卖").put("image_url", ApiServer.image("ad2"))
                        .put("skip_url", "http://www.shop.example/index.php/Index/sale").put("type", 1).put("appid", ""))));
        s.on("act=zdmlist", r -> ApiServer.page(t.list("z"), r.getInt("page"), PAGE, "pagetotal", "list"));
        s.on("act=jiulist", r -> ApiServer.page(t.list("j"), r.getInt("page"), PAGE, "pagetotal", "list"));
        s.on("act=goodview", r -> {
            JSONObject good = t.goods.get(r.get("id"));
            if (good == null) return ApiServer.error(10060, "商品不存在");
            return ApiServer.ok().put("list", new JSONObject().put("shopname", good.getString("title") + "旗舰店")
                    .put("jump", "http://detail.m.tmall.com/item.htm?id=" + good.getString("id")));
        });
        s.on("act=buylog", r -> {
            s.viewed.add(r.user.uid + ":" + r.get("iid"));
            return ApiServer.ok();
        });
        s.on("act=submitOrder", r -> order(s, r, "taobao", ""));
        s.on("/Mallgood/callback", r -> order(s, r, r.get("source"), r.get("rate")));
    }

    void add(String id, String title, String price, String discount, String rate, int baoyou) throws Exception {
        goods.put(id, new JSONObject().put("id", id).put("title", title).put("img", ApiServer.image("goods_" + id))
                .put("price", price).put("discount_price", discount).put("rate", rate).put("is_baoyou", baoyou));
    }

    List<JSONObject> list(String prefix) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : goods.values()) {
            if (g.optString("id").startsWith(prefix)) rows.add(g);
        }
        return rows;
    }

    /** Records the user's order (iid) for the rebate, once per order id. */
    static JSONObject order(ApiServer s, Request r, String source, String rate) throws Exception {
        String iid = r.get("iid");
        if (iid.isEmpty()) return ApiServer.error(10061, "订单号不能为空");
        for (JSONObject o : s.orders) {
            if (o.optString("iid").equals(iid)) return ApiServer.error(10062, "该订单已经提交过了");
        }
        s.orders.add(new JSONObject().put("uid", r.user.uid).put("iid", iid).put("source", source)
                .put("rate", rate).put("price", r.get("price")).put("time", ApiServer.seconds()));
        return ApiServer.ok();
    }
}
