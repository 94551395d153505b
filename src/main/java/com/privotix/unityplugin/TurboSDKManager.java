/*
 * Static wrapper around an ad-monitoring SDK. InitSDK first checks with Class.forName whether the
 * SDK classes are present, records the answer in Available and, if they are, initializes the SDK
 * with the application instance. The event methods forward to the SDK only when both Inited and
 * Available are true; otherwise they do nothing and still return true. Each method returns false
 * only when an exception escapes, so InitSDK must run before any event is reported.
 */
package com.privotix.unityplugin;

import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class TurboSDKManager {

    final static String TAG = "TurboSDKManager";

    /**
     * Available records whether the SDK classes were found; Inited latches after the first InitSDK
     * call, even when they were not.
     */
    public static boolean Available = false;
    public static boolean Inited = false;

    public static boolean InitSDK(String AppId, String AppName, String AppChannel) {
        try {
            // Only the first call does any work; later calls return true without re-checking or
            // re-initializing.
            if (!Inited) {
                try {
                    Class.forName("com.kwai.monitor.log.TurboAgent");
                    Class.forName("com.kwai.monitor.log.TurboConfig");

                    Available = true;
                    Log.i(TAG, "Available");
                } catch (Exception e) { // Not Available
                    Available = false;

                    Log.i(TAG, "Unavailable");
                }

                if (Available) {
                    Log.i(TAG, "InitSDK");
                    // Built on the application held in MobaGameQuickMainApplication.Instance,
                    // which must already be set when InitSDK runs.
                    TurboConfig config = TurboConfig.TurboConfigBuilder.create(MobaGameQuickMainApplication.Instance)
                            .setAppId(AppId)          //产品id
                            .setAppName(AppName) //产品名称
                            .setAppChannel(AppChannel)  //渠道号名称
                            .setEnableDebug(true)               //是否开启debug日志
                            .build();
                    TurboAgent.init(config);
                }
                Inited = true;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "InitSDK", e);
        }

        return false;
    }

    public static boolean OnRegister() {
        try {
            Log.i(TAG, "OnRegister");
            // A no-op that returns true unless InitSDK ran and the SDK was found; false means the
            // SDK call threw.
            if (Inited && Available) {
                TurboAgent.onRegister();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "OnRegister", e);
        }

        return false;
    }

    /**
     * Amount is passed through unchanged and is skipped under the same flag check.
     */
    public static boolean OnPay(double Amount) {
        try {
            Log.i(TAG, "OnPay");
            if (Inited && Available) {
                TurboAgent.onPay(Amount);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "OnPay", e);
        }

        return false;
    }

    /**
     * Mapped to the SDK's page pause; OnResume below maps to page resume in the same way.
     */
    public static boolean OnPause() {
        try {
            Log.i(TAG, "OnPause");
            if (Inited && Available) {
                TurboAgent.onPagePause();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "OnPause", e);
        }

        return false;
    }

    public static boolean OnResume() {
        try {
            Log.i(TAG, "OnResume");
            if (Inited && Available) {
                TurboAgent.onPageResume();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "OnResume", e);
        }

        return false;
    }
}
