package stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.ApiServer.Request;
import stub.ApiServer.User;

/**
 * The stand-in server's ore game (stock, furnace, market, records, ranking) and lucky wheel. Part
 * of the stand-in of the app's API server.
 */
class OreGame {
    static final String[] NAMES = {"", "矿渣", "矿石", "铁", "铜", "银", "金", "水晶"};
    /** the market's reference prices, which are also the fixed selling prices */
    static final int[] PRICES = {0, 40, 120, 400, 450, 500, 600, 1000};
    /** per recipe 1..7: ores needed (index = ore), hours, and the gold a pack gives */
    static final int[][] RECIPES = {{}, {0, 3}, {0, 0, 3}, {0, 0, 0, 4, 3, 2, 2, 1},
            {0, 0, 0, 10}, {0, 0, 0, 0, 8}, {0, 0, 0, 0, 0, 6}, {0, 0, 0, 0, 0, 0, 4}};
    static final int[] HOURS = {0, 2, 3, 5, 4, 4, 4, 4};
    static final int[] PACK_GOLD = {0, 0, 0, 0, 4500, 4000, 3300, 2700};
    static final int PAGE = 10, RECORD_PAGE = 5;
    /** the wheel's eight sectors: name and gold */
    static final String[] PRIZES = {"5金币", "10金币", "20金币", "50金币", "100金币", "谢谢参与", "8金币", "30金币"};
    static final int[] PRIZE_GOLD = {5, 10, 20, 50, 100, 0, 8, 30};

    /** A market listing; uid 0 is the system. */
    static class Listing {
        final int id, uid, ore, gold;
        final long createtime = ApiServer.seconds();
        int count;

        Listing(int id, int uid, int ore, int gold, int count) {
            this.id = id;
            this.uid = uid;
            this.ore = ore;
            this.gold = gold;
            this.count = count;
        }
    }

    final ApiServer s;
    final List<Listing> listings = new ArrayList<>();
    final Random random = new Random();
    int nextId = 1;

    OreGame(ApiServer s) {
        this.s = s;
        for (int ore = 1; ore <= 7; ore++) listings.add(new Listing(nextId++, 0, ore, PRICES[ore], 100));
    }

    static void install(ApiServer s) {
        OreGame g = new OreGame(s);
        s.on("/Game_ore8/oreinit", r -> {
            JSONObject reply = ApiServer.ok();
            for (int ore = 1; ore <= 7; ore++) reply.put("ore" + ore, r.user.ores[ore]);
            return reply;
        });
        s.on("/Game_ore8/smelted", r -> ApiServer.ok().put("smelting", r.user.smeltDone == 0 ? 0
                : Math.max(1, r.user.smeltDone - ApiServer.seconds())));
        s.on("/Game_ore8/smelteding", g::smelt);
        s.on("/Game_ore8/collect", g::collect);
        s.on("/Game_ore8/marketlist", g::market);
        s.on("/Game_ore8/buy", g::buy);
        s.on("/Game_ore8/seller", g::sell);
        s.on("/Game_ore8/undercarriage", g::unlist);
        s.on("/Game_ore8/record", r -> ApiServer.page(r.user.oreRecords, r.getInt("pageno"), RECORD_PAGE, "allpage", "records"));
        s.on("/Game_ore8/rank", g::rank);
        s.on("/Second_23/gamerotary", g::spin);
        s.on("/Second_23/gamerotaryexchange", r -> {
            if (r.user.rotaryGid.isEmpty() || !r.user.rotaryGid.equals(r.get("gid"))) return ApiServer.error(10030, "奖品已经领过了");
            int index = Integer.parseInt(r.user.rotaryGid) - 1;
            r.user.rotaryGid = "";
            if (PRIZE_GOLD[index] > 0) ApiServer.earn(r.user, PRIZE_GOLD[index], "幸运转盘");
            return ApiServer.ok().put("goldnum", r.user.gold);
        });
    }

    static void record(User u, int ore, int gold, int count, String reason) throws Exception {
        u.oreRecords.add(0, new JSONObject().put("uid", String.valueOf(u.uid)).put("ore", ore).put("gold", gold)
                .put("reason", reason).put("allcount", count).put("createtime", ApiServer.seconds()));
    }

    /** Takes the recipe's ores and fills the furnace for the recipe's hours. */
    JSONObject smelt(Request r) throws Exception {
        int type = r.getInt("type");
        if (type < 1 || type > 7) return ApiServer.error(10031, "没有这种冶炼方式");
        if (r.user.smeltDone != 0) return ApiServer.error(10032, "炉子里还有矿，先收矿吧");
        for (int ore = 1; ore < RECIPES[type].length; ore++) {
            if (r.user.ores[ore] < RECIPES[type][ore]) return ApiServer.error(10033, NAMES[ore] + "不够");
        }
        for (int ore = 1; ore < RECIPES[type].length; ore++) {
            r.user.ores[ore] -= RECIPES[type][ore];
            if (RECIPES[type][ore] > 0) record(r.user, ore, 0, RECIPES[type][ore], "冶炼用掉");
        }
        r.user.smeltType = type;
        r.user.smeltDone = ApiServer.seconds() + HOURS[type] * 3600L;
        return ApiServer.ok();
    }

