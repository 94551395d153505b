// Stand-in for the ByteX SuperThreadPool (a build-time thread-pool convergence, not served by any registry
// here): only the setters MobaGameApplication calls; it keeps what it was given.
package com.ss.android.ugc.bytex.pthread.base.convergence;

import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

public class SuperThreadPool {
    public static final SuperThreadPool INSTANCE = new SuperThreadPool();

    public static Set<String> ThreadBlackList;

    public boolean enablePriority;
    public boolean enableBlockFetchTask;
    public boolean allowAllCoreThreadTimeOut;
    public ThreadPoolExecutor executor;
    public int enableType;

    public static void setThreadBlackList(Set<String> threadBlackList) {
        ThreadBlackList = threadBlackList;
    }

    public void setEnablePriority(boolean enable) {
        enablePriority = enable;
    }

    public void setEnableBlockFetchTask(boolean enable) {
        enableBlockFetchTask = enable;
    }

    public void setAllowAllCoreThreadTimeOut(boolean allow) {
        allowAllCoreThreadTimeOut = allow;
    }

    public void setExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    public void setEnableType(int type) {
        enableType = type;
    }
}
