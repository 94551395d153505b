/*
 * Exercises the static bridge classes the game calls into. The SDK classes here expose static
 * fields that record each call they receive, and UnityPlayer.Messages collects every message sent
 * back to the game. The tests cover the game-protection manager, three event trackers, the
 * SolarSDKManager singleton and the share bridge. They also cover PermissionManager's result
 * strings, a traceroute to localhost, the state log's HTTP post, and activity and asset lookups.
 * setUp clears every recorded list and every Inited and Available flag, then builds a
 * MobaGameUnityActivity that several bridges find without being handed it.
 */
package com.privotix.unityplugin;

import static com.privotix.unityplugin.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.provider.Settings;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.gameprotect.GameProtect;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.taptapshare.TapTapShareBuilder;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgesTest {
    /**
     * Permission names as plain strings, so expected messages can be built by concatenation.
     */
    private static final String CAMERA = "android.permission.CAMERA";
    private static final String CALENDAR = "android.permission.READ_CALENDAR";
    private static final String FINE = "android.permission.ACCESS_FINE_LOCATION";
    private static final String COARSE = "android.permission.ACCESS_COARSE_LOCATION";
    /**
     * Rebuilt before each test. SolarSDKManager and QuickSdkManager are expected to find it on
     * their own.
     */
    private Activity game;

    @Before
    public void setUp() {
        // The messages and the recorded SDK state are static, so each is emptied so that a test
        // counts only its own calls.
        UnityPlayer.Messages.clear();
        GameProtectSDKManager.Inited = GameProtectSDKManager.Available = false;
        GDTActionSDKManager.Inited = GDTActionSDKManager.Available = false;
        TurboSDKManager.Inited = TurboSDKManager.Available = false;
        VolcengineSDKManager.Inited = VolcengineSDKManager.Available = false;
        GameProtect.Config = null;
        GameProtect.RiskScenes.clear();
        ActionUtils.Events.clear();
        GDTAction.Actions.clear();
        TurboAgent.Events.clear();
        GameReportHelper.Events.clear();
        SolarEngineManager.Tracked.clear();
        // Rationale display starts off, so a denied request reports RequestFailed rather than
        // ShowRationale.
        PermissionManager.SetShowRationale(false);
        game = Robolectric.buildActivity(MobaGameUnityActivity.class).setup().get();
    }

    /** Messages that reached the game, as "object method message". */
    private static List<String> sent() {
        // Each message is an array of object, method and text joined by spaces. The copy is taken
        // under the list's monitor because messages can come from other threads, as in the
        // traceroute test.
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.Messages) {
            for (String[] m : UnityPlayer.Messages) {
                out.add(String.join(" ", m));
            }
        }
        return out;
    }

    private static String gp(String name, String value) throws Exception {
        // The expected message for one event: object GP, method OnGP, and a JSON object holding
        // event_name and event_value.
        return "GP OnGP " + new JSONObject().put("event_name", name).put("event_value", value);
    }

    @Test
    public void gameProtectSendsTokensAndEmulatorAnswerToTheGame() throws Exception {
        // The game gets "1", which says only that the check answered.
        assertTrue(GameProtectSDKManager.ReportRiskInfo("early"));
        assertTrue(GameProtectSDKManager.InitSDK("gp-app", "GP", "OnGP"));
        // Keeps the token from the first init to compare with the first message.
        String first = GameProtect.Token;
        assertTrue(GameProtectSDKManager.SetDeviceInfo("did", "iid"));
        assertTrue(GameProtectSDKManager.SetUserInfo("acc", 7, "role"));
        assertTrue(GameProtectSDKManager.ReportRiskInfo("speed"));
        // A second init with other names still returns true, and the fourth message, a token,
        // still goes to GP and OnGP, so the first init's target is kept.
        assertTrue(GameProtectSDKManager.InitSDK("other", "X", "Y"));

        assertEquals(MobaGameQuickMainApplication.Instance, GameProtect.Config.context);
        // The config uses the registered application and region 1, and SetUserInfo's three values
        // reach the SDK unchanged.
        assertEquals(1, GameProtect.Config.region);
        assertTrue(GameProtect.AntiCheatStarted);
        assertEquals("acc|7|role", GameProtect.AccountId + "|" + GameProtect.ZoneId + "|" + GameProtect.RoleId);
        assertEquals(Arrays.asList("speed"), GameProtect.RiskScenes);
        List<String> sent = sent();
        assertEquals(4, sent.size());
        assertEquals(gp("Token", first), sent.get(0));
        assertEquals(gp("isEmulator", "1"), sent.get(1));
        assertEquals(gp("Token", GameProtect.Token), sent.get(3));
    }

    @Test
    public void trackersRecordInitAndEventsOnlyAfterInit() {
        // Each call before init returns true but records nothing in any SDK.
        assertTrue(GDTActionSDKManager.OnRegister("early"));
        assertTrue(TurboSDKManager.OnRegister());
        assertTrue(VolcengineSDKManager.OnEventRegister("early"));
        assertTrue(ActionUtils.Events.isEmpty() && TurboAgent.Events.isEmpty() && GameReportHelper.Events.isEmpty());

        assertTrue(GDTActionSDKManager.InitSDK("gdt", "client", "wifi"));
        // OnResume after init logs START_APP once.
        GDTActionSDKManager.OnResume();
        GDTActionSDKManager.OnRegister("acc");
        // Purchase values pass through in argument order, ending with the success flag.
        GDTActionSDKManager.OnPurchase("t1", "gem", "alipay", 600, "CNY", "item", 2, true);
        assertEquals(MobaGameQuickMainApplication.Instance, GDTAction.InitContext);
        assertEquals("gdt client wifi true", GDTAction.AppId + " " + GDTAction.ClientId + " "
                + GDTAction.NetworkType + " " + GDTAction.Started);
        assertEquals(Arrays.asList("START_APP"), GDTAction.Actions);
        assertEquals(Arrays.asList("onRegister acc,true", "onPurchase t1,gem,alipay,600,CNY,item,2,true"),
                ActionUtils.Events);

        assertTrue(TurboSDKManager.InitSDK("kw", "Game", "ch1"));
        TurboSDKManager.OnRegister();
        // Pause and resume after init are recorded as onPagePause and onPageResume.
        TurboSDKManager.OnPay(6.5);
        TurboSDKManager.OnPause();
        TurboSDKManager.OnResume();
        assertEquals("kw Game ch1 true", TurboAgent.Config.appId + " " + TurboAgent.Config.appName + " "
                + TurboAgent.Config.appChannel + " " + TurboAgent.Config.enableDebug);
        assertEquals(Arrays.asList("onRegister", "onPay 6.5", "onPagePause", "onPageResume"), TurboAgent.Events);

        assertTrue(VolcengineSDKManager.InitSDK("ve", "Game"));
        VolcengineSDKManager.OnEventRegister("wechat");
        VolcengineSDKManager.OnEventPurchase("gift", "gem", "g1", 3, "alipay", "CNY", true, 30);
        // Init sets the app id and channel, turns IMEI off and auto-tracking on, and switches on
        // encrypted, compressed upload.
        assertEquals("ve Game false true", AppLog.Config.appId + " " + AppLog.Config.channel + " "
                + AppLog.Config.imeiEnable + " " + AppLog.Config.autoTrackEnabled);
        assertTrue(AppLog.EncryptAndCompress);
        assertEquals(Arrays.asList("onEventRegister wechat,true", "onEventPurchase gift,gem,g1,3,alipay,CNY,true,30"),
                GameReportHelper.Events);
    }

    @Test
    public void solarAnswersInitAndAttributionToTheGame() throws Exception {
        SolarSDKManager solar = SolarSDKManager.getInstance();
        // PreInitSDK with only a key answers the game with onInitializationCompleted 0 and then an
        // attribution JSON that carries the key back.
        solar.PreInitSDK("se-key");
        solar.Register("user", "role9", "Hero", "s1", "Server", "10");
        // Register and login take the role id, not the user name, as the account, and the last
        // argument goes into custom properties as level.
        solar.Login("user", "role9", "Hero", "s1", "Server", "10");
        // 600 arrives as 600.0 with currency CNY, which no argument supplies, and the fourth
        // argument becomes subId.
        solar.Purchase("o1", 600, "p1", "sub", "Gems", "alipay");

        List<String> sent = sent();
        assertEquals("SolarEngineManager onInitializationCompleted 0", sent.get(0));
        assertTrue(sent.get(1).startsWith("SolarEngineManager onAttributionSuccess "));
        // A limit of 3 keeps the JSON text whole even if it holds spaces.
        assertEquals("se-key", new JSONObject(sent.get(1).split(" ", 3)[2]).getString("app_key"));
        assertEquals(game, SolarEngineManager.InitContext);
        assertEquals("role9", SolarEngineManager.Account);
        // The attribution also carries the account id and the same distinct id that GetDistinctId
        // returns.
        assertEquals("role9", new JSONObject(solar.GetSolarAttribution()).getString("account_id"));
        assertEquals(solar.GetDistinctId(), new JSONObject(solar.GetSolarAttribution()).getString("distinct_id"));
        List<Object> tracked = SolarEngineManager.Tracked;
        SERegisterEventModel registered = (SERegisterEventModel) tracked.get(0);
        assertEquals("user success 10", registered.registerType + " " + registered.registerStatus + " "
                + registered.customProperties.getString("level"));
        assertEquals("user", ((SELoginEventModel) tracked.get(1)).loginType);
        SEPurchaseEventModel paid = (SEPurchaseEventModel) tracked.get(2);
        assertEquals("o1 600.0 CNY alipay p1 sub", paid.orderId + " " + paid.payAmount + " " + paid.currencyType + " "
                + paid.payType + " " + paid.productId + " " + paid.customProperties.getString("subId"));
    }

    @Test
    public void tapTapShareReportsOnlySuccessToTheGame() throws Exception {
        File image = new File(game.getExternalFilesDir(""), "shot.png");
        new FileWriter(image).append("png").close();
        TapTapShareSDKManager.Init(game);

        // Sharing a missing file ends with result code 3 and sends nothing to the game.
        TapTapShareSDKManager.ShareTapTapImage("t", "c", "tap", new File(image.getParent(), "none.png").getPath());
        assertEquals(3, TapTapShareBuilder.LastShare.resultCode);
        assertTrue(sent().isEmpty());

        TapTapShareSDKManager.ShareTapTapImage("title", "text", "tap", image.getPath());
        // Success sends resultCode 0 to SDKSocialShare, and the image is handed over as a content
        // URI from the app's file provider under external_files.
        assertEquals(Arrays.asList("SDKSocialShare OnTapTapShareResult {\"resultCode\":0}"), sent());
        assertEquals("content://com.privotix.unityplugin.fileprovider/external_files/shot.png",
                TapTapShareBuilder.LastShare.footerImageUrls.get(0).toString());
        assertEquals(game, TapTapShareBuilder.LastShare.activity);
    }

    @Test
    public void permissionRequestIsAnsweredThroughTheGameActivity() {
        // A single name goes out as its own request, and a result of -1 is reported as
        // RequestFailed with name|-1.
        PermissionManager.RequestUserPermissions(game, FINE);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(Arrays.asList(FINE), Arrays.asList(asked.requestedPermissions));
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1});
        assertEquals(Arrays.asList("PermissionManagerPlugin RequestFailed " + FINE + "|-1"), sent());
        assertFalse(PermissionManager.IsPermissionGranted(game, FINE));

        // Two not yet granted are asked together: granting only the first is no success. (A new
        // activity, since this one still holds the request above open.)
        Activity next = Robolectric.buildActivity(MobaGameUnityActivity.class).setup().get();
        // Names are separated by semicolons and requested together.
        PermissionManager.RequestUserPermissions(next, CAMERA + ";" + COARSE);
        asked = shadowOf(next).getLastRequestedPermission();
        assertEquals(Arrays.asList(CAMERA, COARSE), Arrays.asList(asked.requestedPermissions));
        // Only the denied name appears in the failure text, which is the second message overall.
        next.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, -1});
        assertEquals("PermissionManagerPlugin RequestFailed " + COARSE + "|-1", sent().get(1));

        // Application settings open the details screen for the package URI, and notification
        // settings pass the package as EXTRA_APP_PACKAGE.
        PermissionManager.LaunchApplicationSetting(game);
        Intent details = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.privotix.unityplugin",
                details.getAction() + " " + details.getDataString());
        PermissionManager.LaunchNotificationSetting(game);
        assertEquals("com.privotix.unityplugin",
                shadowOf(game).getNextStartedActivity().getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void permissionResultStrings() {
        ShadowAppOpsManager ops = shadowOf(game.getSystemService(AppOpsManager.class));
        int uid = game.getApplicationInfo().uid;
        // MODE_ERRORED makes write-settings count as not granted, so the request opens the system
        // screen for a result.
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, uid, game.getPackageName(), AppOpsManager.MODE_ERRORED);
        PermissionManager.RequestWriteSettingPermission(game);
        Intent settings = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        // The mode becomes allowed before the cancelled result arrives, and the success message
        // follows the re-checked mode, not the result code.
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, uid, game.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(game).receiveResult(settings, Activity.RESULT_CANCELED, null);

        // Both names already granted: success for both is reported at once, joined by semicolons.
        shadowOf(game.getApplication()).grantPermissions(CAMERA, CALENDAR);
        PermissionManager.RequestUserPermissions(game, CAMERA + ";" + CALENDAR);
        // An empty list reports RequestFailed with an empty name.
        PermissionManager.RequestUserPermissions(game, "");
        // With rationale on and COARSE flagged for it, the three-name request reports
        // ShowRationale for COARSE.
        PermissionManager.SetShowRationale(true);
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(COARSE, true);
        PermissionManager.RequestUserPermissions(game, CAMERA + ";" + COARSE + ";" + FINE);
        // RequestPermissionsAfterShowRationale then asks for COARSE; of the two answers to that
        // request, only the first, a grant, produces a message.
        PermissionManager.RequestPermissionsAfterShowRationale(game, COARSE);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1});

        assertEquals(Arrays.asList(
                "PermissionManagerPlugin RequestSuccess android.permission.WRITE_SETTINGS|0",
                "PermissionManagerPlugin RequestSuccess " + CAMERA + "|0;" + CALENDAR + "|0",
                "PermissionManagerPlugin RequestFailed |-1",
                "PermissionManagerPlugin ShowRationale " + COARSE + "|-1",
                "PermissionManagerPlugin RequestSuccess " + COARSE + "|0"), sent());
    }

    @Test
    public void tracerouteToLocalhostReportsHopsAndFinish() throws Exception {
        TracRoute trace = new TracRoute();
        trace.UnityMessageObj = "Net";
        trace.StartTrac("127.0.0.1", 3);
        // Polls until the finish message, whose text is empty.
        await(() -> sent().contains("Net OnTraceFinished "));
        List<String> sent = sent();
        assertEquals(3, sent.size());
        for (int hop = 0; hop < 2; hop++) {
            JSONObject info = new JSONObject(sent.get(hop).substring("Net OnTraceRtInfo ".length()));
            assertEquals(hop == 0 ? 1 : 3, info.getInt("ttl"));
            assertEquals("127.0.0.1", info.getString("ip"));
            assertEquals(3, info.getJSONArray("time").length());
        }
        assertEquals("Net OnTraceFinished ", sent.get(2));

        // A second trace on the same instance starts again at the first hop.
        UnityPlayer.Messages.clear();
        trace.StartTrac("127.0.0.1", 3);
        await(() -> sent().contains("Net OnTraceFinished "));
        // After clearing, the first hop is again ttl 1, so each trace on an instance begins at the
        // first hop.
        assertEquals(1, new JSONObject(sent().get(0).substring("Net OnTraceRtInfo ".length())).getInt("ttl"));
    }

    private static long logged(String prefix) {
        // Counts lines logged under the SDKLogUtil tag that begin with the prefix.
        return ShadowLog.getLogsForTag("SDKLogUtil").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    @Test
    public void stateLogPostsItsJsonThroughALocalProxyOnly() throws Exception {
        // The POST goes to a closed local port as https proxy, so its host is never resolved or reached.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // These standard properties route HTTPS connections through that port, so the connection
        // is refused locally.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            // Each ping is sent asynchronously, and the test waits for its connection error before
            // sending the next, so the two posts do not overlap.
            SDKLogUtil.SendPingInit("dev1", SDKLogUtil.SDKState.Succeed, "");
            await(() -> logged("SendHttpPost Error:java.net.ConnectException") >= 1);
            SDKLogUtil.SendPingLogin("dev2", SDKLogUtil.SDKState.Succeed, "");
            await(() -> logged("SendHttpPost Error:java.net.ConnectException") >= 2);
        } finally {
            // Cleared in finally so the proxy setting cannot reach later tests.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // Each posted JSON carries the tag and the state name joined with a fixed success text by
        // " ; ".
        assertEquals(1, logged("SendHttpPost: {\"tag\":\"dev1\",\"data\":\"Succeed ; Init Success\"}"));
        assertEquals(1, logged("SendHttpPost: {\"tag\":\"dev2\",\"data\":\"Succeed ; Login Success\"}"));
        assertEquals(2, logged("SendHttpPost Error:java.net.ConnectException"));
    }

    @Test
    public void activityLookupsAndAssetOffsets() throws Exception {
        // GetActivity finds the game activity created in setUp.
        assertEquals(game, QuickSdkManager.GetActivity());
        GoogleLocationUtil.InitGoogleLocation(game, "Loc", "OnLoc");
        // Requesting a location sends nothing to the game here.
        GoogleLocationUtil.requestLocation();
        assertTrue(sent().isEmpty());
        ZGFSUtil.Init(game);
        // A missing asset gives -1, and so does version/android/version.xml.
        assertEquals(-1, ZGFSUtil.GetAssetOffset("missing.bin"));
        assertEquals(-1, ZGFSUtil.GetAssetOffset("version/android/version.xml"));
        Properties config = new Properties();
        // Robolectric's test_config.properties names the resource APK built for the tests, which
        // is the file the offset points into.
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        try (RandomAccessFile apk = new RandomAccessFile(config.getProperty("android_resource_apk"), "r")) {
            byte[] stored = new byte[4];
            // Four bytes at the offset must be the asset's own text, so the offset points at the
            // asset's stored bytes inside the APK.
            apk.seek(ZGFSUtil.GetAssetOffset("testdata/zgfs.png"));
            apk.readFully(stored);
            assertEquals("zgfs", new String(stored));
        }
    }
}
