// Stand-in for QuickSDK's BaseCallBack (not served by any registry here): only the members this project calls.
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
