/*
 * Exposes permission checks and requests to Unity as static methods, delegating to the Permission
 * singleton and PermissionUtil. Request results arrive asynchronously through callbacks. Those
 * callbacks are routed to three private senders that pass a result string to the Unity game object
 * PermissionManagerPlugin by method name: RequestSuccess, RequestFailed or ShowRationale. The
 * write-settings request has its own callback, which is converted into a result string and sent
 * through the same success or failure path, so Unity receives one message format.
 */
package com.privotix.unityplugin;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.weltara.sdk.Utile;
import com.weltara.sdk.permission.Permission;
import com.weltara.sdk.permission.PermissionUtil;
import com.unity3d.player.UnityPlayer;

public class PermissionManager {
    private static final String TAG = "PermissionManager";
    private static final String PERMISSION_GAMEOBJECT_NAME = "PermissionManagerPlugin";
    private static final String PERMISSION_REQUEST_SUCCESS = "RequestSuccess";
    private static final String PERMISSION_REQUEST_FAILED = "RequestFailed";
    /**
     * These strings must match the receiving GameObject and its method names on the Unity side,
     * because UnitySendMessage targets them by name.
     */
    private static final String PERMISSION_REQUEST_SHOW_RATIONALE = "ShowRationale";

    public static void SetSDKINTBelow23Required(boolean egSDKINTBelow23Required) {
        Permission.getInstance().setSDKINTBelow23Required(egSDKINTBelow23Required);
    }

    public static void SetShowRationale(boolean egShowRationale) {
        Permission.getInstance().setShowRationale(egShowRationale);
    }

    /**
     * permissions is passed through as one string. Each callback result is forwarded unchanged,
     * apart from the null handling in the senders.
     */
    public static void RequestUserPermissions(Activity egActivity, String permissions) {
        Permission.getInstance().requestUserPermissions(egActivity, permissions, new Permission.RequestCallback() {
            @Override
            public void onSuccess(String permissionResults) {
                OnRequestSuccess(permissionResults);
            }

            @Override
            public void onFailed(String permissionResults) {
                OnRequestFailed(permissionResults);
            }

            @Override
            public void onShowRequestPermissionRationale(String permissionResults) {
                OnRequestShowPermissionRationale(permissionResults);
            }
        });
    }

    /**
     * Unlike RequestUserPermissions, this passes no callback object.
     */
    public static void RequestPermissionsAfterShowRationale(Activity egActivity, String permissions) {
        Permission.getInstance().requestPermissionsAfterShowRationale(egActivity, permissions);
    }

    /**
     * Synchronous checks for a single permission name, answered directly by PermissionUtil rather
     * than through Unity messages.
     */
    public static boolean IsPermissionGranted(Activity egActivity, String permission) {
        return PermissionUtil.isPermissionGranted(egActivity, permission);
    }

    public static boolean ShouldShowRationale(Activity egActivity, String permission) {
        return PermissionUtil.shouldShowRequestPermissionRationale(egActivity, permission);
    }

    public static void LaunchNotificationSetting(Activity egActivity) {
        PermissionUtil.LaunchNotificationSetting(egActivity);
    }

    public static void LaunchApplicationSetting(Activity egActivity) {
        PermissionUtil.LaunchApplicationSetting(egActivity);
    }

    public static void RequestWriteSettingPermission(Activity egActivity) {
        Permission.getInstance().requestWriteSettings(egActivity, new Permission.SettingsCallback() {
            @Override
            public void onWriteResult(boolean hasWriteButNeedReboot) {
                OnRequestWriteSettingsResult(hasWriteButNeedReboot);
            }
        });
    }

    private static void OnRequestSuccess(String permissionResults) {
        // A null result is replaced by an empty string so Unity always receives a string argument;
        // both other senders do the same.
        if (null == permissionResults)
            permissionResults = "";
        if (Utile.isDebug())
            Utile.LogDebug(TAG, "OnRequestSuccess, permissionResults:" + permissionResults);
        UnityPlayer.UnitySendMessage(PERMISSION_GAMEOBJECT_NAME, PERMISSION_REQUEST_SUCCESS, permissionResults);
    }

    private static void OnRequestFailed(String permissionResults) {
        if (null == permissionResults)
            permissionResults = "";
        if (Utile.isDebug())
            Utile.LogWarn(TAG, "OnRequestFailed, permissionResults:" + permissionResults);
        UnityPlayer.UnitySendMessage(PERMISSION_GAMEOBJECT_NAME, PERMISSION_REQUEST_FAILED, permissionResults);
    }

    private static void OnRequestShowPermissionRationale(String permissionResults) {
        if (null == permissionResults)
            permissionResults = "";
        if (Utile.isDebug())
            Utile.LogWarn(TAG, "OnRequestShowPermissionRationale, permissionResults:" + permissionResults);
        UnityPlayer.UnitySendMessage(PERMISSION_GAMEOBJECT_NAME, PERMISSION_REQUEST_SHOW_RATIONALE, permissionResults);
    }

    private static void OnRequestWriteSettingsResult(boolean hasWriteButNeedReboot) {
        // Builds permission|code from PackageManager constants. True gives
        // android.permission.WRITE_SETTINGS|0 and is sent as success; false gives
        // android.permission.WRITE_SETTINGS|-1 and is sent as failure.
        String permissionResults = "android.permission.WRITE_SETTINGS" + "|" + (hasWriteButNeedReboot ? (PackageManager.PERMISSION_GRANTED) : (PackageManager.PERMISSION_DENIED));
        if (Utile.isDebug())
            Utile.LogWarn(TAG, "OnRequestWriteSettingsResult, permissionResults:" + permissionResults);
        if (hasWriteButNeedReboot) {
            OnRequestSuccess(permissionResults);
        } else {
            OnRequestFailed(permissionResults);
        }
    }

    /**
     * Returns true for every activity; the argument is not read.
     */
    public static boolean IsEnableLaunchNotificationSetting(Activity egActivity){
        return true;
    }
}
