/*
 * Drives the launch chain under Robolectric, from first screen to the game. A black quick splash
 * starts the start activity after a delay, and a privacy dialog's answer is remembered until it is
 * cleared. The game splash fades its layouts before starting the game activity, and the extractor
 * activity hands its launch intent and deep link on to the game activity. The application reads a
 * feature file when its base context is attached. setUp resets the statics these classes share:
 * the resource asset name, the splash flag, the deep link, the recorded performance features and
 * the thread-pool executor. Without that reset, an earlier test's values would carry over into the
 * next. Results are read from the shadow's started-activity queue through the TestSupport helpers.
 */
package com.privotix.unityplugin;

import static com.privotix.unityplugin.TestSupport.assertStarted;
import static com.privotix.unityplugin.TestSupport.await;
import static com.privotix.unityplugin.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ttgame.perfboost.PerfBoost;
import com.ss.android.ugc.bytex.pthread.base.convergence.SuperThreadPool;
import com.unity3d.player.UnityPlayer;
import com.weltara.sdk.Utile;
import com.weltara.sdk.activityEvents.ActivityEventListener;
import com.weltara.sdk.permission.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The launch screens, the game splash, the game activity, the application. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    /**
     * The Robolectric application, which the first test expects MobaGameQuickMainApplication to
     * have registered as its static Instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Other tests point the extractor at test data, so the default name is restored before
        // each test to keep their archives out of this class.
        MobaGameMainActivityWithExtractor.Z7RESOURCE_NAME = "Resources.dat";
        // No splash is marked as running and no deep link is stored, so each test sees only what
        // its own launches set.
        MobaGameMainActivity.SetRunningSplashValue(false);
        MobaGameMainActivity.SetDeepLinkUrl("");
        // PerfBoost.Enabled collects the feature calls made at attach, and the pool's executor is
        // created then, so both are emptied for the feature-json test to see only its own.
        PerfBoost.Enabled.clear();
        SuperThreadPool.INSTANCE.executor = null;
    }

    @After
    public void tearDown() {
        // Utile's debug switch is static, so it is turned back off after every test.
        Utile.SetDebug(false);
    }

    @Test
    public void quickSplashOnBlackThenStartActivity() {
        // The application Robolectric created is the same object the code registered statically.
        assertSame(app, MobaGameQuickMainApplication.Instance);
        MobaGameQuickSplashActivity splash = Robolectric.buildActivity(MobaGameQuickSplashActivity.class).setup().get();
        // The splash's content is a single view whose background must be opaque black, 0xff000000.
        View shown = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0xff000000, ((ColorDrawable) shown.getBackground()).getColor());

        // Setup itself starts nothing; only after the main looper advances one second is the start
        // activity launched and the splash finished.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(1000);
        assertStarted(splash, MobaGameQuickStartActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyGate_acceptDeclineClearAndPermissions() {
        MobaGameQuickStartActivity first = Robolectric.buildActivity(MobaGameQuickStartActivity.class).setup().get();
        // The first launch shows the privacy dialog and starts nothing until it is answered.
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(asked.isShowing());
        assertNull(shadowOf(first).peekNextStartedActivity());
        // Accepting and running pending work starts the extractor activity and finishes the start
        // activity.
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertStarted(first, MobaGameMainActivityWithExtractor.class);
        assertTrue(first.isFinishing());

        // Accepted before: straight on, no dialog.
        MobaGameQuickStartActivity again = Robolectric.buildActivity(MobaGameQuickStartActivity.class).setup().get();
        // The latest dialog is still the first one, so this launch showed none, which shows the
        // acceptance was stored.
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        assertStarted(again, MobaGameMainActivityWithExtractor.class);

        // The permission check asks the list through Permission and goes on once all are granted.
        again.CheckPermission();
        // CheckPermission asks for a list whose first entry is READ_EXTERNAL_STORAGE, and
        // answering it continues to the extractor.
        ShadowActivity.PermissionsRequest request = shadowOf(again).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // One grant per requested name, so the array length follows the request whatever its size.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        again.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertStarted(again, MobaGameMainActivityWithExtractor.class);
        shadowOf(again).getNextStartedActivity(); // the system's permission screen

        // Cleared: asked again; declining ends the process.
        again.ClearPrivacyState();
        MobaGameQuickStartActivity third = Robolectric.buildActivity(MobaGameQuickStartActivity.class).setup().get();
        AlertDialog askedAgain = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(asked, askedAgain);
        // Declining kills the process, finishes the activity and starts nothing.
        askedAgain.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(third.isFinishing());
        assertNull(shadowOf(third).peekNextStartedActivity());
    }

    @Test
    public void gameSplashFadesViewsThenStartsGame_skippedOnReentry() throws Exception {
        // Tag 400 put on the splash intent must arrive unchanged on the intent that starts the
        // game activity.
        Intent intent = new Intent(app, MobaGameSplashActivity.class).putExtra("__ACTIVITY_TAG_", 400);
        MobaGameSplashActivity splash = Robolectric.buildActivity(MobaGameSplashActivity.class, intent).setup().get();
        // The first layout is on screen right after setup; one second later its animation lasts
        // 1500 ms.
        View first = splash.findViewById(R.id.my_relative_layout_id);
        idle(1000);
        assertEquals(1500, first.getAnimation().getDuration());
        // await polls until the second layout appears, and at that point the game has still not
        // been started.
        await(() -> splash.findViewById(R.id.my_next_relative_layout_id) != null);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(400, shadowOf(splash).peekNextStartedActivity().getIntExtra("__ACTIVITY_TAG_", 0));
        assertStarted(splash, MobaGameUnityActivity.class);
        assertTrue(splash.isFinishing());

        // A second launch with the same intent shows no splash layout and goes straight on to the
        // game activity.
        MobaGameSplashActivity reentry = Robolectric.buildActivity(MobaGameSplashActivity.class, intent).setup().get();
        assertNull(reentry.findViewById(R.id.my_relative_layout_id));
        await(() -> shadowOf(reentry).peekNextStartedActivity() != null);
        assertStarted(reentry, MobaGameUnityActivity.class);
    }

    @Test
    public void gameActivityTakesLaunchAndForwardsResults() {
        // The deep link is given as the intent data of the extractor activity.
        Intent launch = new Intent(app, MobaGameMainActivityWithExtractor.class).setData(Uri.parse("game://x"));
        Activity launcher = Robolectric.buildActivity(MobaGameMainActivityWithExtractor.class, launch).setup().get();
        // The intent the extractor started is handed to the game activity. The stored link is
        // blanked first, so the check below shows the game activity sets it again from that
        // intent.
        Intent handed = shadowOf(launcher).getNextStartedActivity();
        MobaGameMainActivity.SetDeepLinkUrl("");
        MobaGameUnityActivity game = Robolectric.buildActivity(MobaGameUnityActivity.class, handed).setup().get();
        // Creating the game activity registers it both as MobaGameUnityActivity.mStaticActivity
        // and as UnityPlayer.currentActivity.
        assertSame(game, MobaGameUnityActivity.mStaticActivity);
        assertSame(game, UnityPlayer.currentActivity);
        assertEquals("game://x", MobaGameMainActivity.GetDeepLinkUrl());

        // Listeners registered with ActivityEventListener must get the game activity's permission
        // and activity results in the order they arrive.
        List<String> seen = new ArrayList<>();
        ActivityEventListener.RegisterOnRequestPermissionsResult((code, names, grants) ->
                seen.add("permissions " + code));
        ActivityEventListener.RegisterOnActivityResult((code, result, data) -> seen.add("result " + code));
        String[] granted = new String[1];
        // Permission reports results as name|result, so a camera grant of 0 comes back as CAMERA +
        // "|0".
        Permission.getInstance().requestUserPermissions(game, Manifest.permission.CAMERA,
                new Permission.RequestCallback() {
                    public void onSuccess(String results) {
                        granted[0] = results;
                    }

                    public void onFailed(String results) {
                    }

                    public void onShowRequestPermissionRationale(String results) {
                    }
                });
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // A single 0, PERMISSION_GRANTED, answers the one camera request, and the activity result
        // with code 7 follows. Both reach the listeners, and the grant also reaches Permission's
        // callback.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
        game.onActivityResult(7, Activity.RESULT_OK, null);
        assertEquals(Manifest.permission.CAMERA + "|0", granted[0]);
        assertEquals(List.of("permissions " + request.requestCode, "result 7"), seen);
    }

    @Test
    public void featureJsonSwitchesPerformanceFeaturesAtAttach() throws Exception {
        // The application reads dragon2019/feature.json under the external files directory. Values
        // are strings here except @ExtraBuffer, which is a number.
        File feature = new File(app.getExternalFilesDir(""), "dragon2019/feature.json");
        ResourcePreparationTest.write(feature, "{\"@SuperThreadPool\":\"1\",\"@SuperThreadPoolSize\":\"12\","
                + "\"@VMShrink\":\"1\",\"@ExtraBuffer\":1,\"@JavaGCOpt\":\"1\",\"@JemallocDecay\":\"true\"}");
        Context base = app.getBaseContext();
        // A new application object attached by hand runs the startup reading of the file without
        // replacing Robolectric's application.
        MobaGameApplication fresh = new MobaGameQuickMainApplication();
        fresh.attachBaseContext(base);

        // Each switched-on feature leaves one record in PerfBoost.Enabled, in this order; the GC
        // option is recorded with its three parameters.
        assertEquals(List.of("shrinkVM", "addExtraBuffer 1", "heapGCOpt 6.0,2.0,1.0"), PerfBoost.Enabled);
        SuperThreadPool pool = SuperThreadPool.INSTANCE;
        // @SuperThreadPoolSize 12 becomes the executor's core size. The other pool fields are
        // checked against the values set when the pool is enabled, none of which come from the
        // file.
        assertEquals(12, pool.executor.getCorePoolSize());
        assertEquals(10, pool.enableType);
        assertTrue(pool.enablePriority && pool.allowAllCoreThreadTimeOut);
        assertFalse(pool.enableBlockFetchTask);
        // Shut down so the pool's threads do not outlive the test.
        pool.executor.shutdown();
    }
}
