/*
 * Implements the shared SDK flow behind the plugin interface. Init loads config, starts a request
 * for the floating-ball config, then requests server init and reports the result to the registered
 * listener through the main handler. Login proceeds only after a successful init is stored in
 * SDKManager, then picks auto login, phone quick login, the account dialog or a confirmation tip
 * followed by token re-login, based on the stored token and config. Failed token login and
 * explicit logout both end in the static logout, which clears the token, dialogs and login state
 * on the UI thread. Session state is kept in SDKManager and SpUtils, not in fields here.
 */
package com.mz.sdk.openapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.mz.libcommon.base.IPluginLogic;
import com.mz.libcommon.base.IStatistics;
import com.mz.libcommon.global.AppGlobals;
import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.libcommon.tools.PluginUtils;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libcommon.tools.database.SdkUser;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.BallBean;
import com.mz.sdk.bean.BaseBean;
import com.mz.sdk.bean.InitBean;
import com.mz.sdk.bean.LoginBean;
import com.mz.sdk.bean.Uinfo;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.dialog.DialogManager;
import com.mz.sdk.tools.DialogStack;
import com.mz.sdk.tools.HttpApi;
import com.mz.sdk.tools.LoginSucceedTip;
import com.mz.sdk.tools.ReportOnlineDurationUtil;
import com.mz.sdk.widget.roundview.ui.RoundView;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.alibaba.fastjson.JSON;

import java.io.File;

/**
 * Abstract so a subclass completes IPluginLogic; MzSdkPluginLogic delegates init, login, logout,
 * pay and exit to the methods here.
 */
public abstract class BasePluginLogic implements IPluginLogic {

    /**
     * Context of the latest login call that passed the init check; overwritten on each such call.
     */
    private Context loginContext;

