// Stand-in for the ByteX pthread plugin's PThreadExecutorsUtils (a build-time thread proxy, not served by
// any registry here): only the factories this project calls, backed by java.util.concurrent.Executors.
package com.ss.android.ugc.bytex.pthread.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class PThreadExecutorsUtils {

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(ThreadFactory threadFactory) {
        return Executors.newSingleThreadScheduledExecutor(threadFactory);
    }

    public static ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory) {
        return Executors.newFixedThreadPool(nThreads, threadFactory);
    }
}
