/*
 * Immutable value holder: the constructor stores its five arguments as given, and each getter
 * returns one of them, so a config cannot change after it is built.
 */
package com.meizu.session;

import com.meizu.base.SessionTask;

import java.util.concurrent.TimeUnit;

/**
 * The settings a session takes: dispatcher thread count, whether the periodic check runs, the
 * task it runs, and the interval between runs.
 */
public class SessionConfig {
    private final int threadCount;
    private final boolean sessionCheckEnabled;
    private final SessionTask sessionTask;
    /**
     * Read together with timeUnit, so 5 with TimeUnit.SECONDS means five seconds.
     */
    private final long checkInterval;
    private final TimeUnit timeUnit;

    /**
     * No argument is checked, so a null task or a zero or negative interval is kept as passed.
     */
    public SessionConfig(int threadCount, boolean sessionCheckEnabled, SessionTask sessionTask,
                         long checkInterval, TimeUnit timeUnit) {
        this.threadCount = threadCount;
        this.sessionCheckEnabled = sessionCheckEnabled;
        this.sessionTask = sessionTask;
        this.checkInterval = checkInterval;
        this.timeUnit = timeUnit;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public boolean isSessionCheckEnabled() {
        return sessionCheckEnabled;
    }

    public SessionTask getSessionTask() {
        return sessionTask;
    }

    public long getCheckInterval() {
        return checkInterval;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }
}
