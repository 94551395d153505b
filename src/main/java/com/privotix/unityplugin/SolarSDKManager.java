/*
 * Wraps an analytics and attribution engine for a Unity game. PreInitSDK stores the app key,
 * pre-initializes the engine, then initializes it with a config that carries the attribution
 * listener. Register, Login and Purchase build JSON property objects and pass event models to the
 * engine singleton. Init results and attribution results come back through the two inner
 * listeners, which forward them as text to the Unity object "SolarEngineManager". The current
 * Activity is found by reflection on UnityPlayer.
 */
package com.privotix.unityplugin;

import android.app.Activity;
import android.util.Log;

import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.OnInitializationCallback;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

public class SolarSDKManager {

    public static final String TAG = "SolarSDKManager";
	/**
	 * Created by getInstance on first use; the constructor is public, so other instances can still
	 * be made directly.
	 */
	private static SolarSDKManager instance = null;
	private String appKey = null;
	/**
	 * Both listeners are created once in the constructor and handed to the engine on every
	 * IntSolarSDK call.
	 */
	private SolarAttributionListener attributionListener = null;
	private SolarInitializationListener initializationListener = null;

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static SolarSDKManager getInstance()
	{
		if(instance == null){
			instance = new SolarSDKManager();	
		}
		
		return instance;
	}

	public SolarSDKManager()
	{
		attributionListener = new SolarAttributionListener();
		initializationListener = new SolarInitializationListener();
	}
	
	/**
	 * Any exception from either step is only logged, so the caller learns of success only when
	 * onInitializationCompleted reaches Unity.
	 */
	public void PreInitSDK(String strAppKey)
	{
		try {
			
			// Set before both calls because IntSolarSDK reads appKey from this field, not from a
			// parameter.
			this.appKey = strAppKey;
			SolarEngineManager.getInstance().preInit(GetActivity(), strAppKey);
			IntSolarSDK();
			
		} catch (Exception e) {
			Log.e(TAG, "PreInitSDK.Exception:" + e);
		}
	}
	
	public void InitConfig()
	{
		SolarEngineConfig config = new SolarEngineConfig.Builder()
				.logEnabled().isDebugModel(true)
				.build();
	}

	
	/**
	 * Attaches the attribution listener to a default config before initialize, so attribution
	 * results go through SolarAttributionListener; called on its own before PreInitSDK, it passes
	 * a null appKey.
	 */
	public void IntSolarSDK()
	{
		SolarEngineConfig config = new SolarEngineConfig.Builder()
        .build();
		config.setOnAttributionListener(attributionListener);

		SolarEngineManager.getInstance().initialize(GetActivity(), appKey, config, initializationListener);
	}
	
	/**
	 * Reads the engine's current attribution, logs it and returns its JSON text.
	 */
	public String GetSolarAttribution()
	{
	  JSONObject properties = SolarEngineManager.getInstance().getAttribution();
      Log.d(TAG, "GetSolarAttribution:" + properties.toString());
      return properties.toString();
	}
	
	public void Register(String userName, String roleId, String roleName, String serverId, String serverName, String levelName)
	{
		// The key for levelName is "level". On a JSONException the error is logged and the event
		// is still sent with the keys added so far.
		JSONObject eventProperties = new JSONObject();
		try {
			eventProperties.put("roleId", roleId);
			eventProperties.put("roleName", roleName);
			eventProperties.put("serverId", serverId);
			eventProperties.put("serverName", serverName);
			eventProperties.put("level", levelName);
		} catch (JSONException e) {
			Log.e(TAG, "Register.Error:" + e);
		}

		// The status string is fixed to "success"; userName is the account passed with the event.
		SERegisterEventModel registerEventModel = new SERegisterEventModel(userName, "success", eventProperties);
		SolarEngineManager.getInstance().trackAppRegister(registerEventModel);
	}

	
	public void Login(String userName, String roleId, String roleName, String serverId, String serverName, String levelName)
	{
		// Same properties as Register, but a JSONException is dropped without logging.
		JSONObject eventProperties = new JSONObject();
		try {
			eventProperties.put("roleId", roleId);
			eventProperties.put("roleName", roleName);
			eventProperties.put("serverId", serverId);
			eventProperties.put("serverName", serverName);
			eventProperties.put("level", levelName);
		} catch (JSONException e) {
		}

		SELoginEventModel loginEventModel = new SELoginEventModel(userName, "success", eventProperties);
		SolarEngineManager.getInstance().trackAppLogin(loginEventModel);
        // After the login event, the engine's user identity is set to roleId, not to userName.
        SolarEngineManager.getInstance().login(roleId);
	}

