package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle ad SDK: a loaded rewarded video. Showing it plays the
 * whole video at once: onAdShow, onVideoComplete, onRewardVerify, onAdClose,
 * posted on the main looper in that order.
 */
public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errCode, String event);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    /** What getMediationManager() returns: only destroy() is used. */
    public static class MediationManager {
        public void destroy() {
        }
    }

    private RewardAdInteractionListener listener;
    private final MediationManager mediationManager = new MediationManager();

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
                l.onVideoComplete();
                l.onRewardVerify(true, 1, "reward", 0, "");
                l.onAdClose();
            }
        });
    }

    public MediationManager getMediationManager() {
        return mediationManager;
    }
}
