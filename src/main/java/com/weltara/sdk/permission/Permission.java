/*
 * Runs Android runtime-permission requests and write-settings requests through a singleton and
 * reports each outcome to a single pending callback. Permission lists arrive as ';'-separated
 * names, and results go back as ';'-joined "name|code" entries, where code is a PackageManager
 * grant constant. The host activity must forward its onRequestPermissionsResult and
 * onActivityResult calls to the static methods here; those match the private request codes and
 * then finish the stored request. A success or failure clears the callback, so each request
 * reports a final result once, while a rationale report keeps the callback so that a follow-up
 * request still reaches it.
 */
package com.weltara.sdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.weltara.sdk.Utile;

public class Permission {
    private final static String TAG = "Permission";

    /**
     * Matched in onRequestPermissionsResult, and results with any other code are ignored.
     */
    private static final int kPERMISSION_REQUEST_CODE = 10001;
    /**
     * Matched in onActivityResult to recognise the return from the write-settings screen.
     */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 99001;

    private static Permission mPermission = null;
    /**
     * When false, requests below API 23 report success at once, without checking any permission.
     */
    private boolean mIsSDKINTBelow23Required = false;
    /**
     * A rationale is reported only when this flag and the system both ask for one.
     */
    private boolean mShouldShowRationale = false;

    private Activity mActivity = null;
    /**
     * Only one request is tracked at a time, so a new request replaces an earlier callback that
     * has not yet fired.
     */
    private RequestCallback mRequestCallback = null;
    private SettingsCallback mSettingsCallback = null;

    public interface RequestCallback {
        void onSuccess(String permissionResults);
        void onFailed(String permissionResults);
        void onShowRequestPermissionRationale(String permissionResults);
    }

    public interface SettingsCallback {
        void onWriteResult(boolean isGranted);
    }

    private Permission() {}

    public static Permission getInstance() {
        if (mPermission == null) {
            mPermission = new Permission();
        }

        return mPermission;
    }

    public void setSDKINTBelow23Required(boolean isRequired) {
        mIsSDKINTBelow23Required = isRequired;
    }

    public void setShowRationale(boolean showAlert) {
        mShouldShowRationale = showAlert;
    }

    public void requestUserPermissions(Activity activity, String permissions, RequestCallback callback) {
        if (Utile.isDebug()) {
            Utile.LogDebug(TAG, "RequestUserPermissions, permission: " + permissions);
        }

        if (permissions == null) {
            permissions = "";
        }

        mActivity = activity;
        mRequestCallback = callback;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Utile.isDebug()) {
                Utile.LogDebug(TAG, "RequestUserPermissions, SDK_INT: " + Build.VERSION.SDK_INT + ", isRequired: " + mIsSDKINTBelow23Required);
            }

