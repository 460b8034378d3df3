/*
 * Serves the picture-guess, two-number lottery, weekly quiz and shake endpoints from in-memory
 * state, paying gold through ApiServer.earn. Once-a-day limits are kept as "uid/tid/day" or
 * "uid/day" keys in sets, so they last only while this object lives. Lottery rounds are settled
 * lazily: draw() runs only when guessinfo or buyguess is called, and then draws every round whose
 * open time has passed. Quiz scores are stored under a year/week key and ranked by score, then by
 * shorter total time.
 */
package stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.ApiServer.Request;
import stub.ApiServer.User;

/**
 * The stand-in server's small games: picture guessing, the number lottery, the weekly quiz and
 * shaking. Part of the stand-in of the app's API server.
 */
class Games {
    /** The answers of the five puzzles of each picture category (tid). */
    static final Map<Integer, String[]> PUZZLES = Map.of(
            0, new String[] {"一心一意", "画蛇添足", "守株待兔", "井底之蛙", "对牛弹琴"},
            8, new String[] {"微信", "支付宝", "淘宝", "微博", "地图"},
            7, new String[] {"李白", "杜甫", "孔子", "鲁迅", "诸葛亮"});
    static final String FILLERS = "天地人山水日月风云花草木金火土大小中上下东西南北春夏秋冬";
    /** Quiz questions: subject, options joined by |, the right option (1-based). */
    static final String[][] QUESTIONS = {
            {"中国的首都是哪座城市？", "北京|上海|广州", "1"},
            {"一年有几个季节？", "三个|四个|五个", "2"},
            {"太阳从哪边升起？", "西边|北边|东边", "3"},
            {"一星期有几天？", "七天|五天|十天", "1"},
            {"熊猫最爱吃什么？", "鱼|竹子|苹果", "2"},
            {"水在零度会怎样？", "沸腾|蒸发|结冰", "3"}};
    static final int LOTTERY_COST = 100, SMALL_PRIZE = 2000, ROUND_SECONDS = 600;
    static final int QUIZ_COST = 30, SHAKE_TIME = 3, SHAKE_GOLD = 5;

    /** A lottery round; picks maps uid to the two numbers picked. */
    static class Round {
        final int itemnum;
        final long opentime;
        final Map<Integer, int[]> picks = new LinkedHashMap<>();
        int[] numbers;
        int big, small, bigGold;
        String bigUid = "";

        Round(int itemnum, long opentime) {
            this.itemnum = itemnum;
            this.opentime = opentime;
        }

        int pool() {
            return SMALL_PRIZE + LOTTERY_COST * picks.size();
        }
    }

    final ApiServer s;
    final Random random = new Random();
    final Set<String> guessed = new HashSet<>(), quizzed = new HashSet<>(), shaken = new HashSet<>();
    final List<Round> rounds = new ArrayList<>();
    /** week (yyyyww) -> uid -> {score, seconds} */
    final Map<String, Map<Integer, int[]>> weeks = new HashMap<>();
    /** quiz list_id -> {uid, q1, q2, q3, start second} */
    final Map<Integer, long[]> quizzes = new HashMap<>();

    Games(ApiServer s) {
        this.s = s;
        long now = ApiServer.seconds();
        Round first = new Round(1, now - ROUND_SECONDS);
        first.numbers = new int[] {3, 7};
        first.big = 1;
        first.bigGold = 5000;
        first.bigUid = "100000";
        rounds.add(first);
        rounds.add(new Round(2, now + ROUND_SECONDS));
        Map<Integer, int[]> last = new LinkedHashMap<>();
        last.put(100000, new int[] {30, 45});
        last.put(99999, new int[] {20, 60}); // uids that no device is given
        weeks.put(week(-1), last);
    }

