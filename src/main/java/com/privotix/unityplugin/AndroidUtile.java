package com.privotix.unityplugin;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.weltara.sdk.Utile;

public class AndroidUtile {
    private static final String TAG = "AndroidUtile";

    /**
     * Set by the launcher before it starts the game activity directly.
     */
    public static boolean mShowLogoSplash = false;

    public static void SetDebug(boolean isDebug) {
        Utile.SetDebug(isDebug);
    }

    public static void SetShowLogoSplash(boolean show) {
        mShowLogoSplash = show;
    }

    /**
     * From API 28 a WebView data folder may be used by one process only, so a secondary process
     * gets its own suffix.
     */
    public static void webviewSetPath(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = Application.getProcessName();
                if (!activity.getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "webviewSetPath, Throwable: " + e.toString());
        }
    }
}