    /** A finished smelt gives one ore of the recipe's kind, or a pack's gold. */
    JSONObject collect(Request r) throws Exception {
        User u = r.user;
        if (u.smeltDone == 0) return ApiServer.error(10034, "炉子是空的");
        if (ApiServer.seconds() < u.smeltDone) return ApiServer.error(10035, "还没有炼好，请稍后再来");
        int type = u.smeltType;
        u.smeltDone = 0;
        if (type >= 4) {
            ApiServer.earn(u, PACK_GOLD[type], "冶炼礼包");
            record(u, 0, PACK_GOLD[type], 1, "冶炼礼包");
            return ApiServer.ok().put("ore", 0).put("msg", "恭喜你，礼包里有" + PACK_GOLD[type] + "金币");
        }
        int ore = type == 1 ? 2 : type == 2 ? 3 + random.nextInt(4) : 7;
        u.ores[ore]++;
        record(u, ore, 0, 1, "冶炼收获");
        return ApiServer.ok().put("ore", ore);
    }

    /** Listings by time, or with the ore the order names first, cheapest first. */
    JSONObject market(Request r) throws Exception {
        int order = r.getInt("order");
        List<Listing> sorted = new ArrayList<>(listings);
        Comparator<Listing> byTime = Comparator.comparingLong((Listing l) -> -l.createtime).thenComparingInt(l -> -l.id);
        sorted.sort(order == 0 ? byTime : Comparator.comparing((Listing l) -> l.ore != order)
                .thenComparingInt(l -> l.gold).thenComparing(byTime));
        List<JSONObject> rows = new ArrayList<>();
        for (Listing l : sorted) {
            rows.add(new JSONObject().put("id", l.id).put("uid", String.valueOf(l.uid)).put("ore", l.ore)
                    .put("gold", l.gold).put("createtime", l.createtime).put("count", l.count));
        }
        JSONObject prices = new JSONObject();
        for (int ore = 1; ore <= 7; ore++) prices.put("ore" + ore, PRICES[ore]);
        return ApiServer.page(rows, r.getInt("pageno"), PAGE, "allpage", "ores").put("prices", prices);
    }

    Listing listing(int id) {
        for (Listing l : listings) if (l.id == id) return l;
        return null;
    }

    /** Moves the ores to the buyer and the gold to the seller. */
    JSONObject buy(Request r) throws Exception {
        Listing l = listing(r.getInt("id"));
        int count = r.getInt("count");
        if (l == null || count < 1 || count > l.count) return ApiServer.error(10036, "货物已经卖完了");
        if (l.uid == r.user.uid) return ApiServer.error(10037, "不能购买自己出售的矿");
        int cost = count * l.gold;
        if (r.user.gold < cost) return ApiServer.error(10014, "您的金币不足");
        r.user.gold -= cost;
        r.user.ores[l.ore] += count;
        record(r.user, l.ore, -cost, count, "市场购买");
        if (l.uid != 0) {
            User seller = s.user(l.uid);
            ApiServer.earn(seller, cost, "出售" + NAMES[l.ore]);
            record(seller, l.ore, cost, count, "市场售出");
        }
        l.count -= count;
        if (l.count == 0) listings.remove(l);
        return ApiServer.ok().put("ore", l.ore).put("count", count);
    }

    /** Lists held ores (not slag) at a price within 80%..120% of the market's, or at the fixed price. */
    JSONObject sell(Request r) throws Exception {
        int ore = r.getInt("ore"), gold = r.getInt("gold"), count = r.getInt("count");
        if (ore < 2 || ore > 7) return ApiServer.error(10038, "矿渣不能出售");
        if (count < 1 || count > r.user.ores[ore]) return ApiServer.error(10033, NAMES[ore] + "不够");
        boolean fixed = r.getInt("type") == 2;
        if (fixed ? gold != PRICES[ore] : gold < PRICES[ore] * 0.8 || gold > PRICES[ore] * 1.2) {
            return ApiServer.error(10039, "价格不在允许的范围内");
        }
        r.user.ores[ore] -= count;
        listings.add(new Listing(nextId++, r.user.uid, ore, gold, count));
        record(r.user, ore, gold, count, "上架出售");
        return ApiServer.ok().put("ore", ore).put("count", count);
    }

    /** Takes an own listing back. */
    JSONObject unlist(Request r) throws Exception {
        Listing l = listing(r.getInt("id"));
        if (l == null || l.uid != r.user.uid) return ApiServer.error(10040, "只能下架自己的矿");
        listings.remove(l);
        r.user.ores[l.ore] += l.count;
        record(r.user, l.ore, 0, l.count, "下架");
        return ApiServer.ok().put("ore", l.ore).put("count", l.count);
    }

    /** Users by the market value of their stock. */
    JSONObject rank(Request r) throws Exception {
        List<User> users = new ArrayList<>(s.users.values());
        users.sort(Comparator.comparingLong(u -> -value(u)));
        JSONArray ranks = new JSONArray();
        for (User u : users.subList(0, Math.min(10, users.size()))) {
            JSONObject row = new JSONObject().put("uid", String.valueOf(u.uid));
            for (int ore = 1; ore <= 7; ore++) row.put("ore" + ore, u.ores[ore]);
            ranks.put(row);
        }
        return ApiServer.ok().put("ranks", ranks);
    }

    static long value(User u) {
        long v = 0;
        for (int ore = 1; ore <= 7; ore++) v += (long) u.ores[ore] * PRICES[ore];
        return v;
    }

    /** One spin a day; the prize waits until it is taken. */
    JSONObject spin(Request r) throws Exception {
        if (!r.user.spinDay.isEmpty() && r.user.spinDay.equals(Games.today())) return ApiServer.error(10041, "今天已经转过了，明天再来");
        r.user.spinDay = Games.today();
        int index = random.nextInt(PRIZES.length);
        r.user.rotaryGid = String.valueOf(index + 1);
        return ApiServer.ok().put("gid", r.user.rotaryGid).put("index", index).put("name", PRIZES[index]);
    }
}
