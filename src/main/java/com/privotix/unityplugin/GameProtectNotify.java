/*
 * Passes each token from the GameProtect SDK to Unity as the event "Token" through
 * GameProtectSDKManager.SendMessage.
 */
package com.privotix.unityplugin;

import com.bytedance.gameprotect.GpToken;

//Token回调
class GameProtectNotify implements GpToken.IGameProtectNotify {

    @Override
    public void onTokenComplete(String token)
    {
        GameProtectSDKManager.SendMessage("Token", token);
    }
}