    /**
     * The init listener is read once at the start, so a listener registered after this call does
     * not receive this attempt's result.
     */
    public void init(Context context) {
        //加载配置
        MZSDKConfig.loadConfig();
        IInitListener iInitListener = SDKManager.getInstance().getiInitListener();
        // The ball config request is separate from init: its failure only shows a toast and does
        // not change the init result reported below.
        initBall(context);
        HttpApi.init(new CallBack<InitBean>() {
            @Override
            public void onSuccess(final InitBean initBean) {

                // Success needs both a non-null bean and the success code; anything else,
                // including a null body, is reported as failure with the server message or an
                // empty string.
                if (initBean != null && initBean.getCode() == SDKConstants.Codes.success) {

                    // Listener callbacks are posted to the main handler so the game receives them
                    // on the main thread, whatever thread runs the HTTP callback.
                    SDKManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (iInitListener != null) {
                                iInitListener.onInitSuccess();
                            }
                        }
                    });

                    //统计上报设备注册
                    IStatistics iStatistics = PluginUtils.getInstance().getiStatistics();

                    //初始化成功后处理
                    SDKManager.getInstance().handleInitInfo();

                    // The statistics plugin is optional; device registration is reported only when
                    // one is present, and only after handleInitInfo has run.
                    if (iStatistics != null) {
                        iStatistics.onDeviceSuccessfully(context);
                    }




                } else {

                    SDKManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (iInitListener != null) {
                                iInitListener.onInitFailed(initBean != null ? initBean.getMsg() : "");
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String response) {
                // A network error shows the raw error text as a toast and reports failure to the
                // game with an empty message.
                networkConnectionFailed(context, response);
                SDKManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (iInitListener != null) {
                            iInitListener.onInitFailed("");
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化SDK悬浮窗配置
     *
     * @param context
     */
    private void initBall(final Context context) {
        // Stores the ball config in SDKManager, then downloads each non-empty image URL into the
        // external cache. The local path is written to SpUtils under full_img, left_img or
        // right_img only in that download's success callback.
        HttpApi.ball(new CallBack<BallBean>() {
            @Override
            public void onSuccess(BallBean response) {
                if (response.code == SDKConstants.Codes.success) {
                    // Downloaded images are saved in the app's external cache directory.
                    String absolutePath = context.getExternalCacheDir().getAbsolutePath();
                    LogUtil.d("getAbsolutePath: " + absolutePath);
                    SDKManager.getInstance().setBallConfigBean(response);
                    //预加载三个图片
                    if (!TextUtils.isEmpty(response.data.full_img)) {
                        // The extension runs from the last dot to the end of the URL; for example
                        // a URL ending in /ball/full.png gives .png, so the file is saved as
                        // full_img.png.
                        final String full_img_format = response.data.full_img.substring(response.data.full_img.lastIndexOf("."), response.data.full_img.length());
                        final String full_img_path = absolutePath + File.separator + "full_img" + full_img_format;
                        LogUtil.d("full_img_path: " + full_img_path);
                        HttpApi.okHttpDownloadFile(response.data.full_img, absolutePath, "full_img" + full_img_format, new CallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                LogUtil.d("full_img" + full_img_format + " 下载成功！");
                                SpUtils.putValue("full_img", full_img_path);
                            }

                            @Override
                            public void onError(String response) {
                                LogUtil.d("full_img" + full_img_format + " 下载失败！  " + response);
                            }
                        });
                    }
                    // Same download-and-record steps as for full_img, for the left image.
                    if (!TextUtils.isEmpty(response.data.left_img)) {
                        final String left_img_format = response.data.left_img.substring(response.data.left_img.lastIndexOf("."), response.data.left_img.length());
                        final String left_img_path = absolutePath + File.separator + "left_img" + left_img_format;
                        LogUtil.d("left_img_path: " + left_img_path);
                        HttpApi.okHttpDownloadFile(response.data.left_img, absolutePath, "left_img" + left_img_format, new CallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                LogUtil.d("left_img_format" + left_img_format + " 下载成功！");
                                SpUtils.putValue("left_img", left_img_path);
                            }

                            @Override
                            public void onError(String response) {
                                LogUtil.d("left_img_format" + left_img_format + " 下载失败！  " + response);
                            }
                        });
                    }
                    // Same steps again for the right image.
                    if (!TextUtils.isEmpty(response.data.right_img)) {
                        final String right_img_format = response.data.right_img.substring(response.data.right_img.lastIndexOf("."), response.data.right_img.length());
                        final String right_img_path = absolutePath + File.separator + "right_img" + right_img_format;
                        LogUtil.d("right_img_path: " + right_img_path);
                        HttpApi.okHttpDownloadFile(response.data.right_img, absolutePath, "right_img" + right_img_format, new CallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                LogUtil.d("right_img_format" + right_img_format + " 下载成功！");
                                SpUtils.putValue("right_img", right_img_path);
                            }

                            @Override
                            public void onError(String response) {
                                LogUtil.d("right_img_format" + right_img_format + " 下载失败！  " + response);
                            }
                        });
                    }
                } else {
                    // A non-success code only logs; the response is not stored in SDKManager and
                    // no image is downloaded.
                    LogUtil.openLog("获取SDK悬浮窗配置失败！");
                }
            }

            @Override
            public void onError(String response) {
                // A network failure here only shows a toast; the init request is unaffected.
                networkConnectionFailed(context, response);
            }
        });
    }

    @Override
    public void login(final Context context) {

        // Does nothing, with no callback, until a successful InitBean is held by SDKManager.
        if (!isInit()) return;

        loginContext = context;

        // Every branch below opens dialogs, so the whole decision runs on the game activity's UI
        // thread.
        SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String token = (String) SpUtils.getValue(SDKConstants.token, "");

                //判断当前是否有SIM卡
                if (!isSimCardPresent(SDKManager.getInstance().getGameActivity())){
                    // Without a ready SIM the quick-login value on MZSDKConfig is emptied, so the
                    // phone-login branches below are skipped and later reads of it also see it
                    // empty.
                    MZSDKConfig.setQUICK_LOGIN("");
                }

                // No stored token means first login or a login after logout. Preference order:
                // auto login when both the auto-login key and the Android ID are non-empty, then
                // phone quick login when configured, else the account dialog.
                if (TextUtils.isEmpty(token)) { //注销状态登录 或者是 第一次登录游戏
                    String androidId = DeviceIdentifier.getAndroidID(AppGlobals.getApplication());
                    String autoLogin = MZSDKConfig.getAUTO_LOGIN();
                    if (!autoLogin.isEmpty() && !androidId.isEmpty()) {
                        //自动登录
                        HttpApi.autoLogin(MZSDKConfig.getAUTO_LOGIN(), androidId);
                    } else {
                        String quick_login = MZSDKConfig.getQUICK_LOGIN();
                        if (!quick_login.isEmpty()) {//quick_login不为空  说明支持电话号登录
                            QuickLogin quickLogin = QuickLogin.getInstance();
                            quickLogin.init(AppGlobals.getApplication(), MZSDKConfig.getQUICK_LOGIN());
                            quickLogin.setDebugMode(true);
                            // The pre-fetch decides the dialog: success opens the phone login
                            // dialog; an error empties the quick-login setting, closes the
                            // quick-login activity and falls back to the account dialog.
                            quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
                                @Override
                                public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                                    DialogManager.getInstance().showPhoneLoginDialog();
                                    LogUtil.openLog(getClass().getName() + "quickLogin: 预取号成功");
                                }

                                @Override
                                public void onGetMobileNumberError(String YDToken, String msg) {
                                    LogUtil.openLog(getClass().getName() + "quickLogin: 预取号失败");
                                    MZSDKConfig.setQUICK_LOGIN("");
                                    quickLogin.quitActivity();
                                    DialogManager.getInstance().showAccountDialog();
                                }
                            });
                        } else {//quick_login为空  显示账号登录框
                            DialogManager.getInstance().showAccountDialog();
                        }
                    }


                } else {

                    //获取最后登录记录的用户
                    final Uinfo uinfo = SDKManager.getInstance().getLastUinfo();

                    // With a token but no last user, the login dialog opens directly and the
                    // stored token is left in place.
                    if (uinfo == null) {
                        String quick_login = MZSDKConfig.getQUICK_LOGIN();
                        if (!quick_login.isEmpty()) {//quick_login不为空  说明支持电话号登录
                            DialogManager.getInstance().showPhoneLoginDialog();
                        } else {//quick_login为空  显示账号登录框
                            DialogManager.getInstance().showAccountDialog();
                        }
                        return;
                    }

                    // Only the name and phone are filled, for display in the tip.
                    SdkUser user = new SdkUser();
                    user.loginName = uinfo.uname;
                    user.phone = uinfo.mobile;
                    // Switching accounts in the tip clears the token and opens the account dialog;
                    // letting the tip finish logs in again with the stored token.
                    new LoginSucceedTip(SDKManager.getInstance().gameActivity).setPopOnCall(new LoginSucceedTip.PopOnCall() {
                        @Override
                        public void onClick(View v) {
                            //切换账号
                            SpUtils.putValue(SDKConstants.token, "");
                            DialogManager.getInstance().showAccountDialog();
                        }

                        @Override
                        public void onFinish() {
                            //自动登录
                            tokenLogin(context);
                        }
                    }).show(user);
                }
            }
        });
    }

    /**
     * Only failure is handled in this method: a non-success code or a network error ends in
     * logout, and a success code leads to no further action here.
     */
    private void tokenLogin(final Context context) {
        //token登录
        HttpApi.tokenLogin(new CallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                //不成功则注销
                if (response.code != SDKConstants.Codes.success) {
                    logout();
                }
            }

            @Override
            public void onError(String response) {
                networkConnectionFailed(context, response);
                logout();
            }
        });
    }

    /**
     * On the UI thread: closes the floating ball only while logged in, clears the token, removes
     * all SDK dialogs, marks the session logged out and stops online-duration reporting. The
     * logout listener is notified last, after this state is already cleared.
     */
    public static void logout() {
        SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SDKManager.getInstance().isLogin()) {
                    RoundView.getInstance().closeRoundView(SDKManager.getInstance().getGameActivity());
                }
                SpUtils.putValue(SDKConstants.token, "");
                DialogStack.removeAllDialog(SDKManager.getInstance().getGameActivity());
                SDKManager.getInstance().setLogin(false);
                ReportOnlineDurationUtil.getInstance().setReportTimerAvailable(false);
                ReportOnlineDurationUtil.getInstance().stopReportTimer();
                ILogoutListener logoutListener = SDKManager.getInstance().getLogoutListener();
                if (logoutListener != null) {
                    logoutListener.onLogoutSuccess();
                }

            }
        });
    }

    /**
     * Only opens the payment list dialog; the caller sets the order and role on SDKManager
     * beforehand, as MzSdkPluginLogic.pay does.
     */
    public void pay() {

        SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().showPayListDialog();
            }
        });
    }

    /**
     * Sends the role as a fastjson string with the action tag. A success code is only logged and
     * errors are ignored, so no result reaches the game from here.
     */
    public void commitRoleInfo(final RoleInfo roleInfo, final String roleAction) {

        HttpApi.roleLog(new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                if (response.code == SDKConstants.Codes.success) {
                    LogUtil.openLog("commitRoleInfo:  type:" + roleAction + "roleInfo: " + roleInfo.toString());
                }
            }

            @Override
            public void onError(String response) {

            }
        }, JSON.toJSONString(roleInfo), roleAction);
    }

    /**
     * Shows a non-cancelable confirmation dialog. Confirm calls the exit listener's onSuccess and
     * cancel calls onFailed with an empty message, so an exit listener must be registered before
     * this is called.
     */
    @Override
    public void exitGame() {
        SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(SDKManager.getInstance().getGameActivity());
                dialog.setMessage("确定退出游戏？");
                dialog.setCancelable(false);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SDKManager.getInstance().getiExitListener().onSuccess();
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SDKManager.getInstance().getiExitListener().onFailed("");
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * 网络连接失败处理
     *
     * @param context
     * @param message
     */
    public void networkConnectionFailed(final Context context, final String message) {
        LogUtil.openLog("networkConnectionFailed:" + message);
        SDKManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 判断是否初始化成功了
     */
    private boolean isInit() {
        // True only when an InitBean is stored and its code is the success code; a null bean
        // counts as not initialized.
        InitBean initBean = SDKManager.getInstance().getInitBean();
        if (initBean == null) {
            return false;
        }
        return initBean.getCode() == SDKConstants.Codes.success;

    }

    /**
     * Returns the Android ID under this name; a null or empty ID becomes an empty string, so
     * callers never get null.
     */
    @Override
    public String getOAID() {
        //这里设备号不使用OAID，取AndroidID
        String androidID = DeviceIdentifier.getAndroidID(AppGlobals.getApplication());
        LogUtil.openLog("getOAID: " + androidID);

        return TextUtils.isEmpty(androidID) ? "" : androidID;
    }


    /**
     * True only for SIM_STATE_READY; absent, locked or unknown states and a missing telephony
     * service all count as no SIM.
     */
    public static boolean isSimCardPresent(Context mContext) {
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        } else {
            return false;
        }
    }


}
