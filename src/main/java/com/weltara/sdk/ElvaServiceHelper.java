/*
 * Bridges Unity calls to the AIHelp SDK. init parses a JSON config, checks its required keys and
 * hands off to internalInit, which starts AIHelpSupport and reports the result back to a Unity
 * game object. The updateUserInfo overloads turn ids, names and a tag map into a UserConfig, and
 * the showElvaChatService methods first push that user info. The OP show variant stores the
 * entrance id it shows in defaultEntranceId, which the other show methods reuse, so they show
 * nothing until it has run with a non-empty welcome text. Results reach Unity only through
 * SendUnityMessage.
 */
package com.weltara.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.aihelp.config.FaqConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnSpecificFormSubmittedCallback;

import org.json.JSONObject;

public class ElvaServiceHelper {

    private static final String TAG = "ElvaServiceHelper";

    public static void useDevice(){}

    /**
     * Calls UnityPlayer.UnitySendMessage by reflection. Empty target or method names send nothing,
     * a null message goes as "", and any Throwable, such as a missing Unity class, is swallowed.
     */
    private static void SendUnityMessage(String gameObjectName, String methodName, String message){
        if (TextUtils.isEmpty(gameObjectName) || TextUtils.isEmpty(methodName)) {
            return;
        }
        if (message == null){
            message = "";
        }
        try {
            Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
            Method m = classtype.getDeclaredMethod("UnitySendMessage", String.class, String .class, String.class);
            // The method is static, so the receiver passed to invoke is ignored.
            m.invoke(classtype,gameObjectName, methodName, message);
        } catch (Throwable e) {
        }
    }

