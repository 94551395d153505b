package com.weltara.sdk.deviceutils;

import android.app.Activity;

public class DeviceEnvironment {

    /**
     * The app's external files folder, the root the game's data lives under.
     */
    public static String GetPersistentDataPath(Activity activity) {
        return activity.getExternalFilesDir("").getAbsolutePath();
    }
}
