/*
 * Contract for the channel attribution plugin: set it up with a key and channel id, then report
 * registration, payment and device events.
 */
package com.mz.libcommon.base;

import android.content.Context;

/**
 * 渠道归因统计插件
 */
public interface IStatistics {
    void initWithKeyAndChannelId(Context context, String key, String channelId);

    void onRegisterInter(String type);

    void setPayment(String orderId, String payType, String currency, float price);

    void onDeviceSuccessfully(Context context);
}
