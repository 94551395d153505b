// Stand-in for the ad-attribution providers' SDKs (not part of this build): the shared body of the
// adjust and facebookads stand-ins. It keeps what it was given and answers through the
// IAnalyticsListener: session tracked on init (failed without a context), event tracked on
// trackEvent (failed before init), each with JSON built from its input.
package com.weltara.sdk.analytics.standin;

import android.content.Context;
import android.content.Intent;

import com.weltara.sdk.analytics.base.AnalyticsBase;
import com.weltara.sdk.analytics.base.AnalyticsType;
import com.weltara.sdk.analytics.base.IAnalyticsListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class AttributionStandIn extends AnalyticsBase {
    private final AnalyticsType mType;
    private IAnalyticsListener mListener;

    public boolean Debug;
    public HashMap<String, Object> InitParams;
    public HashMap<String, Object> ExtraParams;
    public HashMap<String, Object> UserInfo;
    // "<eventToken> <parameters JSON>" per trackEvent.
    public final List<String> Events = Collections.synchronizedList(new ArrayList<String>());
    // "resume", "pause", "destroy" in call order.
    public final List<String> Lifecycle = Collections.synchronizedList(new ArrayList<String>());
    public final List<Intent> Received = Collections.synchronizedList(new ArrayList<Intent>());

    protected AttributionStandIn(AnalyticsType type) {
        mType = type;
    }

    public void setDebug(boolean isDebug) {
        Debug = isDebug;
    }

    public void setListener(IAnalyticsListener listener) {
        mListener = listener;
    }

    // The body of the providers' own declared init(Context, HashMap).
    protected void startSession(Context context, HashMap<String, Object> parameters) {
        InitParams = parameters;
        HashMap<String, Object> answer = new HashMap<String, Object>(parameters);
        answer.put("analytics_type", mType.getName());
        if (context != null) {
            answer.put("package_name", context.getPackageName());
        }
        if (mListener == null) {
            return;
        }
        if (context == null) {
            mListener.onSessionTrackingFailed(mType, new JSONObject(answer).toString());
        } else {
            mListener.onSessionTrackingSucceeded(mType, new JSONObject(answer).toString());
        }
    }

    public void onReceive(Context context, Intent intent) {
        Received.add(intent);
    }

    @Override
    public void setExtraParams(HashMap<String, Object> parameters) {
        ExtraParams = parameters;
    }

    @Override
    public void setUserInfo(HashMap<String, Object> userInfo) {
        UserInfo = userInfo;
    }

    @Override
    public void trackEvent(String eventToken, HashMap<String, Object> parameters) {
        JSONObject params = parameters == null ? new JSONObject() : new JSONObject(parameters);
        Events.add(eventToken + " " + params);
        HashMap<String, Object> answer = new HashMap<String, Object>();
        answer.put("event_token", eventToken);
        answer.put("parameters", params);
        if (mListener == null) {
            return;
        }
        if (InitParams == null) {
            mListener.onEventTrackingFailed(mType, new JSONObject(answer).toString());
        } else {
            mListener.onEventTrackingSucceeded(mType, new JSONObject(answer).toString());
        }
    }

    @Override
    public void resume() {
        Lifecycle.add("resume");
    }

    @Override
    public void pause() {
        Lifecycle.add("pause");
    }

    @Override
    public void destroy() {
        Lifecycle.add("destroy");
    }
}
