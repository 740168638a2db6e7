/*
 * Settings are only stored: unlike Pangle's TTAdConfig, this stub has no getters to read them.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK: the settings handed to {@link TTAdSdk#init},
 * built with {@link Builder}.
 */
public class TTAdConfig {

    private String appId;
    private boolean useMediation;
    private boolean supportMultiProcess;
    private boolean debug;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            config.useMediation = useMediation;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
