// Stand-in for the Volcengine AppLog SDK's GameReportHelper (not served by any registry here): only the
// members this project calls; each call is recorded as one line "<method> <arg>,<arg>,...".
package com.bytedance.applog.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {
    public static final List<String> Events = Collections.synchronizedList(new ArrayList<String>());

    public static void onEventRegister(String method, boolean isSuccess) {
        Events.add("onEventRegister " + method + "," + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Events.add("onEventPurchase " + contentType + "," + contentName + "," + contentId + "," + contentNum + ","
                + paymentChannel + "," + currency + "," + isSuccess + "," + currencyAmount);
    }
}
