/*
 * Writes the given message to logcat at error level under one fixed tag.
 */
package com.weltara.sdk;

import android.util.Log;

public class MufLog {
    private static final String TAG = "Native";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
