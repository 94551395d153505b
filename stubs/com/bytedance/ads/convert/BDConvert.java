// Stand-in for the Volcengine ad-conversion SDK's BDConvert (not served by any registry here): only the
// members this project calls; it keeps the AppLog it was bound to.
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

public class BDConvert {
    private static final BDConvert INSTANCE = new BDConvert();

    public static Context InitContext;
    public static AppLog BoundAppLog;

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog appLog) {
        InitContext = context;
        BoundAppLog = appLog;
    }
}
