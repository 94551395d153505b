/*
 * Callbacks that tell, for each provider type, whether session and event tracking succeeded or
 * failed, and when attribution changed.
 */
package com.weltara.sdk.analytics.base;

/**
 * Provider callbacks; parameters is a JSON object string.
 */
public interface IAnalyticsListener {
    void onSessionTrackingSucceeded(AnalyticsType type, String parameters);

    void onSessionTrackingFailed(AnalyticsType type, String parameters);

    void onEventTrackingSucceeded(AnalyticsType type, String parameters);

    void onEventTrackingFailed(AnalyticsType type, String parameters);

    void onAttributionChanged(AnalyticsType type, String parameters);
}
