package com.privotix.unityplugin;

/**
 * Paths of the game's data on this device, and the native il2cpp queries. The no-argument path
 * methods take their Context from ActivityInstanceManager, so SetupEnvironment must run first.
 */
public class DeviceEnvironment {

    /**
     * The app's external files folder, as the SDK resolves it for the current activity.
     */
    public static String GetPersistentDataPath() {
        return com.weltara.sdk.deviceutils.DeviceEnvironment.GetPersistentDataPath(ActivityInstanceManager.GetCurrentActivity());
    }

    /**
     * Ends in "/" because callers append file names. The folder itself is made by
     * MobaGameMainActivityWithExtractor.CreateAssetsFolders.
     */
    public static String GetPersistentAssetsDataPath() {
        return GetPersistentDataPath() + "/dragon2019/assets/";
    }

    /**
     * Served by libil2cpp, so System.loadLibrary("il2cpp") must have run.
     */
    public static native int NativeGetIL2CPPVersion();

    /**
     * 2 for a 32-bit process, 3 for a 64-bit one. Served by libil2cpp.
     */
    public static native int NativeGetCPUArchitecture();
}
