/*
 * Drives the plugin's bridge classes from one Robolectric test the way the game's script code
 * would: each call is looked up by method name and argument types, then printed with its result or
 * the exception it threw. The test builds the game activity, then works through its sections in
 * order; later sections reuse objects from earlier ones, such as the activity and the singletons
 * returned by getInstance. Sections whose work runs on real threads (traceroute, device
 * information, the update timer, the session check) hold the test in TestSupport.await until their
 * result shows. Process memory comes from the nested ActivityManager shadow registered in the
 * class's Config.
 */
package com.privotix.unityplugin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Debug;

import com.meizu.base.BaseSession;
import com.meizu.base.SessionTask;
import com.meizu.event.SessionEvent;
import com.meizu.session.SessionChecker;
import com.meizu.session.SessionConfig;
import com.unity3d.player.UnityPlayer;
import com.weltara.sdk.ElvaServiceHelper;
import com.weltara.sdk.activityEvents.ActivityEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;

/**
 * The game's side (`mvn -B -q test -Dtest=UnityGameExample`): calls the bridges by name, as the C#
 * does through AndroidJavaClass, and prints what each returned and every UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UnityGameExample.ProcessMemory.class)
public class UnityGameExample {
    /** Robolectric's ActivityManager has no process memory: as a device would, this one answers with the JVM's heap in use. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        /**
         * Builds one MemoryInfo for each requested pid, all given the same figure, so the answer
         * does not depend on which pid is asked for.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // Heap in use is total minus free, in bytes, divided by 1024 to give KiB: for
                // example, 64 MiB total with 16 MiB free gives 49152.
                infos[i].dalvikPss = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024);
            }
            return infos;
        }
    }

    @Test
    public void game() throws Exception {
        // setup runs the activity through create, start and resume; every later step uses the
        // activity that UnityPlayer.currentActivity holds after it.
        Robolectric.buildActivity(MobaGameUnityActivity.class).setup();
        Activity game = UnityPlayer.currentActivity;
        System.out.println("UnityPlayer.currentActivity " + game);
        // Counts the lines the native side has recorded so far, so that the listing near the end
        // shows only lines written by this test's calls.
        int recorded = TestSupport.recorded(0).size();

        System.out.println("\n-- Anti-cheat");
        Class<?> protect = GameProtectSDKManager.class;
        call(protect, "InitSDK", "gp-1001", "GameProtect", "OnEvent");
        call(protect, "SetDeviceInfo", "did-7731", "iid-5210");
        call(protect, "SetUserInfo", "player-42", 3, "role-9");
        call(protect, "ReportRiskInfo", "battle_end");

        System.out.println("\n-- Ad and attribution trackers");
        Class<?> gdt = GDTActionSDKManager.class, turbo = TurboSDKManager.class, volc = VolcengineSDKManager.class;
        call(gdt, "InitSDK", "gdt-1110", "client-1", "wifi");
        call(gdt, "OnRegister", "player-42");
        // Whole numbers are boxed as Integer and true as Boolean, so they fit only int, Integer or
        // Boolean parameters, not long ones.
        call(gdt, "OnPurchase", "order-1", "60 gems", "wechat", 600, "CNY", "gems", 60, true);
        call(turbo, "InitSDK", "turbo-77", "Game", "official");
        call(turbo, "OnRegister");
        // The literal 6.0 is a Double, so it fits a double parameter but not a float one.
        call(turbo, "OnPay", 6.0);
        call(volc, "InitSDK", "volc-88", "Game");
        call(volc, "OnEventRegister", "phone");
        call(volc, "OnEventPurchase", "gems", "60 gems", "g60", 1, "alipay", "CNY", true, 6);
        // getInstance is static, so the class is the target; the returned object becomes the
        // target for the instance calls that follow.
        Object solar = call(SolarSDKManager.class, "getInstance");
        call(solar, "PreInitSDK", "solar-key-1");
        call(solar, "Register", "player-42", "role-9", "Hero", "3", "S3", "1");
        call(solar, "Login", "player-42", "role-9", "Hero", "3", "S3", "2");
        call(solar, "Purchase", "order-1", 1, "g60", "sub-0", "60 gems", "alipay");
        call(solar, "GetSolarAttribution");
        call(solar, "GetDistinctId");

        System.out.println("\n-- Share to TapTap");
        File image = new File(game.getExternalFilesDir(null), "victory.png");
        // The share call gets only a path, so a real PNG must already exist in the activity's
        // external files directory.
        Files.copy(game.getResources().openRawResource(R.mipmap.icon_warning), image.toPath()); // a PNG to share
        call(TapTapShareSDKManager.class, "Init", game);
        call(TapTapShareSDKManager.class, "ShareTapTapImage", "Victory", "12 kills", "taptap-1234", image.getPath());

        System.out.println("\n-- Customer support");
        Class<?> support = ElvaServiceHelper.class;
        // The JSON is written with single quotes and then converted to double quotes, which avoids
        // escaping every key and value.
        call(support, "init", game, ("{'sandbox':true,'app_secret':'secret-1','domain2':'support.local',"
                + "'appid_android':'app-1','language':'en','gameObjectName':'ElvaReceiver'}").replace('\'', '"'));
        call(support, "setElvaCallback", "ElvaReceiver");
        call(support, "setAllowUpload");
        // The map is copied into a HashMap because Map.of alone is only a Map and would not fit a
        // HashMap parameter.
        HashMap<String, Object> tags = new HashMap<>(Map.of("custom-tag-game", "vip", "anotherWelcomeText", "entrance-7"));
        call(support, "updateUserInfo", "player-42", "Hero", "3", tags);
        call(support, "showElvaChatServiceOPFrom2dx", "app-1", "support.local", "player-42", "en", 3, "t-1", tags);

        System.out.println("\n-- Runtime permission");
        // The listener is registered before the request, so it is in place when the result is
        // delivered by hand below.
        ActivityEventListener.RegisterOnRequestPermissionsResult((code, names, results) -> System.out.println(
                "  game's permission listener: " + code + " " + Arrays.toString(names) + " " + Arrays.toString(results)));
        call(PermissionManager.class, "RequestUserPermissions", game, Manifest.permission.CAMERA);
        // Android asks the person, who allows it; the result goes to the activity.
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        System.out.println("  Android asks for " + asked.requestedPermissions[0] + ": allowed");
        // Robolectric shows no dialog: the request is read back from the shadow, the permission is
        // granted to the application, and the result is passed to the activity as Android would.
        shadowOf(game.getApplication()).grantPermissions(asked.requestedPermissions);
        // The results array has one entry for the one permission asked for, and 0 is
        // PackageManager.PERMISSION_GRANTED.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});

        System.out.println("\n-- Traceroute");
        TracRoute trace = new TracRoute();
        // The field is set before StartTrac, so the messages the trace sends carry this game
        // object name.
        trace.UnityMessageObj = "NetworkDiagnosis";
        call(trace, "StartTrac", "127.0.0.1", 30);
        // The trace runs on its own thread, so the test waits for a message whose second element
        // is OnTraceFinished.
        TestSupport.await(() -> UnityPlayer.Messages.stream().anyMatch(m -> m[1].equals("OnTraceFinished")));

        System.out.println("\n-- Device information, native SDK");
        Class<?> device = com.weltara.sdk.DeviceInformation.class;
        call(device, "Init", game.getApplicationContext(), game);
        // Init finishes in the background, and GetParams and LazyGetAll are called only once
        // IsFinished reports true.
        TestSupport.await(com.weltara.sdk.DeviceInformation::IsFinished);
        call(device, "GetParams", "model");
        call(device, "LazyGetAll");
        Object muf = call(com.weltara.sdk.mufsdk.MufSDKManager.class, "getInstance");
        call(muf, "setLogLevel", 3);
        call(muf, "initApp", game, new HashMap<>(Map.of("app_id", "muf-1", "channel", "official")));
        call(muf, "setUserInfomation", new HashMap<>(Map.of("user_id", "player-42")));
        call(muf, "onApplicationPause", false);
        call(muf, "getRemoteConfig", "battle_mode");

        System.out.println("\n-- Analytics");
        Object analytics = call(com.weltara.sdk.analytics.AnalyticsManager.class, "getInstance");
        call(analytics, "setNativeListen", true);
        call(analytics, "init", "adjust", "{\"app_token\":\"adj-1\",\"environment\":\"sandbox\"}");
        call(analytics, "init", "facebookads", "{\"app_id\":\"fb-123\"}");
        call(analytics, "setUserInfo", "{\"user_id\":\"player-42\"}");
        call(analytics, "trackEvent", "adjust", "evt-purchase", "{\"revenue\":6}");
        call(analytics, "trackEvent", "level_up", "{\"level\":5}");
        call(analytics, "isAvailable", "adjust");
        call(analytics, "onApplicationPause", true);
        call(analytics, "onApplicationPause", false);
        // By 1500 ms the timer has had time to fire at 1000, 1200 and 1400 ms, so its repeated
        // calls are in the record.
        long tick = System.currentTimeMillis() + 1500; // MufSDK's update timer: after 1 s, then every 200 ms
        TestSupport.await(() -> System.currentTimeMillis() > tick);
        System.out.println("  the native side (libMufSDK stand-in) got, repeats once, callbacks included:");
        // distinct keeps one copy of each line the timer wrote again and again.
        TestSupport.recorded(recorded).stream().distinct().forEach(line -> System.out.println("    " + line));

        System.out.println("\n-- Probes");
        call(com.weltara.performance.thread.CpuUsage.class, "GetCpuUsageRate");
        // Android gives the process its pid and the app's signing certificate (a made-up one).
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        SigningInfo signing = new SigningInfo();
        shadowOf(signing).setSignatures(new Signature[] {new Signature("3082010a0282010100c0ffee")});
        // The mutable package info is the one the package manager returns, so getSignature sees
        // the signing info set here.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signingInfo = signing;
        call(com.weltara.performance.DeviceUtil.class, "getSignature");
        call(com.weltara.performance.thread.DeviceUtil.class, "GetPssKb");
        call(com.tencent.turingfd.sdk.ams.ad.Codlin.class, "describeProcessTree");
        System.out.println("> new DnsResult() " + new com.zalretra.httpdns.DnsResult());
        SessionChecker session = new SessionChecker(new SessionConfig(2, true, new SessionTask(), 200, TimeUnit.MILLISECONDS));
        call(session, "track", new SessionEvent("match_start"), true);
        // Waits until the session task has run at least once and the event has reached
        // BaseSession.Tracked.
        TestSupport.await(() -> SessionTask.Checks.get() > 0 && !BaseSession.Tracked.isEmpty());
        System.out.println("  tracked " + BaseSession.Tracked + ", checks run: " + SessionTask.Checks);
        // create runs the service's onCreate under Robolectric, and get returns the created
        // instance to print.
        System.out.println("> Android starts JPushService: " + Robolectric.buildService(JPushService.class).create().get());
    }

    /** As AndroidJavaClass.CallStatic / AndroidJavaObject.Call: the public method taking these arguments. */
    private static Object call(Object target, String name, Object... args) throws Exception {
        // A Class target means a static call; any other object is called on its runtime class.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        // getMethods lists public methods, inherited ones included, in no particular order, and
        // the first one that fits is used, so the arguments should fit only one overload.
        for (Method method : type.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            boolean fits = method.getName().equals(name) && params.length == args.length;
            for (int i = 0; fits && i < args.length; i++) {
                // wrap turns a primitive parameter type into its box, so an Integer fits int while
                // reference types stay as they are; a null argument never fits, because
                // isInstance(null) is false.
                fits = MethodType.methodType(params[i]).wrap().returnType().isInstance(args[i]);
            }
            if (!fits) continue;
            StringJoiner text = new StringJoiner(", ", "> " + type.getSimpleName() + "." + name + "(", ")");
            for (Object arg : args) {
                // An activity is printed as the word activity, strings are quoted, and every other
                // value, null included, goes through string concatenation.
                text.add(arg instanceof Activity ? "activity" : arg instanceof String ? "\"" + arg + "\"" : "" + arg);
            }
            System.out.println(text);
            try {
                // Static methods receive a null receiver.
                Object result = method.invoke(target instanceof Class ? null : target, args);
                // Any non-void method prints its result, even when it is null; void methods print
                // nothing after the call line.
                if (method.getReturnType() != void.class) System.out.println("  returned " + result);
                return result;
            } catch (InvocationTargetException e) {
                System.out.println("  threw " + e.getCause());
                return null;
            }
        }
        // A name or argument list that fits no public method ends the test here.
        throw new NoSuchMethodException(type.getName() + "." + name);
    }
}
