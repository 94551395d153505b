// Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here): only the members this project calls.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    // Set by UnityPlayerActivity.onCreate; read by the bridges as the game's activity.
    public static Activity currentActivity;

    // Every message sent to the game, as {gameObject, method, message}, in order.
    public static final List<String[]> Messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        Messages.add(new String[]{gameObject, method, message});
    }
}
