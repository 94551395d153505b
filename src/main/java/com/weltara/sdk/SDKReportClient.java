package com.weltara.sdk;

import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import com.weltara.sdk.analytics.AnalyticsManager;
import com.weltara.sdk.tools.JsonUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * The launch log: lines kept in the SharedPreferences given to Init (key "log"), each prefixed
 * with the game version, and written to logcat. Before Init the lines are only logged.
 */
public class SDKReportClient {
    private static final String TAG = "SDKReportClient";

    private static final String LOG_KEY = "log";

    private static SharedPreferences mPreferences = null;
    private static String mVersion = "";
    private static String mLogTag = TAG;

    /**
     * Reads the game version (the root element's text of version.xml) and closes the stream.
     */
    public static synchronized void Init(SharedPreferences preferences, InputStream versionXml, String logTag) {
        mPreferences = preferences;
        if (logTag != null && !logTag.isEmpty()) {
            mLogTag = logTag;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(versionXml, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "version".equals(parser.getName())) {
                    mVersion = parser.nextText().trim();
                    break;
                }
                eventType = parser.next();
            }
        } catch (Throwable t) {
            Log.e(mLogTag, "Init, Throwable: " + t.toString());
        } finally {
            try {
                versionXml.close();
            } catch (Throwable t) {
            }
        }
    }

    public static synchronized void SendLog(String msg) {
        Log.d(mLogTag, msg);
        append("D", msg);
    }

    public static synchronized void SendError(String msg) {
        Log.e(mLogTag, msg);
        append("E", msg);
    }

    /**
     * Hands the map as a JSON object to the native side as an event named type.
     */
    public static void MUFSend(String type, HashMap<String, String> map) {
        try {
            AnalyticsManager.getInstance().trackEvent(type, JsonUtil.MapToJson(map));
        } catch (Throwable t) {
            Log.e(mLogTag, "MUFSend, Throwable: " + t.toString());
        }
    }

    // One line "[version] level: msg" appended to the stored log.
    private static void append(String level, String msg) {
        if (mPreferences == null) {
            return;
        }
        try {
            String log = mPreferences.getString(LOG_KEY, "");
            log = log + "[" + mVersion + "] " + level + ": " + msg + "\n";
            mPreferences.edit().putString(LOG_KEY, log).apply();
        } catch (Throwable t) {
            Log.e(mLogTag, "append, Throwable: " + t.toString());
        }
    }
}
