// Stand-in for the ByteX pthread plugin's PthreadAsyncTask (a build-time thread proxy, not served by any
// registry here): an android.os.AsyncTask whose execute1 runs it like execute.
package com.ss.android.ugc.bytex.pthread.base.proxy;

import android.os.AsyncTask;

public abstract class PthreadAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute1(Params... params) {
        return execute(params);
    }
}
