// Stand-in for the ByteX pthread plugin's PthreadTimer (a build-time thread proxy, not served by any
// registry here): a java.util.Timer whose thread carries the given name. The thread is a daemon, so a
// timer that is never cancelled does not keep a plain JVM run alive.
package com.ss.android.ugc.bytex.pthread.base.proxy;

import java.util.Timer;

public class PthreadTimer extends Timer {

    public PthreadTimer(String name) {
        super(name, true);
    }
}