            if (!mIsSDKINTBelow23Required) {
                // The whole input gets one "|0" suffix, not one per permission. For example, "a;b"
                // reports "a;b|0".
                onSuccess(permissions + "|" + PackageManager.PERMISSION_GRANTED);
                return;
            }
        }

        if (permissions.isEmpty()) {
            // An empty list fails as "|-1".
            onFailed(permissions + "|" + PackageManager.PERMISSION_DENIED);
            return;
        }

        requestPermissions(activity, permissions.split(";"));
    }

    /**
     * Called after the app has shown its own rationale. It keeps the callback stored by
     * requestUserPermissions, and the result arrives through onRequestPermissionsResult.
     */
    public void requestPermissionsAfterShowRationale(Activity activity, String permissions) {
        if (Utile.isDebug()) {
            Utile.LogDebug(TAG, "RequestPermissionAfterShowRationale, permission: " + permissions);
        }

        if (permissions == null) {
            permissions = "";
        }

        if (permissions.isEmpty()) {
            onFailed(permissions + "|" + PackageManager.PERMISSION_DENIED);
            return;
        }

        ActivityCompat.requestPermissions(activity, permissions.split(";"), kPERMISSION_REQUEST_CODE);
    }

    /**
     * Settings that are already writable, as they always are below API 23, report true at once
     * without opening the settings screen. A failure to start the screen reports false.
     */
    public void requestWriteSettings(Activity activity, SettingsCallback callback) {
        mActivity = activity;
        mSettingsCallback = callback;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package URI opens the settings page for this app rather than a general list.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));

            try {
                activity.startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
            } catch (Throwable t) {
                if (Utile.isDebug()) {
                    Utile.LogError(TAG, "requestWriteSettings, Throwable: " + t.toString());
                }

                onWriteSettingsResult(false);
            }
        } else {
            onWriteSettingsResult(true);
        }
    }

    /**
     * Walks the list in order and acts on the first permission not yet granted. It either reports
     * a rationale for it, when both the system and setShowRationale ask for one, or requests the
     * whole list at once, so that the result reports success only when every one is granted.
     * Success is reported here only when every permission is already granted.
     */
    private void requestPermissions(Activity activity, String[] permissions) {
        // Stays true only when the loop finds every permission already granted.
        boolean isRequestResult = true;
        try {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                boolean isGranted = PermissionUtil.isPermissionGranted(activity, permission);
                if (!isGranted) {
                    isRequestResult = false;

                    if (PermissionUtil.shouldShowRequestPermissionRationale(activity, permission) && mShouldShowRationale) {
                        if (Utile.isDebug()) {
                            Utile.LogDebug(TAG, "requestPermissions, permission: " + permission + ", isGranted: " + isGranted + ", should show request permission rationale");
                        }

                        onShowRequestPermissionRationale(permission + "|" + PackageManager.PERMISSION_DENIED);
                    } else {
                        if (Utile.isDebug()) {
                            Utile.LogDebug(TAG, "requestPermissions, permission: " + permission + ", isGranted: " + isGranted);
                        }

                        // The full list is requested again, including entries already granted, so
                        // the system result covers every one.
                        requestPermissionsAfterShowRationale(activity, TextUtils.join(";", permissions));
                    }

                    // Only the first ungranted permission is acted on, so at most one rationale or
                    // one request is issued per call.
                    break;
                }
            }
        } catch (Throwable t) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "requestPermissions, Throwable: " + t.toString());
            }
        }

        if (isRequestResult) {
            StringBuilder stringBuilder = new StringBuilder();
            // For ["a", "b"], this builds "a|0;b|0".
            for (int i = 0; i < permissions.length; i++) {
                if (i > 0) {
                    stringBuilder.append(";");
                }

                stringBuilder.append(permissions[i]).append("|").append(PackageManager.PERMISSION_GRANTED);
            }

            String permissionResults = stringBuilder.toString();
            if (Utile.isDebug()) {
                Utile.LogDebug(TAG, "requestPermissions, all granted, permissionResults: " + permissionResults);
            }

            onSuccess(permissionResults);
        }
    }

    private void onSuccess(String permissionResults) {
        if (permissionResults == null) {
            permissionResults = "";
        }

        if (Utile.isDebug()) {
            Utile.LogDebug(TAG, "onSuccess, permissionResults:" + permissionResults);
        }

        if (mRequestCallback != null) {
            mRequestCallback.onSuccess(permissionResults);
            // Cleared so that a late system result cannot fire the same callback a second time.
            mRequestCallback = null;
        }

        mActivity = null;
    }

    private void onFailed(String permissionResults) {
        if (permissionResults == null) {
            permissionResults = "";
        }

        if (Utile.isDebug()) {
            Utile.LogWarn(TAG, "onFailed, permissionResults:" + permissionResults);
        }

        if (mRequestCallback != null) {
            mRequestCallback.onFailed(permissionResults);
            mRequestCallback = null;
        }

        mActivity = null;
    }

    private void onShowRequestPermissionRationale(String permissionResults) {
        if (permissionResults == null) {
            permissionResults = "";
        }

        if (Utile.isDebug()) {
            Utile.LogWarn(TAG, "onShowRequestPermissionRationale, permissionResults:" + permissionResults);
        }

        if (mRequestCallback != null) {
            // The callback is kept, so the result of requestPermissionsAfterShowRationale still
            // reaches it.
            mRequestCallback.onShowRequestPermissionRationale(permissionResults);
        }
    }

    private void onWriteSettingsResult(boolean isGranted) {
        if (mSettingsCallback != null) {
            mSettingsCallback.onWriteResult(isGranted);
            mSettingsCallback = null;
        }

        mActivity = null;
    }

    private void checkWriteSettings() {
        // Uses the activity stored by requestWriteSettings, so it must run before any other result
        // clears mActivity.
        boolean isGranted = Settings.System.canWrite(mActivity);
        onWriteSettingsResult(isGranted);
    }

    /**
     * Static, so the host can forward results without holding the instance. It does nothing if
     * getInstance was never called.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != kPERMISSION_REQUEST_CODE) return;
        if (mPermission == null) return;

        StringBuilder stringBuilder = new StringBuilder();
        if (permissions == null || grantResults == null) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "onRequestPermissionsResult, requestCode:" + requestCode + ", permissions or grantResults is null");
            }

            // Null arrays fail with an empty result string.
            mPermission.onFailed("");
            return;
        }

        for (int i = 0; i < permissions.length; i++) {
            if (i > 0) {
                stringBuilder.append(";");
            }

            // Pairs each name with the grant result at the same index.
            stringBuilder.append(permissions[i]).append("|").append(grantResults[i]);
        }

        if (Utile.isDebug()) {
            Utile.LogDebug(TAG, "onRequestPermissionsResult, requestCode:" + requestCode + ", permissionResults: " + stringBuilder.toString());
        }

        boolean isGranted = true;
        try {
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    String permission = permissions[i];
                    if (Utile.isDebug()) {
                        Utile.LogWarn(TAG, "onRequestPermissionsResult, permission: " + permission + ", result: " + grantResult + ", was not be granted");
                    }

                    // Only the first denied entry is reported. For example, results [0, -1] for
                    // ["a", "b"] fail with "b|-1", while full success reports the whole "a|0;b|0"
                    // list.
                    mPermission.onFailed(permission + "|" + grantResult);

                    isGranted = false;
                    break;
                }
            }
        } catch (Throwable t) {
            isGranted = false;

            if (Utile.isDebug()) {
                Utile.LogError(TAG, "onRequestPermissionsResult, Throwable: " + t.toString());
            }
        }

        if (isGranted) {
            String permissionResults = stringBuilder.toString();
            if (Utile.isDebug()) {
                Utile.LogDebug(TAG, "onRequestPermissionsResult, all granted, permissionResults: " + permissionResults);
            }

            mPermission.onSuccess(permissionResults);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode and intent are not used; the outcome is read from Settings.System.canWrite
        // instead.
        if (requestCode != REQUEST_CODE_WRITE_SETTINGS) return;
        if (mPermission == null) return;

        mPermission.checkWriteSettings();
    }
}
