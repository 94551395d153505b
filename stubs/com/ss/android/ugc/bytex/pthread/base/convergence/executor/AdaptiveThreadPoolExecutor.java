// Stand-in for the ByteX SuperThreadPool's AdaptiveThreadPoolExecutor (not served by any registry here): a
// working ThreadPoolExecutor that keeps corePoolSize threads and grows up to maximumPoolSize when all are
// busy (idle extra threads end after 30 s).
package com.ss.android.ugc.bytex.pthread.base.convergence.executor;

import com.ss.android.ugc.bytex.pthread.base.convergence.dredge.DredgeHandler;
import com.ss.android.ugc.bytex.thread_rename.base.DefaultThreadFactory;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdaptiveThreadPoolExecutor extends ThreadPoolExecutor {
    public final DredgeHandler dredgeHandler;

    public AdaptiveThreadPoolExecutor(int corePoolSize, int maximumPoolSize, DredgeHandler dredgeHandler) {
        super(corePoolSize, maximumPoolSize, 30L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new DefaultThreadFactory("SuperThreadPool"));
        this.dredgeHandler = dredgeHandler;
    }
}
