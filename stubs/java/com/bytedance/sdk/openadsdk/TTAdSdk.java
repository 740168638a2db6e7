package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle ad SDK: the entry point. init() keeps the config,
 * start() answers success() once init() was called (fail() otherwise), and
 * ads can only be loaded after a successful start().
 */
public class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;
    private static boolean started;
    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        if (config == null) {
            callback.fail(-1, "TTAdSdk.init() must be called before start()");
            return;
        }
        started = true;
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    static boolean isStarted() {
        return started;
    }
}
