// Stand-in for the Adjust ad-attribution provider (its SDK is not part of this build): what AnalyticsManager
// reaches by reflection; the shared body is AttributionStandIn.
package com.weltara.sdk.analytics.adjust;

import android.content.Context;

import com.weltara.sdk.analytics.base.AnalyticsType;
import com.weltara.sdk.analytics.standin.AttributionStandIn;

import java.util.HashMap;

public class AdjustAnalytics extends AttributionStandIn {
    private static AdjustAnalytics mInstance;

    public static AdjustAnalytics getInstance() {
        if (mInstance == null) {
            mInstance = new AdjustAnalytics();
        }
        return mInstance;
    }

    private AdjustAnalytics() {
        super(AnalyticsType.adjust);
    }

    // Declared here: AnalyticsManager looks init up on the provider class itself.
    public void init(Context context, HashMap<String, Object> parameters) {
        startSession(context, parameters);
    }
}
