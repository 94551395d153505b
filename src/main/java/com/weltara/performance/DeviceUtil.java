/*
 * Computes a digest of this app's first signing certificate and returns it as text, reaching the
 * package manager through UnityPlayer.currentActivity. The package query is chosen by SDK level.
 * Any failure, or an empty signer list, gives "-1" instead.
 */
package com.weltara.performance;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class DeviceUtil {
    static final String TAG = "DeviceUtil";

    public static String getSignature()
    {
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        String packageName = UnityPlayer.currentActivity.getPackageName();
        Signature[] sig = null;
        try {
            final int signatureFlag = PackageManager.GET_SIGNING_CERTIFICATES;
            PackageInfo packageInfo = null;
            // API 33 and up needs the PackageInfoFlags overload. Levels 29 to 32 take the int
            // flag, and both branches read signers from signingInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = pm.getPackageInfo(UnityPlayer.currentActivity.getPackageName(),
                        PackageManager.PackageInfoFlags.of(signatureFlag));
                sig = packageInfo.signingInfo.getApkContentsSigners();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                packageInfo =
                        pm.getPackageInfo(UnityPlayer.currentActivity.getPackageName(), signatureFlag);
                sig = packageInfo.signingInfo.getApkContentsSigners();
            } else {
                // Levels up to 28 use the older GET_SIGNATURES field.
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                sig = packageInfo.signatures;
            }
        } catch (Exception e) {
            e.printStackTrace();
            sig = null;
        }
        // Only the first signer is hashed, so with several signers the rest are ignored.
        if (sig != null && sig.length > 0)
        {
            return Util.md5(sig[0].toByteArray());
        }
        return "-1";
    }
}