	public void Purchase(String orderId,
			int isPurchased, String product_id, String subs,
			String product_name, String paymentType)
	{
		// Only subs goes into the properties, under the key "subId"; the other arguments fill
		// fixed positions of the model.
		JSONObject properties = new JSONObject();
		try {
			properties.put("subId", subs);
		} catch (JSONException e) {
			 Log.e(TAG, "Purchase.Error:" + e);
		}

		// Currency, quantity and payment status are fixed here, so every tracked purchase is one
		// unit in CNY with status 1 and an empty extra-parameter slot.
		SEPurchaseEventModel purchaseEventModel =
				new SEPurchaseEventModel(
						orderId, // 订单ID
						isPurchased,
						"CNY",// 货币类型
						paymentType, // 支付方式
						product_id, // 商品ID
						product_name, // 商品名称
						1, // 商品数量
						1, // 支付状态
						"", // 额外参数
						properties); // 属性Json
		SolarEngineManager.getInstance().trackPurchase(purchaseEventModel);
	}

    /**
     * Returns null when the engine call throws.
     */
    public String GetDistinctId(){
        String res = null;
        try{
            res = SolarEngineManager.getInstance().getDistinctId();
            Log.d(TAG, "GetDistinctId:" + res);
        }catch (Exception e){
            Log.e(TAG, "GetDistinctId.Error:" + e);
        }
		return res;
	}


	/**
	 * Reads UnityPlayer's static currentActivity field by reflection; Field.get ignores its
	 * argument for a static field. Any failure yields null, which PreInitSDK and IntSolarSDK pass
	 * on to the engine unchecked.
	 */
	public static Activity GetActivity ()
	{
		Activity activity = null;
		try {
			Class classtype = Class.forName ("com.unity3d.player.UnityPlayer");

			Field fieldInfo = classtype.getDeclaredField ("currentActivity");

			activity = (Activity)fieldInfo.get(classtype);
		}
		catch (Exception e) {
		}

		return activity;
	}



	/**
	 * Forwards the init error code as text to the Unity method onInitializationCompleted.
	 */
	private class SolarInitializationListener implements OnInitializationCallback {
		@Override
		public void onInitializationCompleted(int errorCode) {
			Log.d(TAG, "onInitializationCompleted:" + String.valueOf(errorCode));
			UnityPlayer.UnitySendMessage("SolarEngineManager", "onInitializationCompleted", String.valueOf(errorCode));
		}
	}

	// 归因监听
	private class SolarAttributionListener implements OnAttributionListener {
		/**
		 * Sends the attribution JSON text to Unity; the failure callback below sends only the
		 * error code.
		 */
		@Override
		public void onAttributionSuccess(JSONObject attributionInfo) {
			Log.d(TAG, "onAttributionSuccess:" + attributionInfo.toString());
			UnityPlayer.UnitySendMessage("SolarEngineManager", "onAttributionSuccess", attributionInfo.toString());
		}

		@Override
		public void onAttributionFail(int errorCode) {
			Log.e(TAG, "onAttributionFail:" + errorCode);
			UnityPlayer.UnitySendMessage("SolarEngineManager", "onAttributionFail", String.valueOf(errorCode));
		}
	}
}
