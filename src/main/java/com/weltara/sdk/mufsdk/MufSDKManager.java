/*
 * Wraps the native MufSDK library, which the private constructor loads once, behind a lazily
 * created singleton. initApp records the current activity, passes the persistent data path and
 * then the JSON-encoded app info to native code, and can start a timer that drives the native
 * update loop on the UI thread. The other public methods forward to native code, swallow any
 * Throwable and log it only when mDebug is set, so callers never see native failures.
 */
package com.weltara.sdk.mufsdk;

import android.app.Activity;
import android.util.Log;

import com.weltara.sdk.configs.AppConfigManager;
import com.weltara.sdk.deviceutils.DeviceEnvironment;
import com.weltara.sdk.tools.ActivityUtil;
import com.weltara.sdk.tools.JsonUtil;
import com.ss.android.ugc.bytex.pthread.base.proxy.PthreadTimer;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MufSDKManager {
    private final static String TAG = "MufSDKManager";

    private static MufSDKManager mInstance = null;

    private boolean mDebug = false;

    private boolean mIsInited = false;

    private boolean mAutoUpdate = true;
    private Timer mNativeUpdateTimer = null;

    /**
     * A failed load is only logged. Every later native call then throws, and each wrapper method
     * catches that.
     */
    private MufSDKManager() {
        try {
            System.loadLibrary("MufSDK");
        } catch (Throwable t) {
            Log.e(TAG, "loadLibrary, MufSDK, Throwable: " + t.toString());
        }
    }

    public static MufSDKManager getInstance() {
        if (mInstance == null) {
            mInstance = new MufSDKManager();
        }

        return mInstance;
    }

    public void setLogLevel(int level) {
        try {
            nativeSetLogLevel(level);
        } catch (Throwable t) {
            if (mDebug) {
                Log.e(TAG, "setLogLevel, Throwable: " + t.toString());
            }
        }
    }

    public void initApp(final Activity activity, HashMap<String, String> infos, boolean autoUpdate) {
        // A repeat call returns before it touches the activity, the data path or the timer.
        if (mIsInited) {
            Log.w(TAG, "initApp, is initialized");
            return;
        }

        ActivityUtil.getInstance().setCurrentActivity(activity);

        // The data path goes to native code before nativeInitApp, and it is sent even when infos
        // is empty.
        initReadWritePath(activity);

        // With null or empty infos, mIsInited stays false, so a later initApp call can still
        // initialize.
        if (infos == null || infos.isEmpty()) return;

        try {
            nativeInitApp(JsonUtil.MapToJson(infos));
            // Set only once nativeInitApp returns normally; if it throws, initialization can be
            // retried.
            mIsInited = true;

            mAutoUpdate = autoUpdate;
            if (mAutoUpdate && mNativeUpdateTimer == null) {
                mNativeUpdateTimer  = new PthreadTimer("MufSDKManager");
                // The first tick comes after 1000 ms and then every 200 ms, so the 0.2f delta is
                // the period in seconds. For example, ticks at 1.0 s, 1.2 s and 1.4 s each pass
                // 0.2.
                mNativeUpdateTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer tasks run on the timer's own thread, so each tick is posted to the
                        // activity's UI thread before nativeUpdate is called.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MufSDKManager.getInstance().update(0.2f);
                            }
                        });
                    }
                }, 1000, 200);
            }
        } catch (Throwable t) {
            if (mDebug) {
                Log.e(TAG, "initApp, Throwable: " + t.toString());
            }
        }
    }

    /**
     * Defaults to autoUpdate = true, which starts the timer-driven update loop.
     */
    public void initApp(final Activity activity, HashMap<String, String> infos) {
        initApp(activity, infos, true);
    }

    public void setUserInfomation(HashMap<String, String> infos) {
        try {
            // Null or empty info is dropped silently, with no native call.
            if (infos == null || infos.isEmpty()) return;

            nativeSetUserInformation(JsonUtil.MapToJson(infos));
        } catch (Throwable t) {
            if (mDebug) {
                Log.e(TAG, "setUserInfomation, Throwable: " + t.toString());
            }
        }
    }

    public void onApplicationPause(boolean isPause) {
        try {
            nativeOnApplicationPause(isPause);
        } catch (Throwable t) {
            if (mDebug) {
                Log.e(TAG, "onApplicationPause, Throwable: " + t.toString());
            }
        }
    }

    public void update(float deltaTime) {
        try {
            nativeUpdate(deltaTime);
        } catch (Throwable t) {
            if (mDebug) {
                Log.e(TAG, "update, Throwable: " + t.toString());
            }
        }
    }

    public String getRemoteConfig(String key) {
        // Served by AppConfigManager rather than the native library.
        return AppConfigManager.getRemoteConfig(key);
    }

    private void initReadWritePath(Activity activity) {
        String rwPath = null;
        try {
            rwPath = DeviceEnvironment.GetPersistentDataPath(activity);
        } catch (Throwable t) {
            if (mDebug) {
                Log.e(TAG, "initReadWritePath, Throwable: " + t.toString());
            }
        }

        // This error is logged even when mDebug is off, and native code then gets no path.
        if (rwPath == null || rwPath.isEmpty()) {
            Log.e(TAG, "initReadWritePath, rwPath is null or empty");
            return;
        }

        try {
            nativeSetReadWritePath(rwPath);
        } catch (Throwable t) {
            if (mDebug) {
                Log.e(TAG, "initReadWritePath, nativeSetReadWritePath, Throwable: " + t.toString());
            }
        }
    }

    private static native void nativeSetLogLevel(int level);
    private static native void nativeInitApp(String info);
    private static native void nativeSetReadWritePath(String path);
    private static native void nativeSetUserInformation(String info);
    private static native void nativeOnApplicationPause(boolean isPause);
    private static native void nativeUpdate(float deltaTime);
}
