/*
 * Static wrapper around an app-log SDK and its conversion helper. InitSDK checks with
 * Class.forName that both libraries are present and records the answer in Available. If they are,
 * it sets global encryption, starts the conversion helper with the log instance and then
 * initializes the log with a config. Inited latches after the first call either way. The two event
 * methods report a registration and a purchase only when both flags are true, and return false
 * only when an exception escapes.
 */
package com.privotix.unityplugin;

import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;

public class VolcengineSDKManager {

    final static String TAG = "VolcengineSDKManager";

    public static boolean Available = false;
    public static boolean Inited = false;

    public static boolean InitSDK(String AppId, String AppName) {
        try {
            // Only the first call does any work; later calls return true without re-checking.
            if (!Inited) {
                try {
                    Class.forName("com.bytedance.ads.convert.BDConvert");
                    Class.forName("com.bytedance.applog.InitConfig");

                    Available = true;
                    Log.i(TAG, "Available");
                } catch (Exception e) { // Not Available
                    Available = false;

                    Log.i(TAG, "Unavailable");
                }

                if (Available) {
                    Log.i(TAG, "InitSDK");
                    // The config disables IMEI collection and enables auto tracking and logging
                    // before init.
                    InitConfig config = new InitConfig(AppId, AppName);
                    config.setUriConfig(0);
                    config.setImeiEnable(false);

                    config.setAutoTrackEnabled(true);

                    config.setLogEnable(true);

                    // 开启播放事件
                    config.setEnablePlay(true);

                    // Set before either init call, so it is already in effect when the log starts.
                    AppLog.setEncryptAndCompress(true);

                    // The conversion helper gets the log's instance before AppLog.init runs with
                    // the config, both on the application held in
                    // MobaGameQuickMainApplication.Instance.
                    BDConvert.getInstance().init(MobaGameQuickMainApplication.Instance, AppLog.getInstance());

                    AppLog.init(MobaGameQuickMainApplication.Instance, config);
                }

                Inited = true;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "InitSDK", e);
        }

        return false;
    }

    public static boolean OnEventRegister(String channel) {
        try {
            Log.i(TAG, "OnEventRegister");
            if (Inited && Available) {
                Log.i(TAG, "channel: " + channel);
                // The success flag is always true; only the channel varies.
                GameReportHelper.onEventRegister(channel, true);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "OnEventRegister", e);
        }

        return false;
    }

    public static boolean OnEventPurchase(String contentType, String contentName, String contentId, int contentNum, String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        try {
            Log.i(TAG, "ReportEventPurchase");
            // Each argument is logged and then passed on in the same order.
            if (Inited && Available) {
                Log.i(TAG, "content_type: " + contentType);
                Log.i(TAG, "content_name: " + contentName);
                Log.i(TAG, "content_id: " + contentId);
                Log.i(TAG, "content_num: " + contentNum);
                Log.i(TAG, "payment_channel: " + paymentChannel);
                Log.i(TAG, "currency: " + currency);
                Log.i(TAG, "is_success: " + isSuccess);
                Log.i(TAG, "currency_amount: " + currencyAmount);

                GameReportHelper.onEventPurchase(contentType, contentName, contentId, contentNum, paymentChannel, currency, isSuccess, currencyAmount);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "ReportEventPurchase", e);
        }

        return false;
    }
}
