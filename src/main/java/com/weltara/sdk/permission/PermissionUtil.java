/*
 * Wraps the AndroidX permission checks and opens this app's notification or details settings. The
 * settings launchers swallow any failure and log it only when Utile's debug flag is set.
 */
package com.weltara.sdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.weltara.sdk.Utile;

public class PermissionUtil {
    private final static String TAG = "PermissionUtil";

    public static boolean isPermissionGranted(Activity activity, String permission) {
        // Reflects the grant at this moment. PERMISSION_DENIED gives false.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // True when the user denied the permission before without choosing not to be asked again.
        // It is false before the first request.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Opens the system notification settings of this app. A failure to start it is only logged.
     */
    public static void LaunchNotificationSetting(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // This screen is picked by the package extra, not by a data URI.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);
        } catch (Throwable t) {
            // Failures stay silent unless debug is on.
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "LaunchNotificationSetting, Throwable: " + t.toString());
            }
        }
    }

    /**
     * Opens the system details screen of this app. A failure to start it is only logged.
     */
    public static void LaunchApplicationSetting(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // This action names the app by a package: URI in the intent data, not by an extra.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Throwable t) {
            if (Utile.isDebug()) {
                Utile.LogError(TAG, "LaunchApplicationSetting, Throwable: " + t.toString());
            }
        }
    }
}
