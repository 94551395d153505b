package com.weltara.sdk.analytics.base;

import java.util.HashMap;

/**
 * An analytics provider as AnalyticsManager drives it. Each provider also declares
 * getInstance() and init(Context, HashMap), which the manager finds by reflection.
 */
public abstract class AnalyticsBase {

    public abstract void setExtraParams(HashMap<String, Object> parameters);

    public abstract void setUserInfo(HashMap<String, Object> userInfo);

    public abstract void trackEvent(String eventToken, HashMap<String, Object> parameters);

    public abstract void resume();

    public abstract void pause();

    public abstract void destroy();
}
