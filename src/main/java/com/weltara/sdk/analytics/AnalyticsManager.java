/*
 * Sends analytics work from the host app to provider classes loaded by reflection and to a native
 * library. A lazily created singleton keeps a map from provider name to instance, and init fills
 * that map. setUserInfo, trackEvent with a type and the lifecycle calls reach only the providers
 * in that map. Provider callbacks arrive through one shared listener built in initListener, which
 * passes them to the registered listeners and, when native listening is on, to native code. Plain
 * trackEvent by event name skips the providers and goes straight to native code.
 */
package com.weltara.sdk.analytics;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weltara.sdk.analytics.base.AnalyticsBase;
import com.weltara.sdk.analytics.base.AnalyticsType;
import com.weltara.sdk.analytics.base.IAnalyticsListener;
import com.weltara.sdk.tools.ContextUtil;
import com.weltara.sdk.tools.JsonUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";

    /**
     * Created on the first getInstance call; every field below belongs to this one instance.
     */
    private static AnalyticsManager mInstance = null;

    /**
     * Gates most of the logging here, and init passes it to each provider's setDebug; changing it
     * later does not reach providers that are already initialized.
     */
    private boolean mDebug = false;

    /**
     * Taken from ContextUtil during the first init that passes its argument checks, then reused
     * for every provider's init.
     */
    private Context mContext = null;

    /**
     * The single forwarding listener built by initListener and given to every provider that
     * exposes setListener.
     */
    private IAnalyticsListener mAnalyticsListener = null;
    /**
     * Provider instances keyed by AnalyticsType.getName(). An entry is added only after the
     * provider's init call returns, and nothing in this class removes entries.
     */
    private Map<String, AnalyticsBase> mAnalytics = null;

    /**
     * Raw init parameters for each provider name, kept so that setAdjustParams can pass one
     * provider's parameters to another.
     */
    private Map<String, HashMap<String, Object>> mAnalyticsParams = null;

    /**
     * External listeners that receive every provider callback. The list is read when a callback
     * fires, so a listener added after a provider was initialized still gets that provider's later
     * callbacks.
     */
    private List<IAnalyticsListener> mAnalyticsListeners = null;

    /**
     * Off by default: until setNativeListen(true) is called, nativeOnEvent drops every callback
     * instead of passing it to native code.
     */
    private boolean mIsNativeListen = false;

    private AnalyticsManager() {
        try {
            // Both native methods at the end of this class come from this library. If loading
            // fails, the error is only logged and each later native call throws, which the callers
            // catch.
            System.loadLibrary("MufSDK");
        } catch (Throwable e) {
            Log.e(TAG, "loadLibrary, MufSDK, Throwable: " + e.toString());
        }

        // Both maps are created here and never reassigned, so later code can use them without a
        // null check.
        if (null == mAnalytics) {
            mAnalytics = new HashMap<String, AnalyticsBase>();
        }
        if (null == mAnalyticsParams) {
            mAnalyticsParams = new HashMap<String, HashMap<String, Object>>();
        }
    }

    public static AnalyticsManager getInstance() {
        if (null == mInstance) {
            mInstance = new AnalyticsManager();
        }
        return mInstance;
    }

    public void setDebug(final boolean isDebug) {
        mDebug = isDebug;
    }

    /**
     * Ignores null and any listener already present by equals, so each listener is notified once
     * per callback.
     */
    public void addListener(final IAnalyticsListener listener) {
        if (null == listener) {
            return;
        }

        if (null == mAnalyticsListeners) {
            mAnalyticsListeners = new ArrayList<IAnalyticsListener>();
        } else if (mAnalyticsListeners.contains(listener)) {
            return;
        }

        try {
            mAnalyticsListeners.add(listener);
        } catch (Throwable e) {
            if (mDebug) {
                Log.e(TAG, "addListener, Throwable: " + e.toString());
            }
        }
    }

    public void removeListener(final IAnalyticsListener listener) {
        if (null == listener) {
            return;
        }
        if (null == mAnalyticsListeners) {
            return;
        }
        try {
            mAnalyticsListeners.remove(listener);
        } catch (Throwable e) {
            if (mDebug) {
                Log.e(TAG, "removeListener, Throwable: " + e.toString());
            }
        }
    }

    public void setNativeListen(final boolean isListen) {
        if (mDebug) {
            Log.d(TAG, "setNativeListen, isListen: " + isListen);
        }
        mIsNativeListen = isListen;
    }

    /**
     * Turns the JSON object text into a map with JsonUtil and the name into an AnalyticsType, then
     * calls the typed init. Null or empty inputs return early, and any parse or lookup error is
     * caught and only logged.
     */
    public void init(final String analyticsType, final String parametersJsonStr) {
        if ((null == analyticsType) || analyticsType.isEmpty()) {
            if (mDebug) {
                Log.e(TAG, "init, analyticsType is null or empty");
            }
            return;
        }

        if ((null == parametersJsonStr) || parametersJsonStr.isEmpty()) {
            if (mDebug) {
                Log.e(TAG, "init, parametersJsonStr is null or empty");
            }
            return;
        }

        try {
            HashMap<String, Object> parameters = null;
            final JSONObject json = new JSONObject(parametersJsonStr);
            parameters = JsonUtil.jsonToHashMap(json);

            // Enum.valueOf needs the exact constant name, so this matches only constants declared
            // in lower case. An unknown name throws IllegalArgumentException, which is caught
            // below, and nothing is initialized.
            final AnalyticsType type = Enum.valueOf(AnalyticsType.class, analyticsType.toLowerCase());
            init(type, parameters);
        } catch (Throwable e) {
            if (mDebug) {
                Log.e(TAG, "init, Throwable: " + e.toString());
            }
        }
    }

    /**
     * Initializes at most one provider per type name; a type already initialized is skipped, even
     * with different parameters. The implementation class is
     * com.weltara.sdk.analytics.<getName()>.<getClazzName()>, so both values must match the package
     * and class name exactly.
     */
    public void init(final AnalyticsType analyticsType, final HashMap<String, Object> parameters) {
        if (null == analyticsType) {
            if (mDebug) {
                Log.e(TAG, "init, analyticsType is null");
            }
            return;
        }

        // An empty map counts as invalid, so a provider that needs no settings still needs at
        // least one key.
        if ((null == parameters) || parameters.isEmpty()) {
            if (mDebug) {
                Log.e(TAG, "init, parameters is null or empty");
            }
            return;
        }

        // This line logs the full parameter map even when mDebug is off.
        Log.d(TAG, "AnalyticsManager.init2: " + analyticsType + "," + parameters.toString());
        if (null == mContext) {
            mContext = ContextUtil.getApplicationContext();
        }

        final String type = analyticsType.getName();
        if (mAnalytics.containsKey(type)) {
            if (mDebug) {
                Log.w(TAG, "init, type: " + type + " is inited");
            }
            return;
        }

        Method method = null;
        Class<?> c = null;
        final String clazz = analyticsType.getClazzName();
        if (mDebug) {
            Log.w(TAG, "analyticsType,start: " + clazz);

        }
        try {
            // The implementation class is resolved by reflection from the analytics type
            c = Class.forName("com.weltara.sdk.analytics." + type + "." + clazz);
            Object obj = null;

            // getDeclaredMethod throws instead of returning null, so a class without its own
            // getInstance goes to the outer catch and is not initialized. The newInstance fallback
            // runs only when getInstance returns null. Because getInstance is static, the receiver
            // passed to invoke is ignored.
            method = c.getDeclaredMethod("getInstance");
            if (null != method) {
                obj = method.invoke(c);
            }

            if (null == obj) {
                obj = c.newInstance();
            }

            // Optional hook: getMethod also finds inherited public methods, and a missing or
            // failing setDebug is caught here so initialization continues.
            try {
                method = c.getMethod("setDebug", boolean.class);
                if (null != method) {
                    method.invoke(obj, mDebug);
                }
            } catch (Throwable e) {
                if (mDebug) {
                    Log.e(TAG, "init, setDebug, Throwable: " + e.toString());
                }
            }

            try {
                method = c.getMethod("setListener", IAnalyticsListener.class);
                if (null != method) {

                    // Builds the shared listener only once some provider actually exposes
                    // setListener; later providers get the same instance.
                    initListener();

                    method.invoke(obj, mAnalyticsListener);

                }
            } catch (Throwable e) {
                if (mDebug) {
                    Log.e(TAG, "init, setListener, Throwable: " + e.toString());
                }
            }

            // init must be declared on the provider class itself with exactly (Context, HashMap).
            // If it is missing or throws, the provider stays out of both maps and a later init of
            // the same type tries again.
            method = c.getDeclaredMethod("init", Context.class, HashMap.class);
            method.invoke(obj, mContext, parameters);
            // The provider is recorded only after its init returns, and the containsKey check
            // above relies on this to skip repeat initialization.
            mAnalytics.put(type, (AnalyticsBase) obj);
            mAnalyticsParams.put(type, parameters);

            // Runs after every successful init, so adjust and facebookads can be initialized in
            // either order; whichever of the two comes second triggers the hand-off.
            setAdjustParams();
        } catch (Throwable e) {
            if (mDebug) {
                Log.e(TAG, "init, can not init: " + type + ", from: " + clazz + ", Throwable: " + e.toString());
            }
        }
    }

    // Hands the facebookads init parameters to adjust once both are initialized
    private void setAdjustParams() {
        // The keys are literal names, so they have to equal the getName() values of those two
        // types.
        if (mAnalytics == null || mAnalyticsParams == null) {
            return;
        }

        try {
            // Example: init adjust, then facebookads. The first call returns here because
            // facebookads has no stored parameters yet. The second call finds both and passes the
            // facebookads parameter map to adjust.setExtraParams.
            if (!mAnalytics.containsKey("adjust") || !mAnalyticsParams.containsKey("facebookads")) {
                return;
            }

            AnalyticsBase adjust = mAnalytics.get("adjust");
            HashMap<String, Object> fb = mAnalyticsParams.get("facebookads");
            adjust.setExtraParams(fb);
            // This line logs even when mDebug is off.
            Log.w(TAG, "setAdjustParams: " + fb);
        } catch (Throwable e) {
            if (mDebug) {
                Log.e(TAG, "setAdjustParams, Throwable: " + e.toString());
            }
        }
    }


    /**
     * Parses the JSON once and passes the same map to every initialized provider. A provider that
     * throws is skipped without any log, so the rest still receive the map.
     */
    public void setUserInfo(final String userInfoJson) {
        if ((null == userInfoJson) || userInfoJson.isEmpty()) {
            if (mDebug) {
                Log.e(TAG, "setUserinfo, parameters is null or empty");
            }
            return;
        }

        if (null != mAnalytics) {
            try {
                HashMap<String, Object> parameters = null;
                final JSONObject json = new JSONObject(userInfoJson);
                parameters = JsonUtil.jsonToHashMap(json);

                for (final AnalyticsBase value : mAnalytics.values()) {
                    if (null != value) {
                        try {
                            value.setUserInfo(parameters);
                        } catch (final Throwable e) {
                        }
                    }
                }
            } catch (Throwable e) {
                if (mDebug) {
                    Log.e(TAG, "setUserinfo, Throwable: " + e.toString());
                }
            }
        }
    }

    /**
     * Lower-cases the name before the lookup, so "Adjust" matches an entry keyed "adjust". A type
     * counts as available only after its init has completed.
     */
    public boolean isAvailable(final String analyticsType) {
        if ((null != analyticsType) && !analyticsType.isEmpty()) {
            if (mAnalytics.containsKey(analyticsType.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes null parameters, which the two-argument overload turns into "{}".
     */
    public void trackEvent(final String eventName) {
        if ((null == eventName) || eventName.isEmpty()) {
            Log.e(TAG, "trackEvent 1, eventName is null or empty");
            return;
        }
        trackEvent(eventName, null);
    }

    /**
     * Sends the event by name to native code only, not to the providers in mAnalytics. Missing
     * parameters become "{}", and a failed native call, such as one made when the library did not
     * load, is caught. Errors about the event name are logged even when mDebug is off.
     */
    public void trackEvent(final String eventName, final String parametersJsonStr) {
        if ((null == eventName) || eventName.isEmpty()) {
            Log.e(TAG, "trackEvent 2, eventName is null or empty");
            return;
        }

        String strJson = parametersJsonStr;
        if ((null == strJson) || strJson.isEmpty()) {
            strJson = "{}";
        }
        try {
            nativeTrackEvent(eventName, strJson);
        } catch (Throwable e) {
            if (mDebug) {
                Log.e(TAG, "trackEvent, nativeTrackEvent, Throwable: " + e.toString());
            }
        }
    }

    /**
     * Sends one event to a single provider chosen by name, passing eventToken through unchanged.
     */
    public void trackEvent(final String analyticsType, final String eventToken, final String parametersJsonStr) {
        if ((null == analyticsType) || analyticsType.isEmpty()) {
            if (mDebug) {
                Log.e(TAG, "trackEvent, analyticsType is null or empty");
            }
            return;
        }

        if ((null == eventToken) || eventToken.isEmpty()) {
            if (mDebug) {
                Log.e(TAG, "trackEvent, eventToken is null or empty");
            }
            return;
        }

        String strJson = parametersJsonStr;
        if ((null == strJson) || strJson.isEmpty()) {
            strJson = "{}";
        }
        HashMap<String, Object> parameters = null;
        // If the JSON cannot be parsed, parameters stays null and the event is still sent, only
        // without parameters.
        try {
            final JSONObject data = new JSONObject(strJson);
            parameters = JsonUtil.jsonToHashMap(data);
        } catch (Throwable e) {
            if (mDebug) {
                Log.e(TAG, "trackEvent, Throwable: " + e.toString());
            }
        }
        try {
            trackEvent(analyticsType, eventToken, parameters);
        } catch (Throwable e) {
            if (mDebug) {
                Log.e(TAG, "trackEvent, Throwable: " + e.toString());
            }
        }
    }

    private void trackEvent(final String analyticsType, final String eventToken,
            final HashMap<String, Object> parameters) {
        if ((null == analyticsType) || analyticsType.isEmpty()) {
            if (mDebug) {
                Log.e(TAG, "trackEvent, analyticsType is null or empty");
            }
            return;
        }

        if ((null == eventToken) || eventToken.isEmpty()) {
            if (mDebug) {
                Log.e(TAG, "trackEvent, eventToken is null or empty");
            }
            return;
        }
        try {
            // The name is lower-cased as in isAvailable; an unknown or uninitialized type is
            // ignored without any log.
            final AnalyticsBase analytics = mAnalytics.get(analyticsType.toLowerCase());
            if (null != analytics) {
                analytics.trackEvent(eventToken, parameters);
            }
        } catch (Throwable e) {
            if (mDebug) {
                Log.e(TAG, "trackEvent, Throwable: " + e.toString());
            }
        }
    }

    /**
     * Unlike the other broadcasts, this reaches every AnalyticsType, initialized or not. Each
     * class is looked up and its instance obtained as in init, then its public onReceive(Context,
     * Intent) is called if it has one. A type whose class is absent or lacks getInstance is
     * skipped through the outer catch; a missing onReceive is skipped through the inner one.
     */
    public void onReceive(final Context context, final Intent intent) {
        final AnalyticsType[] types = AnalyticsType.values();
        for (final AnalyticsType analyticsType : types) {
            final String type = analyticsType.getName();
            final String clazz = analyticsType.getClazzName();
            try {
                Class<?> c;
                Method method;
                c = Class.forName("com.weltara.sdk.analytics." + type + "." + clazz);
                Object obj = null;
                method = c.getDeclaredMethod("getInstance");
                if (null != method) {
                    obj = method.invoke(c);
                }
                if (null == obj) {
                    obj = c.newInstance();
                }
                try {
                    method = c.getMethod("onReceive", new Class[] {
                            Context.class, Intent.class
                    });
                    if (null != method) {
                        method.invoke(obj, context, intent);
                    }
                } catch (Throwable e) {
                    if (mDebug) {
                        Log.e(TAG, "onReceive, Throwable: " + e.toString());
                    }
                }
            } catch (Throwable e) {
                if (mDebug) {
                    Log.e(TAG, "onReceive, Throwable: " + e.toString());
                }
            }
        }
    }

    /**
     * true pauses every initialized provider and false resumes them.
     */
    public void onApplicationPause(final boolean isPause) {
        if (isPause) {
            pause();
        } else {
            resume();
        }
    }

    public void onApplicationQuit() {
        destroy();
    }

    /**
     * These lifecycle loops catch nothing, unlike setUserInfo, so an exception from one provider
     * ends the loop and reaches the caller.
     */
    public void resume() {
        if (null != mAnalytics) {
            for (final AnalyticsBase value : mAnalytics.values()) {
                if (null != value) {
                    value.resume();
                }
            }
        }
    }

    public void pause() {
        if (null != mAnalytics) {
            for (final AnalyticsBase value : mAnalytics.values()) {
                if (null != value) {
                    value.pause();
                }
            }
        }
    }

    /**
     * Providers stay in mAnalytics after destroy, so a later init of the same type is still
     * skipped as already initialized.
     */
    public void destroy() {
        if (null != mAnalytics) {
            for (final AnalyticsBase value : mAnalytics.values()) {
                if (null != value) {
                    value.destroy();
                }
            }
        }
    }

    /**
     * Builds the one listener shared by all providers, and each of its five callbacks follows the
     * same steps. Null or empty parameters become "{}". Every registered listener is then called
     * in list order, each inside its own try, so one failure does not stop the rest. Finally the
     * same data goes to nativeOnEvent, with the callback's method name as a string.
     */
    private void initListener() {
        if (null == mAnalyticsListener) {
            mAnalyticsListener = new IAnalyticsListener() {
                @Override
                public void onSessionTrackingSucceeded(final AnalyticsType type, final String parameters) {
                    String content = parameters;
                    if ((null == content) || content.isEmpty()) {
                        content = "{}";
                    }
                    if (null != mAnalyticsListeners) {
                        for (int index = 0; index < mAnalyticsListeners.size() ; index ++) {
                            try {
                                mAnalyticsListeners.get(index).onSessionTrackingSucceeded(type, content);
                            } catch (Throwable e) {
                                if (mDebug) {
                                    Log.e(TAG, "onSessionTrackingSucceeded, Throwable: " + e.toString());
                                }
                            }
                        }
                    }
                    // The literal string is what identifies the callback to native code, alongside
                    // the provider name.
                    nativeOnEvent(type.getName(), "onSessionTrackingSucceeded", content);
                }

                @Override
                public void onSessionTrackingFailed(final AnalyticsType type, final String parameters) {
                    String content = parameters;
                    if ((null == content) || content.isEmpty()) {
                        content = "{}";
                    }
                    if (null != mAnalyticsListeners) {
                        for (int index = 0; index < mAnalyticsListeners.size() ; index ++) {
                            try {
                                mAnalyticsListeners.get(index).onSessionTrackingFailed(type, content);
                            } catch (Throwable e) {
                                if (mDebug) {
                                    Log.e(TAG, "onSessionTrackingFailed, Throwable: " + e.toString());
                                }
                            }
                        }
                    }
                    nativeOnEvent(type.getName(), "onSessionTrackingFailed", content);
                }

                @Override
                public void onEventTrackingSucceeded(final AnalyticsType type, final String parameters) {
                    String content = parameters;
                    if ((null == content) || content.isEmpty()) {
                        content = "{}";
                    }
                    if (null != mAnalyticsListeners) {
                        for (int index = 0; index < mAnalyticsListeners.size() ; index ++) {
                            try {
                                mAnalyticsListeners.get(index).onEventTrackingSucceeded(type, content);
                            } catch (Throwable e) {
                                if (mDebug) {
                                    Log.e(TAG, "onEventTrackingSucceeded, Throwable: " + e.toString());
                                }
                            }
                        }
                    }
                    nativeOnEvent(type.getName(), "onEventTrackingSucceeded", content);
                }

                @Override
                public void onEventTrackingFailed(final AnalyticsType type, final String parameters) {
                    String content = parameters;
                    if ((null == content) || content.isEmpty()) {
                        content = "{}";
                    }
                    if (null != mAnalyticsListeners) {
                        for (int index = 0; index < mAnalyticsListeners.size() ; index ++) {
                            try {
                                mAnalyticsListeners.get(index).onEventTrackingFailed(type, content);
                            } catch (Throwable e) {
                                if (mDebug) {
                                    Log.e(TAG, "onEventTrackingFailed, Throwable: " + e.toString());
                                }
                            }
                        }
                    }
                    nativeOnEvent(type.getName(), "onEventTrackingFailed", content);
                }

                @Override
                public void onAttributionChanged(final AnalyticsType type, final String parameters) {
                    String content = parameters;
                    if ((null == content) || content.isEmpty()) {
                        content = "{}";
                    }
                    if (null != mAnalyticsListeners) {
                        for (int index = 0; index < mAnalyticsListeners.size() ; index ++) {
                            try {
                                mAnalyticsListeners.get(index).onAttributionChanged(type, content);
                            } catch (Throwable e) {
                                if (mDebug) {
                                    Log.e(TAG, "onAttributionChanged, Throwable: " + e.toString());
                                }
                            }
                        }
                    }
                    nativeOnEvent(type.getName(), "onAttributionChanged", content);
                }
            };
        }
    }

    /**
     * Does nothing while native listening is off or while type or callback is empty. Otherwise,
     * empty parameters become "{}", and a failing native call is caught and logged only in debug
     * mode.
     */
    private void nativeOnEvent(final String type, final String callback, final String parameters) {
        if (mDebug) {
            Log.d(TAG, "nativeOnEvent, mIsNativeListen :" + mIsNativeListen + ", analyticsType: " + type
                    + ", callbackName: " + callback + ", parameters: " + parameters);
        }

        if (!mIsNativeListen) {
            return;
        }

        if ((null == type) || type.isEmpty() || (null == callback) || callback.isEmpty()) {
            return;
        }

        String parameterStr = parameters;
        if ((null == parameterStr) || parameterStr.isEmpty()) {
            parameterStr = "{}";
        }
        
        try {
            nativeOnEventCallback(type, callback, parameterStr);
        } catch (Throwable e) {
            if (mDebug) {
                Log.e(TAG, "nativeOnEvent, Throwable: " + e.toString());
            }
        }
    }

    /**
     * Implemented in the MufSDK library; it receives the provider name, the callback method name
     * and the JSON parameters.
     */
    private static native void nativeOnEventCallback(final String analyticsType, final String callback,
            final String parameters);

    /**
     * Implemented in the MufSDK library; it receives the event name and a JSON object string.
     */
    private static native void nativeTrackEvent(final String eventName, final String parameters);
}
