/*
 * Checks that requests to the ApiServer carry the session and a verifier. A good session reads
 * back the user's qq, and a replaced session gets status 401. A verifier that does not match its
 * parameters gets an empty reply.
 */
package com.lorleza.android.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.ServerTest;

import org.json.JSONObject;
import org.junit.Test;

import stub.ApiServer;

public class HttpManageTest extends ServerTest {

    @Test
    public void requestsAreSignedAndCarryTheSession() throws Exception {
        Context ctx = launch();
        ApiServer.User user = user();
        user.qq = "12345";

        JSONObject reply = call("/Second_23/personinfo");
        assertEquals(200, reply.optInt("status"));
        assertEquals("12345", reply.getJSONObject("info").getString("qq"));
        // Replacing the shared session makes the next call send a session the server no longer
        // accepts.
        Common.session = "stale";
        assertEquals(401, call("/Second_23/personinfo").optInt("status"));

        // the same request with a verifier that does not match its parameters is refused
        String url = HttpRequest.base_url + "/Second_23/personinfo?verifier=0123&uid=" + user.uid
                + "&version=612&session=" + user.session;
        assertEquals("", new PostGetHttp(ctx, url, 0).get());
    }
}
