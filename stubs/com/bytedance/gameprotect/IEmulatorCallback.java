// Stand-in for the GameProtect SDK's IEmulatorCallback (not served by any registry here).
package com.bytedance.gameprotect;

public interface IEmulatorCallback {
    void OnSuccess(boolean isEmulator, String info);

    void OnFailure(String message);
}
