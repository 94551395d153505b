/*
 * Wraps BaseSession so tracked events are handed to TaskDispatcher instead of running on the
 * caller's thread, and starts a periodic session check when it is enabled. The constructor first
 * sizes the dispatcher from the inherited thread count, then schedules the check. The executor is
 * static, so it is created at most once per process.
 */
package com.meizu.session;

import com.meizu.base.BaseSession;
import com.meizu.base.SessionTask;
import com.meizu.dispatch.TaskDispatcher;
import com.meizu.event.SessionEvent;
import com.meizu.log.Logger;
import com.ss.android.ugc.bytex.pthread.base.PThreadExecutorsUtils;
import com.ss.android.ugc.bytex.thread_rename.base.DefaultThreadFactory;

import java.util.concurrent.ScheduledExecutorService;

public class SessionChecker extends BaseSession {

    private static final String TAG = "a";

    /**
     * Static and shared by every SessionChecker, so only the first instance that passes the check
     * in scheduleSessionCheck starts a schedule; later instances run no checks of their own.
     */
    private static ScheduledExecutorService sessionExecutor;

    public SessionChecker(final SessionConfig sessionConfig) {
        super(sessionConfig);
        TaskDispatcher.setThreadCount(this.threadCount);
        scheduleSessionCheck();
    }

    @Override
    public void track(final SessionEvent sessionEvent, final boolean flag) {
        TaskDispatcher.execute(new Runnable() {
            @Override
            public void run() {
                // SessionChecker.super reaches BaseSession.track; calling track here would
                // re-enter this override and dispatch again without end.
                SessionChecker.super.track(sessionEvent, flag);
            }
        });
    }

    // Runs the session task periodically on a single background thread, started only once.
    public void scheduleSessionCheck() {
        if (sessionExecutor == null && this.sessionCheckEnabled) {
            Logger.log(TAG, "Session checking has been resumed.");
            // The Runnable captures the task of the instance that created the executor, and keeps
            // running it.
            final SessionTask task = this.sessionTask;
            sessionExecutor = PThreadExecutorsUtils.newSingleThreadScheduledExecutor(new DefaultThreadFactory("com/meizu/o0/a"));
            // The initial delay equals the period, e.g. interval 15 with TimeUnit.SECONDS checks
            // at 15 s, 30 s, 45 s and so on.
            sessionExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    task.check();
                }
            }, this.checkInterval, this.checkInterval, this.timeUnit);
        }
    }
}
