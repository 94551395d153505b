/*
 * InitGoogleLocation records the Activity and the Unity GameObject and method names in static
 * fields, then calls the client and request setup helpers. Every other method shown returns
 * without doing anything, and isConnected always returns false.
 */
package com.privotix.unityplugin;

import android.app.Activity;

public class GoogleLocationUtil {
    private static String TAG = "GoogleLocationUtil";
    private static Activity mActivity;
    private static String UnityGameObjectName = "";
    private static String UnityFunctionName = "";

    public static void InitGoogleLocation(Activity activity, String gameObjectName, String functionName) {
        mActivity = activity;
        UnityGameObjectName = gameObjectName;
        UnityFunctionName = functionName;

        initGoogleApiClient(activity);
        createLocationRequest();
    }

    private static boolean isConnected() {
        return false;
    }

    private static void initGoogleApiClient(Activity activity) {

    }

    private static void createLocationRequest() {

    }

    private static void startLocationUpdate() {

    }

    private static void requestLocationUpdate() {

    }

    public static void requestLocation() {

    }

    public static void stopUpdate() {

    }

    public static void stopLocation() {

    }
}