    static void install(ApiServer s) {
        Games g = new Games(s);
        s.on("/Second_23/getexericse", g::puzzles);
        s.on("/Second_23/checkanswer", g::checkanswer);
        s.on("/Second_23/guessinfo", g::guessinfo);
        s.on("/Second_23/buyguess", g::buyguess);
        s.on("/Game_ore8/crazyanswer", r -> ApiServer.ok().put("pool_gold", String.valueOf(5000 + QUIZ_COST * g.scores(0).size())));
        s.on("/Game_ore8/subjectlist", g::subjectlist);
        s.on("/Game_ore8/answerlist", g::answerlist);
        s.on("/Game_ore8/weekranlist", g::weekranlist);
        s.on("/Game_ore8/ranlist", g::ranlist);
        s.on("/Game_ore8/snake_detail", g::shake);
        s.on("/Game_ore8/submit_snake", g::submitShake);
    }

    static String today() {
        return EarnTab.day(ApiServer.seconds());
    }

    /** Five puzzles of the category, once a day. */
    JSONObject puzzles(Request r) throws Exception {
        String[] answers = PUZZLES.get(r.getInt("tid"));
        if (answers == null) return ApiServer.error(-100, "没有这个类别");
        if (guessed.contains(r.user.uid + "/" + r.getInt("tid") + "/" + today())) {
            return ApiServer.error(-100, "今天已经挑战过了，明天再来吧");
        }
        JSONArray content = new JSONArray();
        for (int i = 0; i < answers.length; i++) {
            List<String> keys = new ArrayList<>();
            for (char c : answers[i].toCharArray()) keys.add(String.valueOf(c));
            for (int k = 0; keys.size() < 16; k++) keys.add(String.valueOf(FILLERS.charAt((i * 5 + k) % FILLERS.length())));
            Collections.shuffle(keys, new Random(i));
            content.put(new JSONObject().put("id", r.getInt("tid") + "-" + i).put("exact", ApiServer.md5(answers[i]))
                    .put("img", ApiServer.image("guess" + r.getInt("tid") + "-" + i)).put("obscure", String.join(",", keys))
                    .put("exact_num", answers[i].length()));
        }
        return ApiServer.ok().put("content", content);
    }

    /** Credits the level reached when every answer sent is right (10, 30, 60, 100, 150); once a day. */
    JSONObject checkanswer(Request r) throws Exception {
        String[] answers = PUZZLES.get(r.getInt("tid"));
        if (answers == null || !guessed.add(r.user.uid + "/" + r.getInt("tid") + "/" + today())) {
            return ApiServer.error(-100, "今天已经挑战过了，明天再来吧");
        }
        int solved = 0;
        boolean failed = false;
        for (String entry : r.get("content").split(";")) {
            String[] f = entry.split(",");
            int level = Integer.parseInt(f[0].substring(f[0].indexOf('-') + 1));
            if (f[2].equals("0") && f[1].equals(ApiServer.md5(answers[level]))) solved++;
            else failed = true;
        }
        int gold = failed ? 0 : 10 * solved * (solved + 1) / 2;
        if (gold > 0) ApiServer.earn(r.user, gold, "疯狂猜图");
        return ApiServer.ok().put("guessinfo", gold > 0 ? "恭喜你获得" + gold + "金币" : "很遗憾，本次没有获得金币");
    }

    /** Draws every round whose time is over and opens the next. */
    void draw() {
        Round current = rounds.get(rounds.size() - 1);
        while (ApiServer.seconds() >= current.opentime) {
            current.numbers = new int[] {random.nextInt(10), random.nextInt(10)};
            List<Integer> big = new ArrayList<>();
            for (Map.Entry<Integer, int[]> p : current.picks.entrySet()) {
                int hits = matches(p.getValue(), current.numbers);
                User u = s.user(p.getKey());
                if (hits == 2) big.add(p.getKey());
                if (hits == 1) {
                    current.small++;
                    ApiServer.earn(u, SMALL_PRIZE, "竞猜第" + current.itemnum + "期小奖");
                }
            }
            if (!big.isEmpty()) {
                current.big = big.size();
                current.bigGold = current.pool() / big.size();
                current.bigUid = String.valueOf(big.get(0));
                for (int uid : big) ApiServer.earn(s.user(uid), current.bigGold, "竞猜第" + current.itemnum + "期大奖");
            }
            current = new Round(current.itemnum + 1, current.opentime + ROUND_SECONDS);
            rounds.add(current);
        }
    }

