/*
 * Keeps a static handle to the proxy activity and looks up Unity's current activity by reflection.
 */
package com.privotix.unityplugin;

import android.app.Activity;
import android.os.Bundle;

import java.lang.reflect.Field;

public class QuickSdkManager extends QuickUnityProxyActivity {
    private static QuickSdkManager instance;
    public static QuickSdkManager getInstance() {
        // When no instance exists this creates one with new; onCreate later replaces it with the
        // system-created activity.
        if (instance == null) {
            instance = new QuickSdkManager();
        }
        return instance;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
    }
    public static Activity GetActivity() {
        Activity mainActivity = null;
        // Reads UnityPlayer's static currentActivity field; any exception yields null.
        try {
            Class mainClass = Class.forName("com.unity3d.player.UnityPlayer");
            Field mainActivityField = mainClass.getDeclaredField("currentActivity");
            mainActivity = (Activity) mainActivityField.get(mainClass);
        } catch (Exception e) {
        }
        return mainActivity;
    }
}
