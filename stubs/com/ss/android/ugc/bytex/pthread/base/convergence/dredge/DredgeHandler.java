// Stand-in for the ByteX SuperThreadPool's DredgeHandler (not served by any registry here): only the
// setters MobaGameApplication calls; it keeps what it was given.
package com.ss.android.ugc.bytex.pthread.base.convergence.dredge;

public class DredgeHandler {
    public long interval;
    public boolean enable;

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
