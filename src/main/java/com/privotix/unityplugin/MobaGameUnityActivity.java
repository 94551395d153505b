package com.privotix.unityplugin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;
import com.weltara.sdk.activityEvents.ActivityEventListener;
import com.weltara.sdk.activityEvents.IOnActivityResult;
import com.weltara.sdk.activityEvents.IOnRequestPermissionsResult;
import com.weltara.sdk.permission.Permission;

import java.util.List;

/**
 * The game activity: hosts the Unity player, takes the deep link the launcher hands over in
 * __DEEP_LINK_TAG_, and passes permission and activity results on to Permission and to the
 * callbacks registered in ActivityEventListener.
 */
public class MobaGameUnityActivity extends UnityPlayerActivity {
    private static final String TAG = "MobaGameUnityActivity";

    /**
     * The most recently created instance; the launcher finishes its affinity on a kill tag.
     */
    public static MobaGameUnityActivity mStaticActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStaticActivity = this;
        Log.d(TAG, "onCreate");
        TakeDeepLink(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        TakeDeepLink(intent);
    }

    /**
     * Stores the launcher's deep link, when the intent carries one, in MobaGameMainActivity.
     */
    private void TakeDeepLink(Intent intent) {
        String deepLink = intent.getStringExtra("__DEEP_LINK_TAG_");
        if (deepLink != null) {
            MobaGameMainActivity.SetDeepLinkUrl(deepLink);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<IOnRequestPermissionsResult> callbacks = ActivityEventListener.GetOnRequestPermissionsResults();
        if (callbacks != null) {
            for (IOnRequestPermissionsResult callback : callbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Permission.onActivityResult(requestCode, resultCode, data);
        List<IOnActivityResult> callbacks = ActivityEventListener.GetOnActivityResults();
        if (callbacks != null) {
            for (IOnActivityResult callback : callbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
