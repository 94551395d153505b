// Stand-in for the GameProtect SDK's UserConfig (not served by any registry here): only the members this project calls.
package com.bytedance.gameprotect;

import android.content.Context;

public class UserConfig {
    public final Context context;
    public final String appId;
    public final int region;

    private UserConfig(Builder builder) {
        context = builder.context;
        appId = builder.appId;
        region = builder.region;
    }

    public static class Builder {
        private final Context context;
        private final String appId;
        private int region;

        public Builder(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        public Builder setRegion(int region) {
            this.region = region;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
