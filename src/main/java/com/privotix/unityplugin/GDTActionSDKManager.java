/*
 * Guards the GDT action SDK behind a one-time initialization and forwards app start, registration
 * and purchase events to it. InitSDK probes for the SDK classes, sets Available from that probe,
 * and sets Inited once the attempt completes. Each event method calls the SDK only when both flags
 * are true and does nothing otherwise. Every method returns false only when an exception escapes
 * its SDK call.
 */
package com.privotix.unityplugin;

import android.util.Log;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

public class GDTActionSDKManager {
    public static boolean Inited = false;
    static final String TAG = "GDTActionSDKManager";
    public static boolean Available = false;
    public static boolean InitSDK(String appid, String clientId, String networkType)
    {
        try
        {
            if (GDTActionSDKManager.Inited == false)
            {
                try
                {
                    // Class.forName throws if the class is not on the classpath; that lands in the
                    // catch below and marks the SDK unavailable.
                    Class.forName("com.qq.gdt.action.GDTAction");
                    Class.forName("com.qq.gdt.action.ActionUtils");
                    GDTActionSDKManager.Available = true;
                    Log.i(GDTActionSDKManager.TAG,   "Available");
                }
                catch (Exception e)
                {
                    GDTActionSDKManager.Available = false;
                    Log.i(GDTActionSDKManager.TAG,   "Unavailable");
                }
                if (GDTActionSDKManager.Available)
                {
                    Log.i(GDTActionSDKManager.TAG,   "InitSDK");
                    // Needs MobaGameQuickMainApplication.Instance, which is set only in that
                    // application's onCreate.
                    GDTAction.init(MobaGameQuickMainApplication.Instance, appid, clientId, networkType);
                    GDTAction.start();
                }
                // Set even when the SDK is unavailable, so later calls don't probe again; if init
                // or start throws, this line is skipped and the next call retries.
                GDTActionSDKManager.Inited = true;
            }
            return true;
        }
        catch (Exception e)
        {
            Log.e(GDTActionSDKManager.TAG,   "InitSDK",e);
        }
        return false;
    }

    public static boolean OnResume()
    {
        try
        {
            Log.i(GDTActionSDKManager.TAG,   "OnResume");
            if (GDTActionSDKManager.Inited == true && GDTActionSDKManager.Available)
            {
                GDTAction.logAction("START_APP");
            }
            return true;
        }
        catch (Exception e)
        {
            Log.e(GDTActionSDKManager.TAG,   "OnResume",e);
        }
        return false;
    }

    public static boolean OnRegister(String account)
    {
        try
        {
            Log.i(GDTActionSDKManager.TAG,   "OnRegister");
            if (GDTActionSDKManager.Inited == true && GDTActionSDKManager.Available)
            {
                ActionUtils.onRegister(account, true);
            }
            return true;
        }
        catch (Exception e)
        {
            Log.e(GDTActionSDKManager.TAG,   "OnRegister",e);
        }
        return false;
    }

    public static boolean OnPurchase(String transactionId, String subject,String paymentType,int currencyAmount,String currencyType,String productType,int productAmount,boolean success)
    {
        try
        {
            Log.i(GDTActionSDKManager.TAG,   "OnPurchase");
            if (GDTActionSDKManager.Inited == true && GDTActionSDKManager.Available)
            {
                ActionUtils.onPurchase(transactionId, subject, paymentType, currencyAmount,currencyType, productType,  productAmount,success);
            }
            return true;
        }
        catch (Exception e)
        {
            Log.e(GDTActionSDKManager.TAG,   "OnPurchase",e);
        }
        return false;
    }
}
