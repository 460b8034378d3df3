package stub;

/**
 * The stand-in server's Earn tab: the points offer walls report. Part of the stand-in of the
 * app's API server.
 */
class EarnTab {

    static void install(ApiServer s) {
        s.on("/Second_23/adcallback", r -> {
            if (!ApiServer.checkclient(r, r.get("uid"), r.get("time"))) return ApiServer.error(10015, "客户端校验失败");
            if (r.getInt("score") > 0) ApiServer.earn(r.user, r.getInt("score"), "积分墙[" + r.get("type") + "]");
            return ApiServer.ok();
        });
    }
}
