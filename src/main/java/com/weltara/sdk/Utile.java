package com.weltara.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.List;

/**
 * Static helpers shared by the launch activities: the debug flag, logging, the activity tag that
 * SendTag2Activity* puts into the intent, and the checks around restarting and exiting.
 */
public class Utile {
    private static final String TAG = "Utile";

    private static final String ACTIVITY_TAG = "__ACTIVITY_TAG_";

    private static boolean mIsDebug = false;

    /**
     * lastUpdateTime of the installed package when checkAppReplacingState recorded it, -1 before.
     */
    private static long mLastUpdateTime = -1;

    public static boolean isDebug() {
        return mIsDebug;
    }

    public static void SetDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    public static void LogDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void LogError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogError(String msg) {
        Log.e(TAG, msg);
    }

    public static int GetBuddleTag(Activity activity) {
        return GetBuddleTag(activity.getIntent());
    }

    /**
     * The tag written by SendTag2Activity*; 0 when the intent is null or carries no tag.
     */
    public static int GetBuddleTag(Intent intent) {
        if (intent == null) {
            return 0;
        }
        return intent.getIntExtra(ACTIVITY_TAG, 0);
    }

    public static int GetAndroidVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * True when the process named packageName is among the running processes with foreground
     * importance. A failed lookup counts as not in the foreground.
     */
    public static boolean isAppInForeground(Context context, String packageName) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(packageName)) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        } catch (Throwable t) {
            if (isDebug()) {
                LogError(TAG, "isAppInForeground, Throwable: " + t.toString());
            }
        }
        return false;
    }

    /**
     * False only when the installed package was updated after checkAppReplacingState recorded it,
     * i.e. the app was replaced while this process kept running.
     */
    public static boolean canRestart(Activity activity) {
        if (mLastUpdateTime == -1) {
            return true;
        }
        try {
            long lastUpdateTime = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).lastUpdateTime;
            if (lastUpdateTime != mLastUpdateTime) {
                LogWarn(TAG, "canRestart, package replaced, lastUpdateTime: " + mLastUpdateTime + " -> " + lastUpdateTime);
                return false;
            }
        } catch (Throwable t) {
            if (isDebug()) {
                LogError(TAG, "canRestart, Throwable: " + t.toString());
            }
        }
        return true;
    }

    /**
     * With record set, remembers the installed package's lastUpdateTime for canRestart.
     */
    public static void checkAppReplacingState(Activity activity, boolean record) {
        if (!record) {
            return;
        }
        try {
            mLastUpdateTime = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).lastUpdateTime;
            if (isDebug()) {
                LogDebug(TAG, "checkAppReplacingState, lastUpdateTime: " + mLastUpdateTime);
            }
        } catch (Throwable t) {
            if (isDebug()) {
                LogError(TAG, "checkAppReplacingState, Throwable: " + t.toString());
            }
        }
    }

    /**
     * The exit step before the process is killed: logged and written to the launch log.
     */
    public static void onExit(Activity activity) {
        String name = activity.getClass().getSimpleName();
        Log.d(TAG, "onExit, activity: " + name);
        SDKReportClient.SendLog("Exit " + name);
    }
}
