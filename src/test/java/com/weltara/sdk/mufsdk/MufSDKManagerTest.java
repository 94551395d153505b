/*
 * Robolectric test that drives the MufSDKManager singleton through log level, init, user info and
 * pause, and checks the order of the native calls it records. After init, a timer keeps sending
 * nativeUpdate ticks. Remote config is read from the AppConfig shared preferences.
 */
package com.weltara.sdk.mufsdk;

import static com.privotix.unityplugin.TestSupport.await;
import static com.privotix.unityplugin.TestSupport.recorded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.privotix.unityplugin.MobaGameUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class MufSDKManagerTest {
    @Test
    public void initPassesPathAndInfoToTheNativeSideThenTicksUpdates() throws Exception {
        int start = recorded(0).size();
        Activity game = Robolectric.buildActivity(MobaGameUnityActivity.class).setup().get();
        // commit writes synchronously, so getRemoteConfig can read "eu" at the end.
        game.getSharedPreferences("AppConfig", 0).edit().putString("region", "eu").commit();
        HashMap<String, String> info = new HashMap<>();
        info.put("app_id", "m1");
        HashMap<String, String> user = new HashMap<>();
        user.put("uid", "7");

        MufSDKManager muf = MufSDKManager.getInstance();
        muf.setLogLevel(3);
        // Traced against the expected list: the empty map sends only the read/write path; the
        // first info map sends the path and nativeInitApp; the repeat sends nothing. That gives
        // two path lines and one init.
        muf.initApp(game, new HashMap<String, String>());
        muf.initApp(game, info);
        muf.initApp(game, info);
        muf.setUserInfomation(user);
        muf.onApplicationPause(true);
        // The update timer is private, so it is fetched by reflection and cancelled in finally so
        // its ticks do not run on into later tests.
        Field timer = MufSDKManager.class.getDeclaredField("mNativeUpdateTimer");
        timer.setAccessible(true);
        try {
            await(() -> recorded(start).contains("nativeUpdate 0.2"));
        } finally {
            ((Timer) timer.get(muf)).cancel();
        }

        List<String> lines = recorded(start);
        String path = "nativeSetReadWritePath " + game.getExternalFilesDir("").getAbsolutePath();
        assertEquals(Arrays.asList("nativeSetLogLevel 3", path, path, "nativeInitApp {\"app_id\":\"m1\"}",
                "nativeSetUserInformation {\"uid\":\"7\"}", "nativeOnApplicationPause true"), lines.subList(0, 6));
        assertTrue(lines.size() > 6);
        // Every line after the first six must be an update tick of 0.2.
        for (String tick : lines.subList(6, lines.size())) {
            assertEquals("nativeUpdate 0.2", tick);
        }
        assertEquals("eu", muf.getRemoteConfig("region"));
        // A missing key answers the empty string.
        assertEquals("", muf.getRemoteConfig("absent"));
    }
}
