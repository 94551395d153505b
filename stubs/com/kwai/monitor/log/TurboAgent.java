// Stand-in for the Turbo (Kwai) SDK's TurboAgent (not served by any registry here): only the members this
// project calls; it keeps the config and records each event as one line.
package com.kwai.monitor.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurboAgent {
    public static TurboConfig Config;
    public static final List<String> Events = Collections.synchronizedList(new ArrayList<String>());

    public static void init(TurboConfig config) {
        Config = config;
    }

    public static void onRegister() {
        Events.add("onRegister");
    }

    public static void onPay(double amount) {
        Events.add("onPay " + amount);
    }

    public static void onPagePause() {
        Events.add("onPagePause");
    }

    public static void onPageResume() {
        Events.add("onPageResume");
    }
}
