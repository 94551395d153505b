/*
 * QuickSDK splash screen with a black background. When the splash ends it opens
 * MobaGameQuickStartActivity and finishes itself, so it is not left on the back stack.
 */
package com.privotix.unityplugin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;

public class MobaGameQuickSplashActivity extends QuickSdkSplashActivity {

    public static MobaGameQuickSplashActivity mStaticActivity=null;

    //停留时间结束后回调
    @Override
    public void onSplashStop() {
        StartMainActivity();
    }

    @Override
    public int getBackgroundColor() {
        // Opaque black in ARGB: alpha ff with zero red, green and blue.
        return 0xff000000;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("QuickSplashActivity", "onCreate");
        mStaticActivity = this;
        super.onCreate(savedInstanceState);
    }

    public void StartMainActivity()
    {
        startActivity(new Intent(this, MobaGameQuickStartActivity.class));
        finish();
    }

}
