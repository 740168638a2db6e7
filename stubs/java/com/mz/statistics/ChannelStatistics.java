package com.mz.statistics;

import android.content.Context;
import android.util.Log;

import com.mz.libcommon.base.IStatistics;

/**
 * Stand-in for the channel's ad-attribution (statistics) SDK plugin:
 * every event is only written to the log under the tag "MZStatistics".
 */
public class ChannelStatistics implements IStatistics {

    private static final String TAG = "MZStatistics";

    @Override
    public void initWithKeyAndChannelId(Context context, String key, String channelId) {
        Log.i(TAG, "initWithKeyAndChannelId " + key + ", " + channelId);
    }

    @Override
    public void onRegisterInter(String type) {
        Log.i(TAG, "onRegisterInter " + type);
    }

    @Override
    public void setPayment(String orderId, String payType, String currency, float price) {
        Log.i(TAG, "setPayment " + orderId + ", " + payType + ", " + currency + ", " + price);
    }

    @Override
    public void onDeviceSuccessfully(Context context) {
        Log.i(TAG, "onDeviceSuccessfully");
    }
}