    static int matches(int[] pick, int[] numbers) {
        List<Integer> left = new ArrayList<>(Arrays.asList(numbers[0], numbers[1]));
        int hits = 0;
        for (int n : pick) if (left.remove(Integer.valueOf(n))) hits++;
        return hits;
    }

    JSONObject guessinfo(Request r) throws Exception {
        draw();
        Round current = rounds.get(rounds.size() - 1), last = rounds.get(rounds.size() - 2);
        int[] mine = current.picks.get(r.user.uid), lastMine = last.picks.get(r.user.uid);
        JSONArray history = new JSONArray();
        for (int i = rounds.size() - 2; i >= 0 && history.length() < 5; i--) {
            Round h = rounds.get(i);
            if (h.big > 0) history.put(new JSONObject().put("max_uid", h.bigUid).put("max_gold", h.bigGold).put("opentime", h.opentime));
        }
        return ApiServer.ok()
                .put("lastitem", new JSONObject().put("number1", String.valueOf(last.numbers[0]))
                        .put("number2", String.valueOf(last.numbers[1])).put("opentime", last.opentime)
                        .put("max_lottery", last.big).put("min_lottery", last.small).put("max_gold", last.bigGold)
                        .put("mynumber1", lastMine == null ? "" : String.valueOf(lastMine[0]))
                        .put("mynumber2", lastMine == null ? "" : String.valueOf(lastMine[1])))
                .put("currentitem", new JSONObject().put("mycurrentnumber1", mine == null ? "" : String.valueOf(mine[0]))
                        .put("mycurrentnumber2", mine == null ? "" : String.valueOf(mine[1]))
                        .put("itemnum", current.itemnum).put("opentime", current.opentime).put("currentstore", current.pool())
                        .put("surplustime", current.opentime - ApiServer.seconds()))
                .put("bighistory", history);
    }

    JSONObject buyguess(Request r) throws Exception {
        draw();
        Round current = rounds.get(rounds.size() - 1);
        if (r.getInt("itemnum") != current.itemnum) return ApiServer.error(10020, "本期已经开奖，请刷新");
        if (current.picks.containsKey(r.user.uid)) return ApiServer.error(10021, "本期已经竞猜过了");
        if (r.user.gold < LOTTERY_COST) return ApiServer.error(10014, "您的金币不足");
        r.user.gold -= LOTTERY_COST;
        current.picks.put(r.user.uid, new int[] {r.getInt("first_num"), r.getInt("second_num")});
        return ApiServer.ok();
    }

