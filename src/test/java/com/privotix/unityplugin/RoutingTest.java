/*
 * Tests where MobaGameMainActivityWithExtractor sends the user once resources are ready. It can
 * start MobaGameUnityActivity with an activity tag and deep link, start MobaGameSplashActivity for
 * some locales, or end the process. New intents are routed by their integer tag, which can also
 * schedule and remove local notifications or re-check the extraction. Window focus after re-entry
 * restarts the game 500 ms later, or ends the process when the package's lastUpdateTime has moved.
 * Every launch goes through the no-resource copy path, so routing happens during setup.
 */
package com.privotix.unityplugin;

import static com.privotix.unityplugin.TestSupport.assertStarted;
import static com.privotix.unityplugin.TestSupport.await;
import static com.privotix.unityplugin.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

/** Routing into the game from the launch activity and on re-entry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoutingTest.StartIfNeeded.class)
public class RoutingTest {

    /** Robolectric's system service records nothing for startActivityIfNeeded; a device starts it. */
    @Implements(Activity.class)
    public static class StartIfNeeded extends ShadowActivity {
        /**
         * Reports the launch as done, so the activity goes on as if the target had started.
         */
        @Implementation
        protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
            // Goes through startActivity so the launch lands in the queue the tests read.
            realActivity.startActivity(intent);
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the default locale from before the test, because the locale test changes the
     * process-wide default.
     */
    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        MobaGameMainActivityWithExtractor.Z7RESOURCE_NAME = "Resources.dat";
        MobaGameMainActivity.SetDeepLinkUrl("");
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        MobaGameMainActivityWithExtractor.Z7RESOURCE_NAME = "Resources.dat";
    }

    /**
     * Builds an extractor intent whose only extra is the given value under __ACTIVITY_TAG_.
     */
    private Intent tag(int tag) {
        return new Intent(app, MobaGameMainActivityWithExtractor.class).putExtra("__ACTIVITY_TAG_", tag);
    }

    /** No Resources.dat in the assets: the copy path loads at once, so onCreate routes. */
    private ActivityController<MobaGameMainActivityWithExtractor> launch(Intent intent) {
        return Robolectric.buildActivity(MobaGameMainActivityWithExtractor.class, intent).setup();
    }

    private static void assertGameStarted(Activity from, int tag) {
        // assertStarted returns the started intent, so its tag is checked in one step; a missing
        // tag reads as 0.
        assertEquals(tag, assertStarted(from, MobaGameUnityActivity.class).getIntExtra("__ACTIVITY_TAG_", 0));
    }

    @Test
    public void launchRoutesIntoGameWithLinkAndExtras_orEndsProcessOnTag600() throws Exception {
        // The bundle under NotificationClickReceiver-bundle is the notification the app was opened
        // from, and its name becomes the launch notification.
        Bundle click = new Bundle();
        click.putString("name", "daily");
        Intent intent = new Intent(app, MobaGameMainActivityWithExtractor.class)
                .setData(Uri.parse("game://room?id=7")).putExtra("from", "push")
                .putExtra("NotificationClickReceiver-bundle", click);
        Activity a = launch(intent).get();

        // With no tag, the game starts with 400, and the data URI is passed both as
        // __DEEP_LINK_TAG_ and as the stored deep link.
        Intent next = assertStarted(a, MobaGameUnityActivity.class);
        assertEquals(400, next.getIntExtra("__ACTIVITY_TAG_", 0));
        assertEquals("game://room?id=7", next.getStringExtra("__DEEP_LINK_TAG_"));
        assertEquals("game://room?id=7", MobaGameMainActivity.GetDeepLinkUrl());
        assertEquals("daily", PushNotification.getInstance().getLaunchNotification());
        // Plain extras such as from are collected into the launch extras JSON.
        assertEquals("push", new JSONObject(PushNotification.getInstance().getLaunchExtras()).getString("from"));

        // Tag 600 on launch kills the process, finishes the activity and starts nothing.
        Activity kill = launch(tag(600)).get();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(kill.isFinishing());
        assertNull(shadowOf(kill).getNextStartedActivity());
    }

    @Test
    public void splashOnlyForKoJaZhTwZhHk() {
        String[] splash = {"ko", "ja", "zh-TW", "zh-HK"};
        String[] direct = {"zh-CN", "en-US"};
        // Each locale gets a fresh launch with tag 0. ko, ja, zh-TW and zh-HK start the splash,
        // the others start the game directly. The locale tag serves as the assertion message.
        for (String[] tags : new String[][] {splash, direct}) {
            for (String t : tags) {
                Locale.setDefault(Locale.forLanguageTag(t));
                Intent next = shadowOf(launch(tag(0)).get()).getNextStartedActivity();
                Class<?> expected = tags == splash ? MobaGameSplashActivity.class : MobaGameUnityActivity.class;
                assertEquals(t, expected.getName(), next.getComponent().getClassName());
            }
        }
    }

    @Test
    public void reentryStartsGameAgain_focusRestartsOrEndsProcess() {
        ActivityController<MobaGameMainActivityWithExtractor> c = launch(tag(0));
        MobaGameMainActivityWithExtractor a = c.get();
        assertGameStarted(a, 400);
        // Exactly one game start per launch.
        assertNull(shadowOf(a).getNextStartedActivity());

        // A new intent to the running activity starts the game again with 400.
        c.newIntent(tag(0));
        assertGameStarted(a, 400);

        // Focus schedules a restart: nothing at 499 ms, the game at 500 ms.
        a.onWindowFocusChanged(true);
        idle(499);
        assertNull(shadowOf(a).peekNextStartedActivity());
        idle(1);
        assertGameStarted(a, 400);

        // The package was replaced while the process ran: focus ends the process instead.
        c.newIntent(tag(0));
        assertGameStarted(a, 400);
        // Moving lastUpdateTime forward one second makes the package look updated since the
        // process started, and focus then kills the process after the same delay.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime += 1000;
        a.onWindowFocusChanged(true);
        idle(500);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void newIntentTagRouting() throws Exception {
        ActivityController<MobaGameMainActivityWithExtractor> c = launch(tag(0));
        MobaGameMainActivityWithExtractor a = c.get();
        // Drains the launch's own start so the queue holds only starts caused by new intents.
        shadowOf(a).getNextStartedActivity();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // 30001 schedules a local notification, then starts the game with tag 700 and no link.
        c.newIntent(tag(30001).setData(Uri.parse("game://x")).putExtra("name", "77").putExtra("title", "T")
                .putExtra("body", "B").putExtra("delay", "1"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(700, next.getIntExtra("__ACTIVITY_TAG_", 0));
        assertFalse(next.hasExtra("__DEEP_LINK_TAG_"));
        // A delay of "1" is one second: notification 77 is absent at once and present, titled T,
        // after idle(1000).
        assertNull(shadowOf(nm).getNotification(77));
        idle(1000);
        assertEquals("T", shadowOf(nm).getNotification(77).extras.getString(Notification.EXTRA_TITLE));

        // 30002 removes the named one, 30003 removes the rest, pending ones included.
        c.newIntent(tag(30001).putExtra("name", "78").putExtra("delay", "0"));
        c.newIntent(tag(30001).putExtra("name", "79").putExtra("delay", "5"));
        idle(0);
        // 30002 with PushName 77 removes only 77 and again starts the game with 700.
        c.newIntent(tag(30002).putExtra("PushName", "77"));
        assertGameStarted(a, 700);
        assertNull(shadowOf(nm).getNotification(77));
        assertNotNull(shadowOf(nm).getNotification(78));
        // 30003 clears 78 and cancels the pending 79, so nothing appears even after six seconds.
        c.newIntent(tag(30003));
        idle(6000);
        assertEquals(0, shadowOf(nm).size());

        // Any other tag starts the game with 400; 600 ends the process.
        while (shadowOf(a).getNextStartedActivity() != null) { }
        c.newIntent(tag(5));
        assertGameStarted(a, 400);
        c.newIntent(tag(600));
        idle(0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // 2000 re-checks the extraction: a Resources.dat not yet extracted is extracted first.
        ActivityController<MobaGameMainActivityWithExtractor> cb = launch(tag(0));
        MobaGameMainActivityWithExtractor b = cb.get();
        shadowOf(b).getNextStartedActivity();
        MobaGameMainActivityWithExtractor.Z7RESOURCE_NAME = "testdata/Resources.dat";
        cb.newIntent(tag(2000));
        // The game does not start at once, only after the background extraction, which leaves the
        // extractor flag.
        assertNull(shadowOf(b).getNextStartedActivity());
        await(() -> shadowOf(b).peekNextStartedActivity() != null);
        assertGameStarted(b, 400);
        assertTrue(ResourcePreparationTest.asset("_extractor_2019_").exists());
    }
}
