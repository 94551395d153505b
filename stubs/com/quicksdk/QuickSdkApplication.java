// Stand-in for QuickSDK's QuickSdkApplication (the channel sign-in SDK is not served by any registry
// here). It extends the project's MobaGameApplication, so the game application chain (the performance
// features read at attachBaseContext) runs for the manifest's MobaGameQuickMainApplication.
package com.quicksdk;

import com.privotix.unityplugin.MobaGameApplication;

public class QuickSdkApplication extends MobaGameApplication {
}
