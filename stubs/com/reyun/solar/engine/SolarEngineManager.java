// Stand-in for the SolarEngine SDK's SolarEngineManager (not served by any registry here): only the members
// this project calls. initialize answers with 0 (ready), 1 (no context) or 2 (no app key), then the
// config's attribution listener gets getAttribution() or the same code; events are kept in Tracked.
package com.reyun.solar.engine;

import android.content.Context;

import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SolarEngineManager {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NO_CONTEXT = 1;
    public static final int ERROR_NO_APP_KEY = 2;

    private static SolarEngineManager instance;

    public static String PreInitAppKey;
    public static Context InitContext;
    public static String AppKey;
    public static SolarEngineConfig Config;
    public static int InitErrorCode = -1;
    public static String Account;
    // SERegisterEventModel, SELoginEventModel and SEPurchaseEventModel objects, in order.
    public static final List<Object> Tracked = Collections.synchronizedList(new ArrayList<Object>());

    public static SolarEngineManager getInstance() {
        if (instance == null) {
            instance = new SolarEngineManager();
        }
        return instance;
    }

    public void preInit(Context context, String appKey) {
        PreInitAppKey = appKey;
    }

    public void initialize(Context context, String appKey, SolarEngineConfig config, OnInitializationCallback callback) {
        Config = config;
        int code = ERROR_NONE;
        if (context == null) {
            code = ERROR_NO_CONTEXT;
        } else if (appKey == null || appKey.isEmpty()) {
            code = ERROR_NO_APP_KEY;
        }
        InitErrorCode = code;
        if (code == ERROR_NONE) {
            InitContext = context;
            AppKey = appKey;
        }
        if (callback != null) {
            callback.onInitializationCompleted(code);
        }
        if (config != null && config.attributionListener != null) {
            if (code == ERROR_NONE) {
                config.attributionListener.onAttributionSuccess(getAttribution());
            } else {
                config.attributionListener.onAttributionFail(code);
            }
        }
    }

    // Built from what this holds: empty before a successful initialize.
    public JSONObject getAttribution() {
        HashMap<String, Object> attribution = new HashMap<String, Object>();
        if (AppKey != null) {
            attribution.put("app_key", AppKey);
            attribution.put("package_name", InitContext.getPackageName());
            attribution.put("distinct_id", getDistinctId());
            attribution.put("debug_model", Config != null && Config.debugModel);
            if (Account != null) {
                attribution.put("account_id", Account);
            }
        }
        return new JSONObject(attribution);
    }

    public void trackAppRegister(SERegisterEventModel model) {
        Tracked.add(model);
    }

    public void trackAppLogin(SELoginEventModel model) {
        Tracked.add(model);
    }

    public void login(String account) {
        Account = account;
    }

    public void trackPurchase(SEPurchaseEventModel model) {
        Tracked.add(model);
    }

    // A stable id derived from the app key and package; null before a successful initialize.
    public String getDistinctId() {
        if (AppKey == null) {
            return null;
        }
        String seed = AppKey + "/" + InitContext.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
