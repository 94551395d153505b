// Stand-in for the Meizu session library's BaseSession (not served by any registry here): copies the
// SessionConfig into the protected fields SessionChecker reads, and track records "<event> <flag>".
package com.meizu.base;

import com.meizu.event.SessionEvent;
import com.meizu.session.SessionConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BaseSession {
    public static final List<String> Tracked = Collections.synchronizedList(new ArrayList<String>());

    protected int threadCount;
    protected boolean sessionCheckEnabled;
    protected SessionTask sessionTask;
    protected long checkInterval;
    protected TimeUnit timeUnit;

    public BaseSession(SessionConfig config) {
        threadCount = config.getThreadCount();
        sessionCheckEnabled = config.isSessionCheckEnabled();
        sessionTask = config.getSessionTask();
        checkInterval = config.getCheckInterval();
        timeUnit = config.getTimeUnit();
    }

    public void track(SessionEvent sessionEvent, boolean flag) {
        Tracked.add(sessionEvent + " " + flag);
    }
}
