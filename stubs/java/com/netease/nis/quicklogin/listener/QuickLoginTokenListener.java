package com.netease.nis.quicklogin.listener;

/**
 * Stand-in for the NetEase one-click login SDK: answer of QuickLogin.onePass
 * (the carrier's access code for the prefetched number).
 */
public interface QuickLoginTokenListener {
    void onGetTokenSuccess(String YDToken, String accessCode);

    void onGetTokenError(String YDToken, int code, String msg);

    void onCancelGetToken();
}
