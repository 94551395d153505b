// Stand-in for the Turbo (Kwai) SDK's TurboConfig (not served by any registry here): only the members this project calls.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    public Context context;
    public String appId;
    public String appName;
    public String appChannel;
    public boolean enableDebug;

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            TurboConfigBuilder builder = new TurboConfigBuilder();
            builder.config.context = context;
            return builder;
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            config.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
