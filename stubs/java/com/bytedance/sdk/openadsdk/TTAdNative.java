package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle ad SDK: loads rewarded video ads. A load answers on the
 * main looper with onRewardVideoAdLoad(ad), then onRewardVideoCached(ad) once the video
 * is cached, when the SDK was started; onError otherwise.
 */
public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /**
     * Ignores adSlot, never fails once started; Pangle loads over the network.
     */
    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        final boolean started = TTAdSdk.isStarted();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    TTRewardVideoAd ad = new TTRewardVideoAd();
                    listener.onRewardVideoAdLoad(ad);
                    listener.onRewardVideoCached(ad);
                } else {
                    listener.onError(-1, "TTAdSdk is not initialized and started");
                }
            }
        });
    }
}
