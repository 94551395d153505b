/*
 * Measures this process's CPU use between successive calls, as a fraction of all cores, keeping
 * the previous sample in static fields.
 */
package com.weltara.performance.thread;

import android.os.SystemClock;

public class CpuUsage {

    static final String TAG = "CpuUsage";

    private static long lastSystemTime = 0;
    private static long lastProcessTime = 0;

    private static int cpuCores = 0;

    static public float GetCpuUsageRate() {
        long systemRunningTimeInMilliSeconds = SystemClock.elapsedRealtime();
        long currentProcessTimeInMilliSeconds = android.os.Process.getElapsedCpuTime();
        float ret = 0;

        // The first call only records the core count and sample, and returns 0. Later calls
        // compare to the last sample, e.g. 400 ms of CPU over 1000 ms on 4 cores gives 0.1.
        if(cpuCores > 0){
            long systemTimeDelta = systemRunningTimeInMilliSeconds - lastSystemTime;
            if(systemTimeDelta > 0){
                ret = 1.0f * (currentProcessTimeInMilliSeconds - lastProcessTime) / systemTimeDelta / cpuCores;
            }
        }else{
            cpuCores = Runtime.getRuntime().availableProcessors();
        }
        lastSystemTime = systemRunningTimeInMilliSeconds;
        lastProcessTime = currentProcessTimeInMilliSeconds;
        return ret;
    }
}
