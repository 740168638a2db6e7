package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

/**
 * Stand-in for the NetEase one-click login SDK, playing the carrier's side:
 * prefetchMobileNumber succeeds only after init with a non-empty business id, when the
 * SIM is ready and reports a line-1 number; it answers the masked number (138****1234)
 * with a new YDToken. onePass after that answers the same YDToken and a new access code.
 * No login page is shown. All answers are posted on the main looper.
 */
public class QuickLogin {

    private static QuickLogin instance;

    private Context context;
    private String businessId;
    private boolean debugMode;
    private UnifyUiConfig unifyUiConfig;
    /** YDToken of the last successful prefetch, null when there is none. */
    private String prefetchToken;

    public static synchronized QuickLogin getInstance() {
        if (instance == null) {
            instance = new QuickLogin();
        }
        return instance;
    }

    public void init(Context context, String businessId) {
        this.context = context.getApplicationContext();
        this.businessId = businessId;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setUnifyUiConfig(UnifyUiConfig unifyUiConfig) {
        this.unifyUiConfig = unifyUiConfig;
    }

    public void prefetchMobileNumber(final QuickLoginPreMobileListener listener) {
        final String token = newToken();
        prefetchToken = null;
        String error = null;
        String number = null;
        if (context == null || TextUtils.isEmpty(businessId)) {
            error = "未初始化或业务ID为空";
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                error = "SIM卡不可用";
            } else {
                try {
                    number = tm.getLine1Number();
                } catch (SecurityException e) {
                    error = "没有读取手机号的权限";
                }
                if (error == null && (number == null || number.length() < 7)) {
                    error = "无法获取本机号码";
                }
            }
        }
        if (error == null) {
            prefetchToken = token;
        }
        final String msg = error;
        final String masked = error == null
                ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (msg == null) {
                    listener.onGetMobileNumberSuccess(token, masked);
                } else {
                    listener.onGetMobileNumberError(token, msg);
                }
            }
        });
    }

    public void onePass(final QuickLoginTokenListener listener) {
        final String token = prefetchToken;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    listener.onGetTokenSuccess(token, newToken());
                } else {
                    listener.onGetTokenError(newToken(), -1, "请先预取号成功后再调用一键登录");
                }
            }
        });
    }

    /** The stand-in shows no login page, so there is nothing to close. */
    public void quitActivity() {
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
