/*
 * Forwards the result of the GameProtect emulator check to Unity as the event "isEmulator", with
 * "1" on success and "0" on failure, via GameProtectSDKManager.SendMessage.
 */
package com.privotix.unityplugin;

import com.bytedance.gameprotect.IEmulatorCallback;

//模拟器结果回调
class EmulatorCallback implements IEmulatorCallback {
    @Override
    public void OnSuccess(boolean isEmulator, String info)
    {
        GameProtectSDKManager.SendMessage("isEmulator", "1");
    }
    @Override
    public void OnFailure(String message)
    {
        GameProtectSDKManager.SendMessage("isEmulator", "0");
    }
}
