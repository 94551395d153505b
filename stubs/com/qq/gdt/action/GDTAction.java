// Stand-in for the GDT action SDK's GDTAction (not served by any registry here): only the members this
// project calls; it records what it was given.
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {
    public static Context InitContext;
    public static String AppId;
    public static String ClientId;
    public static String NetworkType;
    public static boolean Started;
    public static final List<String> Actions = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String appId, String clientId, String networkType) {
        InitContext = context;
        AppId = appId;
        ClientId = clientId;
        NetworkType = networkType;
    }

    public static void start() {
        Started = true;
    }

    public static void logAction(String action) {
        Actions.add(action);
    }
}
