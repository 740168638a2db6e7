/*
 * Runs a repeating heartbeat on the main looper. startReportTimer schedules reportRunnable one
 * interval ahead; each run sends HttpApi.idAuthPping and then schedules itself again. A reply with
 * code 200 is handed to SDKManager. Any other reply, or a null one, stops the loop, clears the
 * availability flag and shows the duration tips dialog with the server message.
 * setReportTimerAvailable(true) must come before startReportTimer, which otherwise only cancels
 * pending runs.
 */
package com.mz.sdk.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.IdAuthPping;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.dialog.DialogManager;

/**
 * 防沉迷心跳: 每 timeIntervalLimit 秒上报一次在线, 服务器拒绝时停止并提示
 */
public class ReportOnlineDurationUtil {

    private static ReportOnlineDurationUtil instance;

    // 上报间隔(秒), 取实名配置的 delay
    public int timeIntervalLimit = 60;

    private Context context;
    /**
     * Checked both at start and at each run, so clearing it stops the loop at its next tick even
     * without stopReportTimer.
     */
    private boolean reportTimerAvailable = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            if (!reportTimerAvailable) {
                return;
            }
            report();
            // Rescheduled right after the request is sent, without waiting for the reply; the
            // interval is read again each time, so a change to timeIntervalLimit applies from the
            // next run.
            handler.postDelayed(this, getIntervalMillis());
        }
    };

    public static synchronized ReportOnlineDurationUtil getInstance() {
        if (instance == null) {
            instance = new ReportOnlineDurationUtil();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setReportTimerAvailable(boolean available) {
        this.reportTimerAvailable = available;
    }

    public void startReportTimer(Context context) {
        // Removing first keeps a second start from running two loops side by side.
        handler.removeCallbacks(reportRunnable);
        if (!reportTimerAvailable) {
            return;
        }
        handler.postDelayed(reportRunnable, getIntervalMillis());
    }

    public void stopReportTimer() {
        handler.removeCallbacks(reportRunnable);
    }

    /**
     * E.g. 60 gives 60000 ms; 0 or a negative value is raised to 1 second.
     */
    private long getIntervalMillis() {
        // 间隔为0时不能变成死循环
        return Math.max(timeIntervalLimit, 1) * 1000L;
    }

    private void report() {
        HttpApi.idAuthPping(new CallBack<IdAuthPping>() {
            @Override
            public void onSuccess(IdAuthPping bean) {
                if (bean != null && bean.getCode() == SDKConstants.Codes.success) {
                    SDKManager.getInstance().setIdAuthPping(bean);
                } else {
                    // The reply arrives after the next run has already been queued, so that queued
                    // run must be removed here.
                    stopReportTimer();
                    setReportTimerAvailable(false);
                    DialogManager.getInstance().showDurationTips(bean != null ? bean.getMsg() : "");
                }
            }

            @Override
            public void onError(String error) {
                // 网络失败不算拒绝, 下次继续上报
            }
        });
    }
}
