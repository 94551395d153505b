// Stand-in for the Facebook ads attribution provider (its SDK is not part of this build): what AnalyticsManager
// reaches by reflection; the shared body is AttributionStandIn.
package com.weltara.sdk.analytics.facebookads;

import android.content.Context;

import com.weltara.sdk.analytics.base.AnalyticsType;
import com.weltara.sdk.analytics.standin.AttributionStandIn;

import java.util.HashMap;

public class FacebookAdsAnalytics extends AttributionStandIn {
    private static FacebookAdsAnalytics mInstance;

    public static FacebookAdsAnalytics getInstance() {
        if (mInstance == null) {
            mInstance = new FacebookAdsAnalytics();
        }
        return mInstance;
    }

    private FacebookAdsAnalytics() {
        super(AnalyticsType.facebookads);
    }

    // Declared here: AnalyticsManager looks init up on the provider class itself.
    public void init(Context context, HashMap<String, Object> parameters) {
        startSession(context, parameters);
    }
}
