// Stand-in for the JPush Android client's JCommonService (not served by any registry here): a plain
// Service for the project's JPushService to extend; it offers no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
