/*
 * Drives the app's start screen under Robolectric against the inherited ApiServer through three
 * start paths: a fresh device, a device whose preferences hold a saved phone and password with
 * auto_login set to 1, and one whose saved password hash does not match the server record. Each
 * test seeds server users and shared preferences before the activity is built, because the start
 * code reads them while it sets up. It then checks the uid, session and gold the app keeps in
 * Common and in preferences.
 */
package com.jalrevo.zhuanqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.lorleza.android.database.SharedPreferenceUtil;
import com.lorleza.android.utils.CryptoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

public class StartTest extends ServerTest {

    /**
     * Preferences of the Robolectric application; tests write to them before launching so the
     * start code reads the seeded values.
     */
    private SharedPreferenceUtil prefs() {
        return SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newDeviceIsRegisteredAndSeesTheMainScreen() {
        MainActivity main = launch();
        assertTrue(main.findViewById(R.id.tab_index).isShown());

        String uid = Common.getInstance().getUid(main);
        ApiServer.User user = server.user(Integer.parseInt(uid));
        assertEquals(user.session, Common.session);
        // A device with no saved uid is expected to register a new user whose session matches the
        // server's and whose stored gold starts at 0.
        assertTrue(Common.getInstance().newRegister);
        assertEquals(uid, prefs().getString("login_uid"));
        assertEquals(0, prefs().getInt("login_gold"));
    }

    @Test
    public void returningUserLogsInWithTheSavedPhoneAndPassword() {
        ApiServer.User user = server.newUser();
        user.phone = "13800000001";
        // Passwords are kept as MD5 hashes, so the same hash goes into the server record and into
        // the saved preferences.
        user.password = CryptoUtil.md5("secret1");
        user.gold = 1200;
        prefs().putInt("auto_login", 1);
        prefs().putString("login_user", user.phone);
        prefs().putString("login_password", user.password);

        MainActivity main = launch();
        assertEquals(String.valueOf(user.uid), Common.getInstance().getUid(main));
        assertEquals(1200, Common.getInstance().getLoginUser(main).getGoldnum());
        assertEquals(user.session, Common.session);
    }

    @Test
    public void wrongSavedPasswordShowsTheErrorAndStaysOnTheStartScreen() {
        ApiServer.User user = server.newUser();
        user.phone = "13800000002";
        user.password = CryptoUtil.md5("secret2");
        prefs().putInt("auto_login", 1);
        prefs().putString("login_user", user.phone);
        // The hash of a different word, so the server sees a mismatch for an existing phone.
        prefs().putString("login_password", CryptoUtil.md5("wrong"));

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The login reply comes back later, so the test waits for any toast before reading its
        // text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());
        // An empty session and no started activity show that the failed login left the app on the
        // start screen.
        assertEquals("", Common.session);
    }
}
