// Stand-in for the Meizu session library's TaskDispatcher (not served by any registry here): runs tasks on
// a fixed pool of the set thread count (at least one), made when the first task arrives; a new count
// replaces the pool after its queued tasks finish.
package com.meizu.dispatch;

import com.ss.android.ugc.bytex.pthread.base.PThreadExecutorsUtils;
import com.ss.android.ugc.bytex.thread_rename.base.DefaultThreadFactory;

import java.util.concurrent.ExecutorService;

public class TaskDispatcher {
    public static int ThreadCount = 1;

    private static ExecutorService executor;

    public static synchronized void setThreadCount(int count) {
        ThreadCount = count;
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public static synchronized void execute(Runnable task) {
        if (executor == null) {
            executor = PThreadExecutorsUtils.newFixedThreadPool(Math.max(1, ThreadCount),
                    new DefaultThreadFactory("TaskDispatcher"));
        }
        executor.execute(task);
    }
}
