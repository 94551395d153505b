/*
 * Lazily creates one shared holder that keeps the last activity given to it, which other tools
 * read back, for example as a context source.
 */
package com.weltara.sdk.tools;

import android.app.Activity;

/**
 * Holds the activity the SDK works with, set by MufSDKManager.initApp.
 */
public class ActivityUtil {
    private static ActivityUtil mInstance = null;

    private Activity mCurrentActivity = null;

    private ActivityUtil() {}

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized ActivityUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ActivityUtil();
        }
        return mInstance;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }
}
