/*
 * Registers the settings, feedback and version-check handlers, and serves a generated byte pattern
 * under /apk/ that honours only the start of a "bytes=N-" Range. Weather rows are read from
 * stubs/weather.tsv once, at install, and a city's row is returned only when the requested file
 * name ends with today's MMdd.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's More tab: settings, feedback, the version check and the APK it offers
 * (with Range support), and a stand-in of the outside weather feed, read from stubs/weather.tsv.
 * Part of the stand-in of the app's API server.
 */
class MoreTab {
    static final int APK_SIZE = 200 * 1024;
    /** The help page (使用说明): how gold is earned and exchanged, as the app's screens state it. */
    static final String HELP = "<h2>怎样赚金币</h2><ul>"
            + "<li>赚金币：下载安装任务里的应用，打开试用2分钟，完成后得到任务的金币；部分任务第二、三天再次打开试用还有金币</li>"
            + "<li>精品通道：在各个积分墙完成任务，积分换成金币</li>"
            + "<li>每日签到：每天签到得" + HomeTab.SIGNIN_GOLD + "金币</li>"
            + "<li>邀请有奖：好友填写你的省钱号后，前三次下载各奖你100金币，下载体验另得15％提成，首次兑换10元奖你500金币</li>"
            + "<li>活动和疯狂游戏：参加活动，玩幸运转盘、抢红包、每周答题、挖矿、看图猜</li></ul>"
            + "<h2>怎样兑换</h2><p>" + MyTab.RATE + "金币兑换1元，可换Q币、话费或支付宝；兑换时输入短信验证码。</p>";

    static void install(ApiServer s) throws Exception {
        s.on("/Second_23/setting", r -> {
            r.user.settings.put(r.get("setname"), r.getInt("setvalue"));
            return ApiServer.ok();
        });
        s.on("/Second_23/feedback", r -> {
            s.feedback.add(r.user.uid + ": " + r.get("content"));
            return ApiServer.ok();
        });
        s.on("/Second_23/checkversion", r -> {
            boolean newer = s.latestVersion > r.getInt("appversionid");
            return ApiServer.ok().put("updatecontent", newer ? "新版本" + s.latestVersion + "：修正了一些问题" : "")
                    .put("updateurl", newer ? "http://api.service.example/apk/zhuanqian-" + s.latestVersion + ".apk" : "");
        });
        s.files.put("/apk/", MoreTab::apk);
        Map<String, String[]> weather = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs/weather.tsv"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#")) weather.put(line.split("\t")[0], line.split("\t"));
        }
        s.files.put("/cache/weather2/", ex -> weather(ex, weather));
    }

    /** The APK bytes; a "Range: bytes=N-" request gets the rest from N. */
    static void apk(HttpExchange ex) throws Exception {
        byte[] apk = new byte[APK_SIZE];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31);
        String range = ex.getRequestHeaders().getFirst("Range");
        int start = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (start > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (apk.length - 1) + "/" + apk.length);
        }
        ex.sendResponseHeaders(start > 0 ? 206 : 200, apk.length - start);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(apk, start, apk.length - start);
        }
    }

    /** /cache/weather2/<city>MMdd.txt: today's forecast of that city, 404 for another city or day. */
    static void weather(HttpExchange ex, Map<String, String[]> table) throws Exception {
        String name = ex.getRequestURI().getPath().substring("/cache/weather2/".length());
        String today = new SimpleDateFormat("MMdd").format(new Date()) + ".txt";
        String[] row = name.endsWith(today) ? table.get(name.substring(0, name.length() - today.length())) : null;
        if (row == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        JSONObject json = new JSONObject().put("pm2_5", row[9]);
        for (int day = 1; day <= 4; day++) {
            String[] temp = row[4 + day].split("~");
            json.put("weather" + day, row[day]).put("temp" + day, new JSONArray().put(temp[0] + "℃").put(temp[1] + "℃"))
                    .put("img" + (2 * day - 1), row[9 + day]);
        }
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
