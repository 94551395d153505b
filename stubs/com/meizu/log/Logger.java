// Stand-in for the Meizu session library's Logger (not served by any registry here): logs to android.util.Log
// and keeps each line as "<tag>: <message>".
package com.meizu.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Logger {
    public static final List<String> Lines = Collections.synchronizedList(new ArrayList<String>());

    public static void log(String tag, String message) {
        Log.i(tag, message);
        Lines.add(tag + ": " + message);
    }
}
