// Stand-in for the GDT action SDK's ActionUtils (not served by any registry here): only the members this
// project calls; each call is recorded as one line "<method> <arg>,<arg>,...".
package com.qq.gdt.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionUtils {
    public static final List<String> Events = Collections.synchronizedList(new ArrayList<String>());

    public static void onRegister(String method, boolean success) {
        Events.add("onRegister " + method + "," + success);
    }

    public static void onPurchase(String transactionId, String subject, String paymentType, int currencyAmount,
                                  String currencyType, String productType, int productAmount, boolean success) {
        Events.add("onPurchase " + transactionId + "," + subject + "," + paymentType + "," + currencyAmount + ","
                + currencyType + "," + productType + "," + productAmount + "," + success);
    }
}