    /** The key of the week offset weeks from this one. */
    String week(int offset) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.add(Calendar.WEEK_OF_YEAR, offset);
        return c.get(Calendar.YEAR) + "/" + c.get(Calendar.WEEK_OF_YEAR);
    }

    /** The quiz scores of the week offset weeks from this one. */
    Map<Integer, int[]> scores(int offset) {
        return weeks.computeIfAbsent(week(offset), k -> new LinkedHashMap<>());
    }

    /** Three questions for 30 gold, once a day. */
    JSONObject subjectlist(Request r) throws Exception {
        if (quizzed.contains(r.user.uid + "/" + today())) return ApiServer.error(10022, "今天已经答过题了，明天再来吧");
        if (r.user.gold < QUIZ_COST) return ApiServer.error(10014, "您的金币不足");
        quizzed.add(r.user.uid + "/" + today());
        r.user.gold -= QUIZ_COST;
        int listId = quizzes.size() + 1, first = random.nextInt(QUESTIONS.length);
        long[] quiz = {r.user.uid, first, (first + 1) % QUESTIONS.length, (first + 2) % QUESTIONS.length, ApiServer.seconds()};
        quizzes.put(listId, quiz);
        JSONArray list = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            String[] q = QUESTIONS[(int) quiz[i]];
            list.put(new JSONObject().put("id", String.valueOf(quiz[i])).put("subject", q[0]).put("answer", q[1]).put("correct", q[2]));
        }
        return ApiServer.ok().put("list_id", listId).put("list", list);
    }

    /** Scores ten a right answer into this week's ranking; answers the right options. */
    JSONObject answerlist(Request r) throws Exception {
        long[] quiz = quizzes.remove(r.getInt("list_id"));
        if (quiz == null || quiz[0] != r.user.uid) return ApiServer.error(10023, "答题已结束");
        String[] chosen = (r.get("correct") + ",,").split(",", -1);
        StringBuilder answer = new StringBuilder();
        int score = 0;
        for (int i = 0; i < 3; i++) {
            String right = QUESTIONS[(int) quiz[i + 1]][2];
            if (right.equals(chosen[i])) score += 10;
            answer.append(i == 0 ? "" : ",").append(right);
        }
        int[] mine = scores(0).computeIfAbsent(r.user.uid, k -> new int[2]);
        mine[0] += score;
        mine[1] += (int) (ApiServer.seconds() - quiz[4]);
        return ApiServer.ok().put("answer", answer.toString());
    }

    /** A week's ranking: by score, then by the shorter time. */
    static List<Map.Entry<Integer, int[]>> ranking(Map<Integer, int[]> scores) {
        List<Map.Entry<Integer, int[]>> list = new ArrayList<>(scores.entrySet());
        list.sort((a, b) -> a.getValue()[0] != b.getValue()[0] ? b.getValue()[0] - a.getValue()[0] : a.getValue()[1] - b.getValue()[1]);
        return list;
    }

    JSONObject weekranlist(Request r) throws Exception {
        List<Map.Entry<Integer, int[]>> ranking = ranking(scores(0));
        JSONArray list = new JSONArray();
        String myScore = "0", myRank = "未上榜";
        for (int i = 0; i < ranking.size(); i++) {
            Map.Entry<Integer, int[]> e = ranking.get(i);
            list.put(new JSONObject().put("uid", String.valueOf(e.getKey())).put("score", String.valueOf(e.getValue()[0]))
                    .put("key", i + 1).put("weektime", e.getValue()[1]));
            if (e.getKey() == r.user.uid) {
                myScore = String.valueOf(e.getValue()[0]);
                myRank = String.valueOf(i + 1);
            }
        }
        return ApiServer.ok().put("uid_score", myScore).put("uid_ranking", myRank).put("list", list);
    }

    JSONObject ranlist(Request r) throws Exception {
        List<Map.Entry<Integer, int[]>> ranking = ranking(scores(-1));
        JSONArray list = new JSONArray();
        for (int i = 0; i < ranking.size(); i++) {
            list.put(new JSONObject().put("uid", String.valueOf(ranking.get(i).getKey()))
                    .put("u_score", String.valueOf(ranking.get(i).getValue()[0])).put("ranking", i + 1));
        }
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.add(Calendar.WEEK_OF_YEAR, -1);
        long start = c.getTimeInMillis() / 1000;
        return ApiServer.ok().put("start_week", start).put("last_week", start + 6 * 24 * 3600)
                .put("lucky", ranking.isEmpty() ? "" : "幸运用户：" + ranking.get(ranking.size() - 1).getKey()).put("list", list);
    }

    /** A shake finds a task; its token ties it to the user and the time. */
    JSONObject shake(Request r) throws Exception {
        long time = ApiServer.seconds();
        return ApiServer.ok().put("id", 1).put("time", time).put("ack", ApiServer.md5(r.user.uid + "," + 1 + "," + time + ApiServer.CODE))
                .put("detail", "摇到了：体验「快乐消消乐」" + SHAKE_TIME + "秒，奖励" + SHAKE_GOLD + "金币")
                .put("adtype", 1).put("tasktime", SHAKE_TIME).put("showdes", "");
    }

    /** Credits a shake task once, when its wait is over. */
    JSONObject submitShake(Request r) throws Exception {
        if (!ApiServer.md5(r.user.uid + "," + r.get("id") + "," + r.get("time") + ApiServer.CODE).equals(r.get("ack"))) {
            return ApiServer.error(10024, "无效的任务");
        }
        if (ApiServer.seconds() - Long.parseLong(r.get("time")) < SHAKE_TIME) return ApiServer.error(10025, "体验时间不够");
        if (!shaken.add(r.get("ack"))) return ApiServer.error(10026, "这个任务已经领过奖励了");
        ApiServer.earn(r.user, SHAKE_GOLD, "摇一摇");
        return ApiServer.ok().put("gold", SHAKE_GOLD);
    }
}
