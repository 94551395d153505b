// Stand-in for the SolarEngine SDK's SolarEngineConfig (not served by any registry here): only the members this project calls.
package com.reyun.solar.engine;

public class SolarEngineConfig {
    public boolean logEnabled;
    public boolean debugModel;
    public OnAttributionListener attributionListener;

    public void setOnAttributionListener(OnAttributionListener listener) {
        attributionListener = listener;
    }

    public static class Builder {
        private final SolarEngineConfig config = new SolarEngineConfig();

        public Builder logEnabled() {
            config.logEnabled = true;
            return this;
        }

        public Builder isDebugModel(boolean debugModel) {
            config.debugModel = debugModel;
            return this;
        }

        public SolarEngineConfig build() {
            return config;
        }
    }
}
