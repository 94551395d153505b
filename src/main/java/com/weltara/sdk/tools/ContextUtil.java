package com.weltara.sdk.tools;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class ContextUtil {
    private static final String TAG = "ContextUtil";

    /**
     * The application context of the current activity in ActivityUtil, else the running
     * application from android.app.ActivityThread.currentApplication(); null when neither is there.
     */
    public static Context getApplicationContext() {
        Activity activity = ActivityUtil.getInstance().getCurrentActivity();
        if (activity != null) {
            return activity.getApplicationContext();
        }
        try {
            Class<?> c = Class.forName("android.app.ActivityThread");
            Method method = c.getMethod("currentApplication");
            return (Context) method.invoke(null);
        } catch (Throwable t) {
            Log.e(TAG, "getApplicationContext, Throwable: " + t.toString());
        }
        return null;
    }
}
