// Stand-in for the PerfBoost native tuning library (not served by any registry here): only the members
// MobaGameApplication calls; it tunes nothing and records each one switched on, with its arguments.
package com.bytedance.ttgame.perfboost;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PerfBoost {
    public static final PerfBoost INSTANCE = new PerfBoost();

    public static final List<String> Enabled = Collections.synchronizedList(new ArrayList<String>());

    public void shrinkVM(Context context) {
        Enabled.add("shrinkVM");
    }

    public void addExtraBuffer(Context context, int count) {
        Enabled.add("addExtraBuffer " + count);
    }

    public void heapGCOpt(Context context, float a, float b, float c) {
        Enabled.add("heapGCOpt " + a + "," + b + "," + c);
    }

    public void setJemallocDecay(Context context) {
        Enabled.add("setJemallocDecay");
    }
}
