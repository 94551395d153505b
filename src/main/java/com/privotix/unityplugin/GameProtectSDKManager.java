/*
 * Initializes the GameProtect anti-cheat SDK once and exposes its calls to Unity as static
 * methods. InitSDK records the Unity GameObject and method that receive callbacks, initializes the
 * SDK, then starts anti-cheat and registers the token and emulator callbacks. Those callbacks
 * reach Unity through SendMessage as a JSON string. Every other public method acts only when
 * Inited and Available are both true, and logs otherwise. Each returns false only when an
 * exception is thrown.
 */
package com.privotix.unityplugin;

import android.util.Log;

import com.bytedance.gameprotect.GameProtect;
import com.bytedance.gameprotect.UserConfig;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class GameProtectSDKManager {
    public static boolean Inited = false;
    static final String TAG = "GameProtectSDKManager";
    public static boolean Available = false;
    /**
     * Target of UnitySendMessage, together with MsgMethodName; both are set only by the first
     * InitSDK call.
     */
    private static String MsgGameObjectName = "";
    private static String MsgMethodName = "";

    //初始化
    public static boolean InitSDK(String app_id,String msgGameObjectName,String msgMethodName)
    {
        try
        {
            if (GameProtectSDKManager.Inited == false)
            {
                Log.i(GameProtectSDKManager.TAG, "InitSDK app_id:" + app_id + " msgGameObjectName:" + msgGameObjectName + " msgMethodName:" + msgMethodName);
                // Stored before the callbacks are registered below, so any callback that fires
                // already has a target.
                MsgMethodName = msgMethodName;
                MsgGameObjectName = msgGameObjectName;
                try
                {
                    // The application instance must already exist, that is, its onCreate has run.
                    UserConfig.Builder builder = new UserConfig.Builder(MobaGameQuickMainApplication.Instance, app_id);
                    builder.setRegion(1);
                    GameProtect.init(builder.build());
                    // Reached only when init returned without throwing.
                    GameProtectSDKManager.Available = true;
                }
                catch (Exception e)
                {
                    GameProtectSDKManager.Available = false;
                    Log.e(GameProtectSDKManager.TAG, "InitSDK Failed", e);
                }
                // Must be set before the three calls below, because each of them does nothing
                // unless Inited is true. If init failed, Available is false and they only log.
                GameProtectSDKManager.Inited = true;
                StartAntiCheat();
                SetNotifyObject();
                SetEmulatorCallback();
            }
            else
            {
                // Repeat calls change nothing, including the stored message target names.
                Log.i(GameProtectSDKManager.TAG, "InitSDK has done");
            }
            return true;
        }
        catch (Exception e)
        {
            Log.e(GameProtectSDKManager.TAG, "InitSDK Failed", e);
        }
        return false;
    }

    public static boolean SetDeviceInfo(String did,String iid)
    {
        try
        {
            if (GameProtectSDKManager.Inited == true && GameProtectSDKManager.Available)
            {
                Log.i(GameProtectSDKManager.TAG,   "SetDeviceInfo did:" + did + " iid:" + iid);
                GameProtect.setDeviceInfo(did, iid);
            }
            else
            {
                Log.i(GameProtectSDKManager.TAG, "SetDeviceInfo not available");
            }
            return true;
        }
        catch (Exception e)
        {
            Log.e(GameProtectSDKManager.TAG,   "SetDeviceInfo Failed",e);
        }
        return false;
    }
    //外挂开关
    public static boolean StartAntiCheat()
    {
        try
        {
            if (GameProtectSDKManager.Inited == true && GameProtectSDKManager.Available)
            {
                Log.i(GameProtectSDKManager.TAG, "StartAntiCheat");
                GameProtect.startAntiCheat();
            }
            else
            {
                Log.i(GameProtectSDKManager.TAG, "StartAntiCheat not available");
            }
            return true;
        }
        catch (Exception e)
        {
            Log.e(GameProtectSDKManager.TAG, "StartAntiCheat Failed",e);
        }
        return false;
    }
    /**
     * @param accountId 账号
     * @param zoneId 区从服
     * @param roleId 角色id
     **/
    public static boolean SetUserInfo(String accountId,int zoneId,String roleId)
    {
        try
        {
            if (GameProtectSDKManager.Inited == true && GameProtectSDKManager.Available)
            {
                Log.i(GameProtectSDKManager.TAG, "SetUserInfo accountId:" + accountId + " zoneId:" + zoneId + " roleId:" + roleId);
                GameProtect.setUserInfo(0, accountId, zoneId, roleId);
            }
            else
            {
                Log.i(GameProtectSDKManager.TAG, "SetUserInfo not available");
            }
            return true;
        }
        catch (Exception e)
        {
            Log.e(GameProtectSDKManager.TAG,   "SetUserInfo Failed",e);
        }
        return false;
    }
    //上报风险场景
    public static boolean ReportRiskInfo(String scene)
    {
        try
        {
            if (GameProtectSDKManager.Inited == true && GameProtectSDKManager.Available)
            {
                Log.i(GameProtectSDKManager.TAG, "ReportRiskInfo scene:" + scene);
                GameProtect.reportRiskInfo(scene);
            }
            else
            {
                Log.i(GameProtectSDKManager.TAG, "ReportRiskInfo not available");
            }
            return true;
        }
        catch (Exception e)
        {
            Log.e(GameProtectSDKManager.TAG,   "ReportRiskInfo Failed",e);
        }
        return false;
    }
    //token回调
    public static boolean SetNotifyObject()
    {
        try
        {
            if (GameProtectSDKManager.Inited == true && GameProtectSDKManager.Available)
            {
                Log.i(GameProtectSDKManager.TAG, "SetNotifyObject");
                GameProtect.setNotifyObject(new GameProtectNotify());
            }
            else
            {
                Log.i(GameProtectSDKManager.TAG, "SetNotifyObject not available");
            }
            return true;
        }
        catch (Exception e)
        {
            Log.e(GameProtectSDKManager.TAG,   "SetNotifyObject Failed",e);
        }
        return false;
    }

    //模拟器回调
    public static boolean SetEmulatorCallback()
    {
        try
        {
            if (GameProtectSDKManager.Inited == true && GameProtectSDKManager.Available)
            {
                Log.i(GameProtectSDKManager.TAG, "SetEmulatorCallback");
                GameProtect.isEmulator(new EmulatorCallback());
            }
            else
            {
                Log.i(GameProtectSDKManager.TAG, "SetEmulatorCallback not available");
            }
            return true;
        }
        catch (Exception e)
        {
            Log.e(GameProtectSDKManager.TAG,   "SetNotifyObject Failed",e);
        }
        return false;
    }

    /**
     * Called by the SDK callback classes. It builds a JSON string, e.g. ("Token", "abc") gives
     * {"event_name":"Token","event_value":"abc"}, and delivers it to the stored GameObject and
     * method. Failures are logged, not thrown.
     */
    static void SendMessage(String event_name,String event_value)
    {
        try
        {
            Log.i(GameProtectSDKManager.TAG, "SendMessage event_name:" + event_name + " event_value:" + event_value);
            JSONObject json = new JSONObject();
            json.put("event_name", event_name);
            json.put("event_value", event_value);
            UnityPlayer.UnitySendMessage(GameProtectSDKManager.MsgGameObjectName, GameProtectSDKManager.MsgMethodName, json.toString());
        }
        catch (Exception e)
        {
            Log.e(GameProtectSDKManager.TAG,   "SendMessage Failed",e);
        }
    }
}
