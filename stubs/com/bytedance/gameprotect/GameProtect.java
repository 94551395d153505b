// Stand-in for the GameProtect anti-cheat SDK (not served by any registry here): only the members this
// project calls. The token is a SHA-256 of what init, setDeviceInfo and setUserInfo were given, sent to
// the notify object whenever it or the inputs change; the emulator check answers "not an emulator".
package com.bytedance.gameprotect;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameProtect {
    public static UserConfig Config;
    public static boolean AntiCheatStarted;
    public static String DeviceId;
    public static String InstallId;
    public static int AccountType;
    public static String AccountId;
    public static int ZoneId;
    public static String RoleId;
    public static final List<String> RiskScenes = Collections.synchronizedList(new ArrayList<String>());
    // The last token computed and sent.
    public static String Token;

    private static GpToken.IGameProtectNotify notify;

    public static void init(UserConfig config) {
        Config = config;
    }

    public static void startAntiCheat() {
        AntiCheatStarted = true;
    }

    public static void setDeviceInfo(String did, String iid) {
        DeviceId = did;
        InstallId = iid;
        sendToken();
    }

    public static void setUserInfo(int accountType, String accountId, int zoneId, String roleId) {
        AccountType = accountType;
        AccountId = accountId;
        ZoneId = zoneId;
        RoleId = roleId;
        sendToken();
    }

    public static void reportRiskInfo(String scene) {
        RiskScenes.add(scene);
    }

    public static void setNotifyObject(GpToken.IGameProtectNotify notifyObject) {
        notify = notifyObject;
        sendToken();
    }

    public static void isEmulator(IEmulatorCallback callback) {
        if (Config == null) {
            callback.OnFailure("GameProtect not initialized");
            return;
        }
        callback.OnSuccess(false, "");
    }

    private static void sendToken() {
        if (Config == null || notify == null) {
            return;
        }
        String input = Config.appId + "|" + Config.region + "|" + DeviceId + "|" + InstallId + "|"
                + AccountType + "|" + AccountId + "|" + ZoneId + "|" + RoleId;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            Token = sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        notify.onTokenComplete(Token);
    }
}
