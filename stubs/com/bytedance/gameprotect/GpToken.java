// Stand-in for the GameProtect SDK's GpToken (not served by any registry here): only the notify interface this project implements.
package com.bytedance.gameprotect;

public class GpToken {
    public interface IGameProtectNotify {
        void onTokenComplete(String token);
    }
}
