/*
 * Builds a map of device, CPU, locale, memory, display and package facts on the thread that runs
 * it. It fills the map through DeviceInformation's add helpers and then passes it on with
 * SetParams.
 */
package com.weltara.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The worker DeviceInformation.Init starts: collects the device parameters once and hands the
 * map to DeviceInformation.SetParams. A part that fails is logged and left out; the map is
 * handed over in any case.
 */
public class RunnableThread implements Runnable {
    private static final String TAG = "RunnableThread";

    /**
     * Used for the memory, display and package parts. A null context makes those three parts throw
     * inside their try blocks, so only their keys are missing.
     */
    private Context mContext = null;

    public RunnableThread(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        // Each key below is a distinct fixed string, so no entry written here replaces another.
        Map<String, String> params = new HashMap<String, String>();

        DeviceInformation.addString(params, "model", Build.MODEL);
        DeviceInformation.addString(params, "brand", Build.BRAND);
        DeviceInformation.addString(params, "manufacturer", Build.MANUFACTURER);
        DeviceInformation.addString(params, "device", Build.DEVICE);
        DeviceInformation.addString(params, "os_version", Build.VERSION.RELEASE);
        DeviceInformation.addLong(params, "sdk_int", Build.VERSION.SDK_INT);
        // SUPPORTED_ABIS is in preference order, so the first entry is the primary ABI. An empty
        // array gives "".
        DeviceInformation.addString(params, "cpu_abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        // The number of processors available to the JVM when this runs, not necessarily all cores
        // on the chip.
        DeviceInformation.addLong(params, "cpu_cores", Runtime.getRuntime().availableProcessors());
        DeviceInformation.addString(params, "language", Locale.getDefault().getLanguage());

        try {
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // totalMem is in bytes.
            DeviceInformation.addLong(params, "total_memory", memoryInfo.totalMem);
        } catch (Throwable t) {
            Log.e(TAG, "run, memory, Throwable: " + t.toString());
        }

        try {
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            DeviceInformation.addLong(params, "screen_width", displayMetrics.widthPixels);
            DeviceInformation.addLong(params, "screen_height", displayMetrics.heightPixels);
            // densityDpi is dots per inch, e.g. 480, not the scale factor.
            DeviceInformation.addLong(params, "screen_density", displayMetrics.densityDpi);
        } catch (Throwable t) {
            Log.e(TAG, "run, display, Throwable: " + t.toString());
        }

        // Each group has its own try. A failure drops only the group's keys not yet added;
        // package_name stays when getPackageInfo then throws.
        try {
            String packageName = mContext.getPackageName();
            DeviceInformation.addString(params, "package_name", packageName);
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
            DeviceInformation.addString(params, "app_version_name", packageInfo.versionName);
            // getLongVersionCode exists only from API 28 (P). Older releases only have the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DeviceInformation.addLong(params, "app_version_code", packageInfo.getLongVersionCode());
            } else {
                DeviceInformation.addLong(params, "app_version_code", packageInfo.versionCode);
            }
        } catch (Throwable t) {
            Log.e(TAG, "run, package, Throwable: " + t.toString());
        }

        // Reached whether or not any group above failed.
        DeviceInformation.SetParams(params);
    }
}