    public static void init(Activity activity, String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            Log.e(TAG, "init, parameters is null or Empty");
            return;
        }
        String appKey;
        String domain;
        String appId;
        String language;
        String gameObjectName;
        boolean isDebug = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // sandbox is read first so the later key checks know whether to log. If the string is
            // not valid JSON, isDebug is still false and nothing is printed.
            isDebug = jsonObject.optBoolean("sandbox");
            appKey = jsonObject.optString("app_secret");
            domain = jsonObject.optString("domain2");
            appId = jsonObject.optString("appid_android");
            language = jsonObject.optString("language");
            // optString yields "" for absent keys, so a missing key fails the emptiness checks
            // below rather than throwing.
            gameObjectName = jsonObject.optString("gameObjectName");
        } catch (Exception e) {
            if (isDebug) {
                e.printStackTrace();
            }
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            if (isDebug) {
                Log.e(TAG, "init, app_secret is null or Empty");
            }
            return;
        }
        if (TextUtils.isEmpty(domain)) {
            if (isDebug) {
                Log.e(TAG, "init, domain2 is null or Empty");
            }
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            if (isDebug) {
                Log.e(TAG, "init, appid_android is null or Empty");
            }
            return;
        }
        // language and gameObjectName may be empty. Only the three keys checked above are
        // required.
        internalInit(activity, gameObjectName, appKey, domain, appId, language);
    }


    /**
     * Takes gameObjectName last and moves it to the front for the private overload, with no
     * language.
     */
    public static void internalInit(Activity activity, String appKey, String domain, String appId, String gameObjectName) {
        internalInit(activity, gameObjectName, appKey, domain, appId, "");
    }

    private static void internalInit(Activity activity, final String gameObjectName, String appKey, String domain, String appId,String language){
        Log.e(TAG,"init.start1:" + gameObjectName);
        // An empty language selects the four-argument init overload.
        if(TextUtils.isEmpty(language)) {
            AIHelpSupport.init(activity, appKey, domain, appId);
        }else {
            AIHelpSupport.init(activity, appKey, domain, appId, language);
        }
        Log.e(TAG,"init.start2:" + domain + "," + appId + "," + language);

        // Listen for initialization results
        AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {

            @Override
            public void onAIHelpInitialized(boolean isSuccessful, String message) {
                Log.e(TAG, "onAIHelpInitialized:" + isSuccessful + "?" + message);

                // Sends {"result": bool, "message": text} as JSON to OnInitSuccess whether or not
                // init succeeded.
                HashMap<String, Object> dict = new HashMap<String, Object> ();
                dict.put("result", isSuccessful);
                dict.put("message", message);
                JSONObject jsonObject = new JSONObject(dict);
                Log.e(TAG, "onAIHelpInitialized:" + jsonObject.toString());
                SendUnityMessage(gameObjectName, "OnInitSuccess", jsonObject.toString());
            }
        });
    }

    /**
     * Sends the "custom-tag-game" value as user tags and the whole map as JSON custom data. Null
     * tags send both as empty. A value that is not a String, such as a number, is taken as its text.
     */
    public static void updateUserInfo(String userId, String userName, String customServerId, HashMap<String, Object> tags) {
        try {
            if (tags == null) {
                updateUserInfo(userId, userName, customServerId, "", "");
                return;
            }
            // The JSON is built from the whole map, including the tag key itself.
            JSONObject jsonObject = new JSONObject(tags);
            Set<Map.Entry<String,Object>> entrySet = tags.entrySet();
            Iterator<Map.Entry<String,Object>> it = entrySet.iterator();
            String userTagsKey = "custom-tag-game";
            String userTags="";
            while(it.hasNext()){
                Map.Entry<String,Object> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue() == null ? null : entry.getValue().toString();

                // Stops at the first matching key. With no match, userTags stays "" and only
                // custom data is sent. A null key throws here, and the outer catch drops the whole
                // update silently.
                if(key.equals(userTagsKey)){
                    userTags = value;
                    break;
                }
            }

            // For {"custom-tag-game":"vip","lv":5}, the tags are "vip" and the custom data is the
            // full map as JSON.
            updateUserInfo(userId, userName, customServerId, userTags, jsonObject.toString());
        }catch (Throwable e){

        }
    }

    /**
     * Empty or null fields are left unset on the builder, so e.g. setUserId passes nulls and only
     * the user id is set in the config sent.
     */
    public static void updateUserInfo(String userId, String userName, String serverId, String userTags, String customData) {
// Create user info configuration object
        UserConfig.Builder builder = new UserConfig.Builder();

        if (!TextUtils.isEmpty(userId)) {
            builder.setUserId(userId);
        }

        if (!TextUtils.isEmpty(userName)) {
            builder.setUserName(userName);
        }

        if (!TextUtils.isEmpty(serverId)) {
            builder.setServerId(serverId);
        }

        if (!TextUtils.isEmpty(userTags)) {
            builder.setUserTags(userTags);
        }

        if (!TextUtils.isEmpty(customData)) {
            builder.setCustomData(customData);
        }

        UserConfig config = builder.build();
// Update user info
        AIHelpSupport.updateUserInfo(config);
    }

    public static void showElvaChatServiceFrom2dx(String aihelpAppID, String domain, String appId, String languageCode, int gameConversationID, String trackingID) {
        // Forwards appId as the user id, domain as the user name and the conversation number, as
        // text, as the server id, with no tags.
        updateUserInfo(appId, domain, gameConversationID + "", null);
        try {
            // Shows only the entrance last stored by showElvaChatServiceOPFrom2dx. Before that,
            // nothing is shown.
            if (!TextUtils.isEmpty(defaultEntranceId)){
                AIHelpSupport.show(defaultEntranceId);
            }
        }catch (Exception e){
            Log.e(TAG, "showElvaChatServiceFrom2dx1 Error:" + e);
        }
    }

    public static void showElvaChatServiceFrom2dx(String aihelpAppID, String domain, String appId, String languageCode, int gameConversationID, String trackingID, HashMap<String, Object> tags) {

        updateUserInfo(appId, domain, gameConversationID + "", tags);
        try {
            if (!TextUtils.isEmpty(defaultEntranceId)){
                AIHelpSupport.show(defaultEntranceId);
            }
        }catch (Exception e){
            Log.e(TAG, "showElvaChatServiceFrom2dx2 Error:" + e);
        }
    }

    public static void showElvaChatServiceOPFrom2dx(String aihelpAppID, String domain, String appId, String languageCode, int gameConversationID, String trackingID, HashMap<String, Object> tags) {
        // Passes Integer.MAX_VALUE as ticketNum.
        showElvaChatServiceOPFrom2dx(aihelpAppID, domain, appId, languageCode, gameConversationID, trackingID, tags, Integer.MAX_VALUE);
    }

    /**
     * Entrance id shared by the show methods, empty until the OP variant sets it.
     */
    private static String defaultEntranceId = "";
    public static void showElvaChatServiceOPFrom2dx(String aihelpAppID, String domain, String appId, String languageCode, int gameConversationID, String trackingID, HashMap<String, Object> tags, int ticketNum) {

        updateUserInfo(appId, domain, gameConversationID + "", tags);

        String anotherWelcomeText = "";
        try {
            // A null tags map throws here, is logged, and leaves the text empty, after
            // updateUserInfo has already sent empty tags.
            if (tags.containsKey("anotherWelcomeText")){
                anotherWelcomeText = tags.get("anotherWelcomeText").toString();
                Log.e(TAG, "WelcomeText:" + anotherWelcomeText);
            }
        } catch (Exception e) {
            Log.e(TAG, "WelcomeTextError:" + e);
        }
        try {
            // The welcome text doubles as the entrance id, so an empty text also clears the id the
            // other show methods use.
            defaultEntranceId = anotherWelcomeText;
        } catch (Exception e){
            Log.e(TAG, "SetEntranceIdError:" + e);
        }
        try {
            AIHelpSupport.show(anotherWelcomeText);
        } catch (Exception e) {
            Log.e(TAG, "AIHelpSupportShowError:" + e);
        }
    }

    /**
     * Target game object for form-submission callbacks. It is read when a form is submitted, so it
     * may be set before or after setAllowUpload.
     */
    private static String mGameObjectName;
    public static void setElvaCallback(String gameObjectName) {
        mGameObjectName = gameObjectName;
    }

    public static void setAllowUpload(){
        // Registers a callback that sends an empty message to ElvaCallback, or does nothing while
        // no game object name is set.
        AIHelpSupport.setOnSpecificFormSubmittedCallback(new OnSpecificFormSubmittedCallback() {
            @Override
            public void onFormSubmitted() {
                if(TextUtils.isEmpty(mGameObjectName)){
                    return;
                }
                SendUnityMessage(mGameObjectName, "ElvaCallback", "");
            }
        });
    }

    public static void setEvaluateStar(int i) {

    }

    public static void setHostActivity(Activity activity) {

    }

    public static void setUserId(String userId) {
        updateUserInfo(userId, null, null, null);
    }

    public static void setUserName(String userName) {
        updateUserInfo(null, userName, null, null);
    }

    /**
     * The int is sent as decimal text, e.g. 12 becomes "12".
     */
    public static void setServerId(int serverId) {
        updateUserInfo(null, null, String.valueOf(serverId), null);
    }

    public static void setAppId(String appId) {

    }

    public static void setSDKLanguage(String language) {
        // An empty or null language is ignored, and the SDK language is left as is.
        if(TextUtils.isEmpty(language)) return;
        AIHelpSupport.updateSDKLanguage(language);
    }

    public static void showFAQ(String faqId) {

    }

    public static void showFAQ(String sectionId, HashMap<String, Object> tags) {
        // Pushes the tag map as user info before delegating to showFAQ.
        updateUserInfo(null, null, null, tags);
        showFAQ(sectionId);
    }

    public static void showFAQList() {
        new FaqConfig.Builder()
                .setShowConversationMoment(ShowConversationMoment.AFTER_MARKING_UNHELPFUL);

    }

    public static void showFAQList(HashMap<String, Object> tags) {
        // Pushes the tags as user info, then calls showFAQList.
        updateUserInfo(null, null, null, tags);
        showFAQList();

    }

    public static void showFAQSection(String sectionId) {

    }

    public static void showFAQSection(String sectionId, HashMap<String, Object> tags) {

    }


    public static void showConversation(String entranceId, int moment) {

    }

    public static void showConversation(String entranceId, int moment, HashMap<String, Object> tags) {

    }

    public static void setName(String name) {

    }

    public static void registerDeviceToken(String token, boolean onlyDebug) {

    }

}
