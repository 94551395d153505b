// Stand-in for the Meizu session library's SessionTask (not served by any registry here): the periodic
// check SessionChecker schedules. It counts and logs its runs; a subclass can do more.
package com.meizu.base;

import com.meizu.log.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class SessionTask {
    public static final AtomicInteger Checks = new AtomicInteger();

    public void check() {
        Logger.log("SessionTask", "check " + Checks.incrementAndGet());
    }
}
