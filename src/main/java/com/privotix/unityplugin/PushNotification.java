package com.privotix.unityplugin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Local notifications. A notification is described by string keys: name, title, body, delay (in
 * seconds), repeat ("true" posts it again every delay), priority (Notification priority, -2..2),
 * sound (non-empty for the default sound) and badge (the notification number). Tapping one opens
 * MobaGameMainActivityWithExtractor with the bundle extra "NotificationClickReceiver-bundle"
 * holding the name.
 */
public class PushNotification {
    private static final String TAG = "PushNotification";
    public static final String CHANNEL_ID = "push_notification";

    private static PushNotification mInstance = null;

    private Context mContext = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Pending posts by notification name. */
    private final Map<String, Runnable> mPending = new HashMap<String, Runnable>();

    /** Name of the notification the app was opened from, as ParseDeeplink found it. */
    String mLaunchNotification = "";
    /** The launch intent's extras as JSON, as ParseDeeplink built them. */
    String mLaunchExtras = "";

    public static PushNotification getInstance() {
        if (mInstance == null) {
            mInstance = new PushNotification();
        }
        return mInstance;
    }

    /**
     * Keeps the application context and creates the notification channel (API 26+).
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            GetNotificationManager().createNotificationChannel(channel);
        }
    }

    public void setLaunchNotification(String name) {
        mLaunchNotification = name;
    }

    public void setLaunchExtras(String extras) {
        mLaunchExtras = extras;
    }

    public String getLaunchNotification() {
        return mLaunchNotification;
    }

    public String getLaunchExtras() {
        return mLaunchExtras;
    }

    /**
     * Posts the notification after "delay" seconds on the main thread. A notification with the
     * same name that is still pending is replaced.
     */
    public void createPushNotifacation(HashMap<String, String> map) {
        final String name = map.get("name");
        final long delayMillis = (long) (ParseDouble(map.get("delay")) * 1000);
        final boolean repeat = "true".equalsIgnoreCase(map.get("repeat"));
        final HashMap<String, String> data = new HashMap<String, String>(map);

        Runnable old = mPending.remove(name);
        if (old != null) {
            mHandler.removeCallbacks(old);
        }
        Runnable post = new Runnable() {
            @Override
            public void run() {
                if (repeat) {
                    mHandler.postDelayed(this, delayMillis);
                } else {
                    mPending.remove(name);
                }
                ShowNotification(data);
            }
        };
        mPending.put(name, post);
        mHandler.postDelayed(post, delayMillis);
        Log.d(TAG, "createPushNotifacation, name: " + name + ", delay: " + delayMillis + " ms, repeat: " + repeat);
    }

    /**
     * Cancels the pending post and the shown notification of that name.
     */
    public void removePushNotifacation(String name) {
        Runnable pending = mPending.remove(name);
        if (pending != null) {
            mHandler.removeCallbacks(pending);
        }
        GetNotificationManager().cancel(NotificationId(name));
    }

    public void removeAllNotifacation() {
        for (Runnable pending : mPending.values()) {
            mHandler.removeCallbacks(pending);
        }
        mPending.clear();
        GetNotificationManager().cancelAll();
    }

    private void ShowNotification(HashMap<String, String> data) {
        String name = data.get("name");
        int id = NotificationId(name);

        Intent intent = new Intent(mContext, MobaGameMainActivityWithExtractor.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        intent.putExtra("NotificationClickReceiver-bundle", bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int icon = mContext.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.sym_def_app_icon;
        }

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setSmallIcon(icon)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("body"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority((int) ParseDouble(data.get("priority")))
                .setNumber((int) ParseDouble(data.get("badge")));
        String sound = data.get("sound");
        if (sound != null && !sound.isEmpty()) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }

        GetNotificationManager().notify(id, builder.build());
        Log.d(TAG, "ShowNotification, name: " + name + ", id: " + id);
    }

    private NotificationManager GetNotificationManager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A numeric name is its own id ("99" gives 99); any other name uses its hash code.
     */
    private static int NotificationId(String name) {
        try {
            return Integer.parseInt(name);
        } catch (NumberFormatException e) {
            return name.hashCode();
        }
    }

    /**
     * A missing or unreadable value counts as 0.
     */
    private static double ParseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Throwable e) {
            return 0;
        }
    }
}
