/*
 * Returns the total PSS, in kilobytes, of the current process through ActivityManager, after
 * writing this process id into the shared one-slot pid array.
 */
package com.weltara.performance.thread;

import android.app.ActivityManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class DeviceUtil {
    static final String TAG = "PerformanceUtils";

    public static int GetPssKb() {
        ActivityManager manager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        GlobalVars.pidBuffer[0] = android.os.Process.myPid();
        android.os.Debug.MemoryInfo[] memInfo = manager.getProcessMemoryInfo(GlobalVars.pidBuffer);
        return memInfo[0].getTotalPss();
    }
}
