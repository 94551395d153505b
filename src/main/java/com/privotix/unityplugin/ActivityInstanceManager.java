package com.privotix.unityplugin;

import android.app.Activity;

/**
 * Keeps the activity whose Context the static helpers (DeviceEnvironment and the like) use.
 */
public class ActivityInstanceManager {
    private static Activity mCurrentActivity = null;

    public static void SetupEnvironment(Activity activity) {
        mCurrentActivity = activity;
    }

    /**
     * Null until SetupEnvironment has run.
     */
    public static Activity GetCurrentActivity() {
        return mCurrentActivity;
    }
}
