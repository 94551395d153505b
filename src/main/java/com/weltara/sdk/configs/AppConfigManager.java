package com.weltara.sdk.configs;

import android.content.Context;
import android.util.Log;

import com.weltara.sdk.tools.ContextUtil;

/**
 * The remote config values as last stored for the app, in the SharedPreferences "AppConfig".
 */
public class AppConfigManager {
    private static final String TAG = "AppConfigManager";

    private static final String PREFERENCES_NAME = "AppConfig";

    /**
     * The stored value for key, "" when it is absent or cannot be read.
     */
    public static String getRemoteConfig(String key) {
        try {
            Context context = ContextUtil.getApplicationContext();
            return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "");
        } catch (Throwable t) {
            Log.e(TAG, "getRemoteConfig, key: " + key + ", Throwable: " + t.toString());
        }
        return "";
    }
}
