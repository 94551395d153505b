// Stand-in for the Volcengine AppLog SDK's AppLog (not served by any registry here): only the members this
// project calls; it keeps what init was given.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    private static final AppLog INSTANCE = new AppLog();

    public static boolean EncryptAndCompress;
    public static Context InitContext;
    public static InitConfig Config;

    public static void setEncryptAndCompress(boolean enable) {
        EncryptAndCompress = enable;
    }

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, InitConfig config) {
        InitContext = context;
        Config = config;
    }
}
