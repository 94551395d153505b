package com.weltara.sdk.analytics.base;

/**
 * The analytics providers AnalyticsManager knows. The constant name is the lower-case type name
 * looked up by the manager; the provider class is
 * com.weltara.sdk.analytics.<getName()>.<getClazzName()>.
 */
public enum AnalyticsType {
    adjust("adjust", "AdjustAnalytics"),
    facebookads("facebookads", "FacebookAdsAnalytics");

    private final String mName;
    private final String mClazzName;

    AnalyticsType(String name, String clazzName) {
        mName = name;
        mClazzName = clazzName;
    }

    public String getName() {
        return mName;
    }

    public String getClazzName() {
        return mClazzName;
    }
}
