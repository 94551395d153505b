/*
 * Robolectric tests for AnalyticsManager, which routes init, event, user-info, lifecycle and
 * install-referrer calls by provider name to the AdjustAnalytics or FacebookAdsAnalytics
 * singletons or to native methods, and relays provider callbacks to listeners and, when enabled,
 * to native code. setUp drops the manager singleton by reflection and clears what the provider
 * singletons recorded, so each test starts from a new manager. Native calls are read through
 * TestSupport.recorded from an offset, because that record is shared across tests.
 */
package com.weltara.sdk.analytics;

import static com.privotix.unityplugin.TestSupport.recorded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.weltara.sdk.analytics.adjust.AdjustAnalytics;
import com.weltara.sdk.analytics.base.AnalyticsType;
import com.weltara.sdk.analytics.base.IAnalyticsListener;
import com.weltara.sdk.analytics.facebookads.FacebookAdsAnalytics;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {
    private AnalyticsManager analytics;

    @Before
    public void setUp() throws Exception {
        // Clearing the private static mInstance makes getInstance build a new manager, dropping
        // listeners and init state from earlier tests.
        Field instance = AnalyticsManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdjustAnalytics adjust = AdjustAnalytics.getInstance();
        // The providers are singletons of their own and outlive the manager, so their recorded
        // inputs are reset separately.
        adjust.InitParams = adjust.ExtraParams = adjust.UserInfo = null;
        adjust.Events.clear();
        adjust.Lifecycle.clear();
        adjust.Received.clear();
        FacebookAdsAnalytics.getInstance().InitParams = null;
        FacebookAdsAnalytics.getInstance().Received.clear();
        analytics = AnalyticsManager.getInstance();
    }

    @Test
    public void eventsReachTheProviderOrTheNativeSideAndCallbacksAreRelayed() throws Exception {
        // recorded(0) lists everything recorded so far; its size is the offset that limits later
        // reads to this test's lines.
        int start = recorded(0).size();
        final List<String> heard = new ArrayList<>();
        IAnalyticsListener listener = new IAnalyticsListener() {
            public void onSessionTrackingSucceeded(AnalyticsType t, String p) { heard.add("session " + p); }
            public void onSessionTrackingFailed(AnalyticsType t, String p) { heard.add("sessionFailed " + p); }
            public void onEventTrackingSucceeded(AnalyticsType t, String p) { heard.add("event " + p); }
            public void onEventTrackingFailed(AnalyticsType t, String p) { heard.add("eventFailed " + p); }
            public void onAttributionChanged(AnalyticsType t, String p) { heard.add("attribution " + p); }
        };
        analytics.addListener(listener);
        // The listener is added twice, yet heard ends with exactly two entries (one session, one
        // event), so a duplicate add does not double delivery.
        analytics.addListener(listener);
        // With native listening on, each relayed callback also shows up as a nativeOnEventCallback
        // line with provider, method and payload.
        analytics.setNativeListen(true);
        analytics.init("Adjust", "{\"app_token\":\"t1\"}");
        // The three-argument form with provider "adjust" goes to Adjust's Events. The two- and
        // one-argument forms go to nativeTrackEvent instead, with missing params sent as "{}".
        analytics.trackEvent("adjust", "tok", "{\"a\":1}");
        analytics.trackEvent("level_up", "{\"lv\":3}");
        analytics.trackEvent("start");
        analytics.setUserInfo("{\"uid\":\"u1\"}");
        // Pause true, pause false and quit reach Adjust as pause, resume and destroy, in that
        // order.
        analytics.onApplicationPause(true);
        analytics.onApplicationPause(false);
        analytics.onApplicationQuit();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
        // The referrer broadcast is handed to both providers, as the last two asserts check.
        analytics.onReceive(RuntimeEnvironment.getApplication(), referrer);

        assertEquals(2, heard.size());
        // The session payload merges the init app_token with the provider type and the app's
        // package name.
        JSONObject session = new JSONObject(heard.get(0).substring("session ".length()));
        assertEquals("t1 adjust com.privotix.unityplugin", session.getString("app_token") + " "
                + session.getString("analytics_type") + " " + session.getString("package_name"));
        String event = heard.get(1).substring("event ".length());
        assertEquals("tok", new JSONObject(event).getString("event_token"));
        assertEquals(Arrays.asList("tok {\"a\":1}"), AdjustAnalytics.getInstance().Events);
        // substring(8) strips "session ", the length of that prefix, leaving the payload relayed
        // natively.
        assertEquals(Arrays.asList("nativeOnEventCallback adjust onSessionTrackingSucceeded " + heard.get(0).substring(8),
                "nativeOnEventCallback adjust onEventTrackingSucceeded " + event,
                "nativeTrackEvent level_up {\"lv\":3}", "nativeTrackEvent start {}"), recorded(start));
        assertEquals("u1", AdjustAnalytics.getInstance().UserInfo.get("uid"));
        assertEquals(Arrays.asList("pause", "resume", "destroy"), AdjustAnalytics.getInstance().Lifecycle);
        assertEquals(Arrays.asList(referrer), AdjustAnalytics.getInstance().Received);
        assertEquals(Arrays.asList(referrer), FacebookAdsAnalytics.getInstance().Received);
    }

    @Test
    public void providersByTypeNameAndAdjustGetsFacebookadsParameters() {
        analytics.init("mixpanel", "{\"k\":\"v\"}");
        // Mixpanel is not a known provider, and Adjust without an app_token is not made available.
        analytics.init("adjust", "{}");
        assertFalse(analytics.isAvailable("mixpanel"));
        assertFalse(analytics.isAvailable("adjust"));

        analytics.init("FacebookAds", "{\"fb_app_id\":\"123\"}");
        assertTrue(analytics.isAvailable("facebookads"));
        // A second Adjust init is ignored: InitParams keeps t1. Names match in any case, as
        // "FacebookAds" and "ADJUST" show.
        analytics.init("adjust", "{\"app_token\":\"t1\"}");
        analytics.init("adjust", "{\"app_token\":\"t2\"}");
        assertTrue(analytics.isAvailable("ADJUST"));
        assertEquals("t1", AdjustAnalytics.getInstance().InitParams.get("app_token"));
        // Because FacebookAds was initialised first, Adjust receives its parameters as
        // ExtraParams.
        assertEquals("123", AdjustAnalytics.getInstance().ExtraParams.get("fb_app_id"));
    }
}
