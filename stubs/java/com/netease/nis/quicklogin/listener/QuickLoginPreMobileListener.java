package com.netease.nis.quicklogin.listener;

/**
 * Stand-in for the NetEase one-click login SDK: answer of
 * QuickLogin.prefetchMobileNumber (the masked number of the SIM, or why there is none).
 */
public interface QuickLoginPreMobileListener {
    void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    void onGetMobileNumberError(String YDToken, String msg);
}
