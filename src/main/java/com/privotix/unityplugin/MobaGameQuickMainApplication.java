/*
 * QuickSDK application that publishes itself in the static Instance after its onCreate. The SDK
 * managers use Instance as their Context, so it is null until then.
 */
package com.privotix.unityplugin;

import com.quicksdk.QuickSdkApplication;

public class MobaGameQuickMainApplication extends QuickSdkApplication {

    public static MobaGameQuickMainApplication Instance;

	@Override
    public void onCreate() {
        super.onCreate();
        Instance = this;
    }
}
