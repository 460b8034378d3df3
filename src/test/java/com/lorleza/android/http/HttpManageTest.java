package com.lorleza.android.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.ServerTest;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.ApiServer;

public class HttpManageTest extends ServerTest {

    private JSONObject personinfo(Context ctx, String session) throws Exception {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("uid", Common.getInstance().getUid(ctx));
        params.put("version", "612");
        params.put("session", session);
        return new JSONObject(HttpManage.getInstance(ctx).synRequest(ctx, HttpRequest.base_url,
                "/Second_23/personinfo", params, 0));
    }

    @Test
    public void requestsAreSignedAndCarryTheSession() throws Exception {
        Context ctx = launch();
        ApiServer.User user = server.user(Integer.parseInt(Common.getInstance().getUid(ctx)));
        user.qq = "12345";

        JSONObject reply = personinfo(ctx, Common.session);
        assertEquals(200, reply.optInt("status"));
        assertEquals("12345", reply.getJSONObject("info").getString("qq"));
        assertEquals(401, personinfo(ctx, "stale").optInt("status"));

        // the same request with a verifier that does not match its parameters is refused
        String url = HttpRequest.base_url + "/Second_23/personinfo?verifier=0123&uid=" + user.uid
                + "&version=612&session=" + Common.session;
        assertEquals("", new PostGetHttp(ctx, url, 0).get());
    }
}
