/*
 * Tests the game's probes under Robolectric with two shadows, one that derives each pid's memory
 * from the pid and one that returns a CPU time set by the test. It checks the signature before and
 * after signing info is set, the PSS total, and the CPU rate between two calls. It then runs a
 * session check and confirms that JPushService can be resolved. The steps depend on the order they
 * run in: the first CPU call sets the starting point for the second, and the tracked list is
 * cleared before the session is used.
 */
package com.weltara.performance;

import static com.privotix.unityplugin.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Debug;
import android.os.Process;

import com.meizu.base.BaseSession;
import com.meizu.base.SessionTask;
import com.meizu.dispatch.TaskDispatcher;
import com.meizu.event.SessionEvent;
import com.meizu.session.SessionChecker;
import com.meizu.session.SessionConfig;
import com.privotix.unityplugin.JPushService;
import com.privotix.unityplugin.MobaGameUnityActivity;
import com.weltara.performance.thread.CpuUsage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProbesTest.PssShadow.class, ProbesTest.CpuShadow.class})
public class ProbesTest {
    /** Robolectric's ActivityManager has no process memory: this one gives each pid a PSS of pid + 1. */
    @Implements(ActivityManager.class)
    public static class PssShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // The two fields hold different values, so the 4243 expected for pid 4242 shows
                // that GetPssKb adds them together.
                infos[i].dalvikPss = pids[i];
                infos[i].nativePss = 1;
            }
            return infos;
        }
    }

    /** Robolectric's Process has no CPU time: this one gives the time the test sets. */
    @Implements(Process.class)
    public static class CpuShadow extends ShadowProcess {
        /**
         * The field is static, starts at 0 and is changed only by the test, so the CPU time moves
         * only when the test moves it.
         */
        static long cpuMillis;

        @Implementation
        protected static long getElapsedCpuTime() {
            return cpuMillis;
        }
    }

    @Test
    public void probesAnswerFromTheGameProcess() throws Exception {
        Activity game = Robolectric.buildActivity(MobaGameUnityActivity.class).setup().get();
        // With no signing info on the package, the answer is -1.
        assertEquals("-1", DeviceUtil.getSignature());
        PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[] {new Signature("0a0b")});
        // After one signature with bytes 0a0b is set, the answer is this fixed 32-hex-digit
        // string.
        assertEquals("5b1ad04637eedf255ed4f452cd26b3ed", DeviceUtil.getSignature());

        ShadowProcess.setPid(4242);
        assertEquals(4243, com.weltara.performance.thread.DeviceUtil.GetPssKb());

        // The first call only sets the starting point, so its return value is not checked.
        CpuUsage.GetCpuUsageRate();
        CpuShadow.cpuMillis += 500;
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        // An extra 500 ms of CPU over 1000 ms of clock time is a rate of 0.5, spread over the
        // processors: with 8 processors the expected rate is 0.0625.
        assertEquals(0.5f / Runtime.getRuntime().availableProcessors(), CpuUsage.GetCpuUsageRate(), 1e-6);

        // The latch needs two check runs within the 5 s wait below, so a single check is not
        // enough for the test to pass.
        final CountDownLatch checked = new CountDownLatch(2);
        SessionChecker session = new SessionChecker(new SessionConfig(2, true, new SessionTask() {
            @Override
            public void check() {
                checked.countDown();
            }
        }, 100, TimeUnit.MILLISECONDS));
        // Tracked is static and shared with other tests, so it is cleared first, leaving only this
        // test's event for the string comparison.
        BaseSession.Tracked.clear();
        session.track(new SessionEvent("login"), true);
        assertTrue(checked.await(5, TimeUnit.SECONDS));
        await(() -> !BaseSession.Tracked.isEmpty());
        // The event's name and the flag passed to track appear together in one entry.
        assertEquals("[login true]", BaseSession.Tracked.toString());
        assertEquals(2, TaskDispatcher.ThreadCount);

        // resolveService finds the service only if it is declared for the package, so this checks
        // that JPushService is registered there.
        assertTrue(game.getPackageManager().resolveService(new Intent(game, JPushService.class), 0) != null);
    }
}
