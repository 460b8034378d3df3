/*
 * Registers handlers on the ApiServer that serve four fixed app tasks, kept in insertion order,
 * and share one piece of per-user state, User.steps, which maps each task id to a three-slot array
 * holding the second each step was done, with 0 meaning not yet. The list and detail replies
 * derive each task's completion and gold total from that array. taskcomplete fills the first empty
 * slot and refuses a step on the same calendar day as the one before it; it credits the user
 * through ApiServer.earn and pays the inviter through bring. The new-member report reads the two
 * earliest filled slots across all tasks.
 */
package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import stub.ApiServer.Request;
import stub.ApiServer.User;

/**
 * The stand-in server's Earn tab: app tasks (list, detail, completion of their steps, proof
 * uploads), the new-member tasks and the points offer walls report. Part of the stand-in of the
 * app's API server.
 */
class EarnTab {
    static final int PAGE = 3;

    /** An app task; steps[i] is the gold of step i+1 (0: no such step). */
    static class Task {
        final String id, name, packageName;
        final int opentype, upload;
        final int[] steps;

        Task(String id, String name, String packageName, int opentype, int upload, int... steps) {
            this.id = id;
            this.name = name;
            this.packageName = packageName;
            this.opentype = opentype;
            this.upload = upload;
            this.steps = steps;
        }
    }

    final Map<String, Task> tasks = new LinkedHashMap<>();

    static void install(ApiServer s) {
        EarnTab t = new EarnTab();
        t.add(new Task("1", "快乐消消乐", "com.example.xiaoxiaole", 0, 1, 50, 20, 10));
        t.add(new Task("2", "天天记账", "com.example.jizhang", 0, 0, 80));
        t.add(new Task("3", "注册有礼", "", 1, 0, 30));
        t.add(new Task("4", "小说阅读", "com.example.xiaoshuo", 0, 0, 60, 30));
        s.on("/Second_23/tasklist", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Task task : t.tasks.values()) rows.add(t.row(task, r.user));
            return ApiServer.page(rows, r.getInt("pageno"), PAGE, "pagetotal", "apps");
        });
        s.on("/Second_23/taskdetail", r -> {
            Task task = t.tasks.get(r.get("id"));
            if (task == null) return ApiServer.error(10016, "任务不存在");
            long[] done = r.user.steps.getOrDefault(task.id, new long[3]);
            JSONObject app = t.row(task, r.user).put("package_url", "http://api.service.example/apk/" + task.id + ".apk")
                    .put("package_version", "1.0").put("package_size", "200KB").put("banner", ApiServer.image("banner" + task.id))
                    .put("verify", 1).put("extrareward", 0).put("uploadpicture", task.upload)
                    .put("complete_des", "安装后打开试用2分钟").put("detail_describe", task.name + "：一款好用的应用");
            String[] keys = {"first", "second", "third"};
            for (int i = 0; i < 3; i++) {
                int gold = i < task.steps.length ? task.steps[i] : 0;
                app.put("gold" + (i + 1), gold).put(keys[i] + "_time", done[i])
                        .put("win" + (i + 1), i == 0 ? "下载安装并试用" : "第" + (i + 1) + "天再次打开试用")
                        .put("page" + (i + 1), gold > 0 ? task.packageName + ".MainActivity" : "");
            }
            return ApiServer.ok().put("app", app);
        });
        s.on("/Second_23/taskcomplete", r -> t.complete(s, r));
        s.on("/Second_23/uploadpicture", r -> {
            if (!t.tasks.containsKey(r.get("adid"))) return ApiServer.error(10016, "任务不存在");
            r.user.uploads.add(r.get("adid") + " " + r.get("url"));
            return ApiServer.ok();
        });
        s.on("/Second_23/newmembertask", r -> {
            long[] times = newTasks(r.user);
            return ApiServer.ok().put("complete_newtask", completeNewtask(r.user)).put("newtask_info", new JSONObject()
                    .put("task1_time", times[0]).put("task2_time", times[1]).put("task3_time", times[2]));
        });
        s.on("/Second_23/adcallback", r -> {
            if (!ApiServer.checkclient(r, r.get("uid"), r.get("time"))) return ApiServer.error(10015, "客户端校验失败");
            if (r.getInt("score") > 0) ApiServer.earn(r.user, r.getInt("score"), "积分墙[" + r.get("type") + "]");
            return ApiServer.ok();
        });
    }

    void add(Task task) {
        tasks.put(task.id, task);
    }

    JSONObject row(Task task, User u) throws Exception {
        long[] done = u.steps.getOrDefault(task.id, new long[3]);
        boolean complete = true;
        for (int i = 0; i < task.steps.length; i++) complete &= done[i] > 0;
        return new JSONObject().put("id", task.id).put("name", task.name).put("icon", ApiServer.image("task" + task.id))
                .put("simple_describe", "完成可得<font color='red'>" + Arrays.stream(task.steps).sum() + "</font>金币")
                .put("opentype", task.opentype).put("url", task.opentype == 0 ? "" : "http://www.app.example/task/" + task.id + ".html")
                .put("complete", complete ? 1 : 0).put("gold", String.valueOf(Arrays.stream(task.steps).sum()))
                .put("package_name", task.packageName);
    }

    /**
     * The next step of the task, once per step and at most one step a day. The inviter gets 100
     * gold for each of the user's first three downloads and 15% of the gold of every step.
     */
    JSONObject complete(ApiServer s, Request r) throws Exception {
        Task task = tasks.get(r.get("tid"));
        if (task == null) return ApiServer.error(10016, "任务不存在");
        long[] done = r.user.steps.computeIfAbsent(task.id, k -> new long[3]);
        int step = 0;
        while (step < task.steps.length && done[step] > 0) step++;
        if (step == task.steps.length) return ApiServer.error(10017, "该任务已完成");
        if (step > 0 && day(done[step - 1]).equals(day(ApiServer.seconds()))) {
            return ApiServer.error(10018, "今天已经体验过了，请明天再来");
        }
        done[step] = ApiServer.seconds();
        ApiServer.earn(r.user, task.steps[step], "完成任务[" + task.name + "]第" + (step + 1) + "步");
        long downloads = r.user.steps.values().stream().filter(d -> d[0] > 0).count();
        if (step == 0 && downloads <= 3) s.bring(r.user, 100, "第" + downloads + "次下载");
        s.bring(r.user, task.steps[step] * 15 / 100, "下载体验提成");
        return ApiServer.ok().put("gold", task.steps[step]).put("goldnum", r.user.gold)
                .put("msg", "恭喜你完成任务[" + task.name + "]，获得" + task.steps[step] + "金币");
    }

    static String day(long seconds) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(seconds * 1000));
    }

    /** When the new-member tasks were done: the phone bound, the first and the second task step. */
    static long[] newTasks(User u) {
        long[] steps = u.steps.values().stream().flatMapToLong(Arrays::stream).filter(x -> x > 0).sorted().toArray();
        return new long[] {u.phoneTime, steps.length > 0 ? steps[0] : 0, steps.length > 1 ? steps[1] : 0};
    }

    static int completeNewtask(User u) {
        return Arrays.stream(newTasks(u)).allMatch(x -> x > 0) ? 1 : 0;
    }
}
