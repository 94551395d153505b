/*
 * Static entry point that forwards a notification description to the PushNotification singleton,
 * creating the singleton on first use.
 */
package com.privotix.unityplugin;

import java.util.HashMap;

public class PushNotifacationManager {

    /**
     * Same as PushNotification.getInstance().createPushNotifacation(map).
     */
    public static void AddPush(HashMap<String, String> map) {
        PushNotification.getInstance().createPushNotifacation(map);
    }
}
