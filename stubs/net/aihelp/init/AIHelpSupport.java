// Stand-in for the AIHelp customer-support SDK's AIHelpSupport (not served by any registry here): only the
// members this project calls. Each init is answered once (success when context, app key, domain and app id
// are all present; otherwise the message names what is missing): at once when the initialized callback is
// set after init, else from the main looper to the callback set by then.
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnSpecificFormSubmittedCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AIHelpSupport {
    public static Context InitContext;
    public static String AppKey;
    public static String Domain;
    public static String AppId;
    public static String Language;
    public static Boolean InitSuccess;
    public static String InitMessage;
    public static UserConfig UserInfo;
    public static final List<String> Shown = Collections.synchronizedList(new ArrayList<String>());
    public static OnSpecificFormSubmittedCallback FormSubmittedCallback;

    private static OnAIHelpInitializedCallback initializedCallback;
    private static boolean answerPending;

    public static void init(Context context, String appKey, String domain, String appId) {
        init(context, appKey, domain, appId, null);
    }

    public static void init(Context context, String appKey, String domain, String appId, String language) {
        InitContext = context;
        AppKey = appKey;
        Domain = domain;
        AppId = appId;
        if (language != null && !language.isEmpty()) {
            Language = language;
        }
        String missing = context == null ? "context" : isEmpty(appKey) ? "appKey"
                : isEmpty(domain) ? "domain" : isEmpty(appId) ? "appId" : null;
        InitSuccess = missing == null;
        InitMessage = missing == null ? "AIHelp initialized for " + appId + "@" + domain : "missing " + missing;
        answerPending = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answerInit();
            }
        });
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
        answerInit();
    }

    public static void updateUserInfo(UserConfig config) {
        UserInfo = config;
    }

    public static void show(String entranceId) {
        Shown.add(entranceId);
    }

    public static void updateSDKLanguage(String language) {
        Language = language;
    }

    public static void setOnSpecificFormSubmittedCallback(OnSpecificFormSubmittedCallback callback) {
        FormSubmittedCallback = callback;
    }

    private static synchronized void answerInit() {
        if (answerPending && initializedCallback != null) {
            answerPending = false;
            initializedCallback.onAIHelpInitialized(InitSuccess, InitMessage);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
