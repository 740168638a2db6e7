/*
 * Holds process-wide SDK state in a lazily created singleton: the game's Activity, server config
 * beans, the logged-in user and the callbacks the game registers. Login results enter through
 * handleLoginSuccess, which persists the token and user info and notifies the login listener. On
 * success it then requests real-name config, shows the floating ball and fetches the post-login
 * web dialog. Payment results enter through handlePayCallBack, which notifies the pay listener,
 * reports statistics and queues failed orders, and start-up work runs through getPermissions and
 * handleInitInfo. Most dialogs are built on getGameActivity, so setGameActivity must be called
 * before these paths run.
 */
package com.mz.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.mz.libcommon.base.IStatistics;
import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.listener.IExitListener;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILoginListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.listener.ISwitchAccountListener;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.model.UserInfo;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.libcommon.tools.PluginUtils;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libcommon.tools.ToastUitl;
import com.mz.libcommon.tools.encrypt.EncryptUtils;
import com.mz.sdk.bean.BallBean;
import com.mz.sdk.bean.CheckOrderBean;
import com.mz.sdk.bean.Device;
import com.mz.sdk.bean.DurationBean;
import com.mz.sdk.bean.ExitGameBean;
import com.mz.sdk.bean.IdAuthPping;
import com.mz.sdk.bean.InitBean;
import com.mz.sdk.bean.InitDialogBean;
import com.mz.sdk.bean.LoginBean;
import com.mz.sdk.bean.LoginDialogBean;
import com.mz.sdk.bean.OrderBean;
import com.mz.sdk.bean.RealnameConfigBean;
import com.mz.sdk.bean.RealnameInfoBean;
import com.mz.sdk.bean.SdkUserInfo;
import com.mz.sdk.bean.TopMsg;
import com.mz.sdk.bean.Uinfo;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.dialog.DealTipsDialog;
import com.mz.sdk.dialog.DialogManager;
import com.mz.sdk.dialog.LoginDialogTips;
import com.mz.sdk.dialog.WebDialog;
import com.mz.sdk.tools.DialogStack;
import com.mz.sdk.tools.FailedOrderManagement;
import com.mz.sdk.tools.HttpApi;
import com.mz.sdk.tools.ReportOnlineDurationUtil;
import com.mz.sdk.tools.Utils;
import com.mz.sdk.widget.MarqueeTextManager;
import com.mz.sdk.widget.roundview.ui.RoundView;
import com.alibaba.fastjson.JSONObject;

public class SDKManager {
    /**
     * Static, unlike the other beans, yet read and written through instance methods.
     */
    public static InitBean initBean;
    public OrderInfo orderInfo;
    public RoleInfo roleInfo;
    public SdkUserInfo sdkUserInfo;
    private IdAuthPping idAuthPping;
    private DurationBean durationBean;
    public LoginBean loginBean;
    public LoginDialogTips loginDialogTips;
    private Uinfo uinfo;
    public Handler mainHandler;
    public BallBean ballConfigBean;
    private Device device;
    private RealnameInfoBean realnameInfoBean;
    private RealnameConfigBean realnameConfigBean;

    /**
     * Created on the first getInstance call; the synchronized method guards that creation.
     */
    public volatile static SDKManager instance;
    public ExitGameBean exitGameBean;

    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /**
     * Main-looper handler created on the first call and reused afterwards.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
            return mainHandler;
        } else {
            return mainHandler;
        }

    }

    // 游戏Activity的引用
    public Activity gameActivity;
    public boolean isAdult;//是否成年
    public boolean isRealname;//是否实名

    public Activity getGameActivity() {
        return this.gameActivity;
    }

    public void setGameActivity(Activity activity) {
        this.gameActivity = activity;
    }

    public InitBean getInitBean() {
        return initBean;
    }

    /**
     * initBean is assigned first, then the init reply's device field is decoded with the game key
     * and the resulting JSON is parsed into device. bean.data.common must be present; if decoding
     * or parsing fails, initBean is already replaced but device keeps its old value.
     */
    public void setInitBean(InitBean bean) {
        initBean = bean;
        String device = EncryptUtils.decodeString(bean.data.common.device, MZSDKConfig.getXhGameKey());
        Log.d("MZHY", "setInitBean:device=" + device);
        this.device = JSONObject.parseObject(device, Device.class);
    }
    public Device getDevice() {
        return device;
    }
    public BallBean getBallConfigBean() {
        return ballConfigBean;
    }

    public void setBallConfigBean(BallBean ballConfigBean) {
        this.ballConfigBean = ballConfigBean;
    }

    public LoginBean getLoginBean( ) {
        return loginBean;
    }
    /**
     * Persists the access token and raw uinfo JSON so that getLastToken and getLastUinfo can
     * return them in a later session, and parses the same JSON into uinfo for getUinfo.
     * handleLoginSuccess calls this before checking the response code, so a non-success reply also
     * replaces the stored values.
     */
    public void setLoginBean(LoginBean bean) {
        loginBean = bean;
        SpUtils.putValue(SDKConstants.token, bean.data.access_token);
        LogUtil.d(" uinfo json :" + bean.data.getUinfoJson());
        uinfo = new Uinfo().parseUinfo(bean.data.getUinfoJson());
        SpUtils.putValue(SDKConstants.uinfo, bean.data.getUinfoJson());
    }

    public Uinfo getUinfo( ) {
        return uinfo;
    }

    /**
     * Rebuilds user info from the persisted JSON; with nothing stored, the empty-string default is
     * what reaches parseUinfo.
     */
    public Uinfo getLastUinfo() {
        String uinfoStr = (String) SpUtils.getValue(SDKConstants.uinfo,"");
        return new Uinfo().parseUinfo(uinfoStr);
    }

    public String getLastToken() {
        return (String) SpUtils.getValue(SDKConstants.token,"");
    }

    public SdkUserInfo getSdkUserInfo() {
        return sdkUserInfo;
    }

    /* ***** listeners begin *****/

    //初始化回调
    public IInitListener iInitListener;
    /**
     * Listener fields are public and also have setters; each one invoked in this class is checked
     * for null first.
     */
    public ILoginListener loginListener;
    public ISwitchAccountListener switchAccountListener;
    public ILogoutListener logoutListener;
    private IPayListener payListener;
    public IExitListener iExitListener;

    public IInitListener getiInitListener() {
        return iInitListener;
    }

    public void setiInitListener(IInitListener iInitListener) {
        this.iInitListener = iInitListener;
    }

    //登录回调
    public ILoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(ILoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public ISwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(ISwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(IPayListener payListener) {
        this.payListener = payListener;
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public IExitListener getiExitListener() {
        return iExitListener;
    }

    public void setiExitListener(IExitListener iExitListener) {
        this.iExitListener = iExitListener;
    }

    /* ***** listeners end *****/

    /* ***** 处理登录回调  *****/

    public void handleLoginSuccess(LoginBean bean) {
        // 调用统计--注册
        IStatistics iStatistics = PluginUtils.getInstance().getiStatistics();
        // Registration is reported to the statistics plugin and the behaviour endpoint whenever
        // the server marks the account as newly registered. This happens before the response code
        // is checked, so a registration reply with a failing code is still reported. Stacked
        // dialogs are then closed on the game Activity before the outcome is dispatched.
        if (iStatistics != null && bean != null && bean.data.is_reg) {
            iStatistics.onRegisterInter("");
            HttpApi.behaviorReporting(null, "reg", new Gson().toJson(bean));
        }
        DialogStack.closeAll(getInstance().getGameActivity());
        // A null bean is reported to the game as a failure with an empty message.
        if (bean == null) {
            if (loginListener != null) {
                loginListener.onLoginFailed("");
            }
            return;
        } else {
            setLoginBean(bean);
            // A success code marks the session as logged in and hands the game a UserInfo built
            // from the token and the just-parsed uinfo.
            if (bean.getCode() == (SDKConstants.Codes.success)) {
                setLogin(true);

                if (loginListener != null) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setToken(bean.data.access_token);
                    userInfo.setUid(getUinfo().uid);
                    userInfo.setUserName(getUinfo().uname);
                    loginListener.onLoginSuccess(userInfo);
                }
            } else {
                // Failures return here, so the follow-up steps below run only after a success
                // code.
                if (loginListener != null) {
                    loginListener.onLoginFailed(bean.getMsg());
                }

                return;
            }

        }
        // Real-name config, floating ball and login dialog are started in this order. The two
        // network requests complete asynchronously, so their dialogs may appear in either order.
        getRealnameConfig();
        showFloatBall();
        handleLoginDialog();
    }

    /**
     * The ball is shown only when ball config is loaded with display non-zero and the login reply
     * carries a non-empty ball URL. Closing before showing replaces any ball already on screen
     * instead of adding a second one. The loginBean field read below is the same object just
     * checked as bean.
     */
    public void showFloatBall() {
        LoginBean bean = getLoginBean();
        BallBean ballBean = getBallConfigBean();
        if (ballBean == null || ballBean.data.display == 0) {
            return;
        } else {
            if (bean == null) {
                return;
            }

            if (loginBean.data.ball == null || TextUtils.isEmpty(loginBean.data.ball.url)) {
                return;
            } else {
                RoundView.getInstance().closeRoundView(getInstance().getGameActivity());
                RoundView.getInstance().showRoundView(getInstance().getGameActivity());
            }


        }
    }

    /* ***** 处理登录回调结束  *****/


    /* ***** 实名认证、实名回调相关  *****/
    public void handleRealname() {
    }

    /**
     * Requires loginBean, whose is_reg flag picks the registration or login variant of the
     * request. On a success reply, need_auth shows the real-name dialog. Otherwise, enter_game
     * with heartbeat starts online-duration reporting using delay as the interval, and enter_game
     * false shows the duration tip with the server message. enter_game true with heartbeat false
     * does nothing more, and failed requests or non-success codes are ignored.
     */
    public void getRealnameConfig() {
        HttpApi.realnameConfig(new CallBack<RealnameConfigBean>() {
            @Override
            public void onSuccess(RealnameConfigBean response) {
                if (response != null && response.code == SDKConstants.Codes.success) {
                    setRealnameConfigBean(response);
                    if (response.data.need_auth) {
                        DialogManager.getInstance().showRealnameDialog();
                    } else {
                        if (response.data.enter_game) {
                            if (response.data.heartbeat) {
                                ReportOnlineDurationUtil.getInstance().timeIntervalLimit = response.data.delay;
                                ReportOnlineDurationUtil.getInstance().setReportTimerAvailable(true);
                                ReportOnlineDurationUtil.getInstance().startReportTimer(SDKManager.getInstance().getGameActivity());
                            }
                        } else {
                            DialogManager.getInstance().showDurationTips(response.data.msg);
                        }
                    }

                }
            }

            @Override
            public void onError(String error) {

            }
        }, loginBean.data.is_reg ? SDKConstants.RealnameConfig.reg : SDKConstants.RealnameConfig.login);
    }

    public RealnameInfoBean getRealnameInfoBean() {
        return realnameInfoBean;
    }

    public void setRealnameInfoBean(RealnameInfoBean realnameInfoBean) {
        this.realnameInfoBean = realnameInfoBean;
    }

    public RealnameConfigBean getRealnameConfigBean() {
        return realnameConfigBean;
    }

    public void setRealnameConfigBean(RealnameConfigBean realnameConfigBean) {
        this.realnameConfigBean = realnameConfigBean;
    }
    /* ***** 实名认证、实名回调相关结束 *****/

    /* ***** 游戏必须传递参数  *****/
    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    /* ***** 游戏必须传递参数 结束 *****/


    public void setExitGameBean(ExitGameBean exitGameBean) {
        this.exitGameBean = exitGameBean;
    }

    public ExitGameBean getExitGameBean() {
        return exitGameBean;
    }

    /* ***** 处理弹框 *****/
    public void handleInitDialog() {
        // Shows a web dialog only when the reply succeeds, state is 1 and url is non-empty. On the
        // first press of back (repeat count 0), onKey returns true, which consumes the key and
        // keeps the dialog open. When back is 1 it returns false instead, leaving the key to the
        // dialog's default handling. Repeated presses and other keys also return false.
        HttpApi.initDialog(new CallBack<InitDialogBean>() {
            @Override
            public void onSuccess(InitDialogBean response) {
                if (response != null && response.getCode() == (SDKConstants.Codes.success)) {
                    if (response.data.state != 1) {
                        return;
                    } else {
                        if (TextUtils.isEmpty(response.data.url)) {
                            return;
                        } else {
                            new WebDialog(getGameActivity())
                                    .setUrl(response.data.url)
                                    .showDialog()
                                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                                                return response.data.back != 1;
                                            }
                                            return false;
                                        }
                                    });

                        }
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Uses the same display and back-key rules as handleInitDialog, plus a one-shot skip: when
     * MZSDKConfig.isRegister is set, the flag is cleared and this dialog is not shown. The url
     * check comes first, so a reply with an empty url leaves the flag set for the next call.
     */
    public void handleLoginDialog() {
        HttpApi.loginDialog(new CallBack<LoginDialogBean>() {
            @Override
            public void onSuccess(LoginDialogBean response) {
                if (response != null && response.getCode() == (SDKConstants.Codes.success)) {

                    if (TextUtils.isEmpty(response.data.url)) {
                        return;
                    } else {
                        if (com.mz.sdk.tools.MZSDKConfig.isRegister) {
                            com.mz.sdk.tools.MZSDKConfig.isRegister = false;
                            return;
                        }
                        if (response.data.state != 1) {
                            return;
                        } else {
                            new WebDialog(getGameActivity())
                                    .setUrl(response.data.url)
                                    .showDialog()
                                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                                                return response.data.back != 1;
                                            }
                                            return false;
                                        }
                                    });

                        }
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });


    }

    /**
     * A DealTipsDialog is created on the game Activity before the null check. With a success code
     * and play 1, the game is told of success, a toast shows and the reply's url opens in
     * showWebDialog. If a statistics plugin exists, amt is also copied into the order price before
     * reporting. play 0 reports failure and queues the order, and other play values do nothing. A
     * non-success code passes the server msg to the listener and queues the order. orderBean must
     * be non-null on every reporting path.
     */
    public void handlePayCallBack(CheckOrderBean checkOrderBean,OrderBean orderBean) {
        LogUtil.openLog("handlePayCallBack : " + checkOrderBean);
        new DealTipsDialog(getInstance().gameActivity);
        if (checkOrderBean == null) {
            return;
        }
        if (checkOrderBean.code == (SDKConstants.Codes.success)) {
            if (checkOrderBean.data.play == 1) {

                if (payListener != null) {
                    payListener.onSuccess("支付成功！", orderBean.data.my_order_no);
                }
                ToastUitl.showShort("支付成功！");
                getInstance().showWebDialog(checkOrderBean.data.url);
                IStatistics iStatistics = PluginUtils.getInstance().getiStatistics();
                // 调用统计--支付成功
                if (iStatistics != null) {
                    orderBean.data.price = checkOrderBean.data.amt;
                    iStatistics.setPayment("", "", "", orderBean.data.price);
                    HttpApi.behaviorReporting(null, "pay", new Gson().toJson(orderBean));
                }
            } else if (checkOrderBean.data.play == 0) {
                if (payListener != null) {
                    payListener.onFailed("支付失败！", orderBean.data.my_order_no);
                }
                ToastUitl.showShort("支付失败！");
                // 添加进入失败列表
                addFailedOrder(orderBean);
            }
        } else {
            if (payListener != null) {
                payListener.onFailed(checkOrderBean.msg, orderBean.data.my_order_no);
            }
            ToastUitl.showShort(checkOrderBean.msg);
            // 添加进入失败列表
            addFailedOrder(orderBean);

        }

        return;
    }

    /**
     * The dialog gets the fractions 0.8 and 0.6 through setWidthAndHeight; an empty url returns
     * without showing anything.
     */
    public void showWebDialog(String url) {

        if (url.isEmpty()) {

            return;
        }
        Log.i("MZHY",  url);
        new WebDialog(getGameActivity())
                .setWidthAndHeight(0.8, 0.6)
                .setUrl(url)
                .showDialog()
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                        }
                        // 拦截所有按键，弹框无法通过按键关闭
                        return true;
                    }
                });
    }

    /**
     * Overwrites the order's price with the price from the game's OrderInfo, so setOrderInfo must
     * have been called first; a null bean is still passed on to addOrder.
     */
    public void addFailedOrder(OrderBean bean) {
        if (bean != null) {
            bean.data.price = getOrderInfo().price;
        }
        FailedOrderManagement.getInstance().addOrder(bean);
    }
    /* ***** 处理弹框结束 *****/

    /* ***** isAdult、isAuth、*****/

    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    public boolean isRealname() {
        return isRealname;
    }

    public void setRealname(boolean realname) {
        isRealname = realname;
    }

    /* ***** isAdult、isAuth*****/

    private boolean isLogin = false;

    /**
     * Set true by a successful login; nothing in this class sets it back to false.
     */
    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }


    public DurationBean getDurationBean() {
        return durationBean;
    }

    public void setDurationBean(DurationBean durationBean) {
        this.durationBean = durationBean;
    }

    public IdAuthPping getIdAuthPping() {
        return idAuthPping;
    }

    public void setIdAuthPping(IdAuthPping idAuthPping) {
        this.idAuthPping = idAuthPping;
    }

    /**
     * Shows a marquee on the given context for a success reply with state 1, and tapping it opens
     * the reply's url through Utils.loadUrl; errors are dropped.
     */
    public void getTopMsg(Context context) {
        HttpApi.topMsg(new CallBack<TopMsg>() {
            @Override
            public void onSuccess(TopMsg response) {
                if (response == null) {
                    return;
                }

                if (response.code != SDKConstants.Codes.success) {
                    return;
                }
                if (response.data.state != 1) {
                    return;
                }
                MarqueeTextManager.getInstance().showView(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.loadUrl(response.data.url);
                    }
                }, response.data.content);
            }

            @Override
            public void onError(String error) {

            }
        });
    }
    /**
     * Fires the device-log and exit-config requests, then the init dialog and the top-message
     * request, which both build views on the game Activity.
     */
    public void handleInitInfo(){
        // 设备信息上报
        HttpApi.deviceLog();
        // 退出接口下发
        HttpApi.exitGame();
        // 处理初始化弹窗
        getInstance().handleInitDialog();
        getInstance().getTopMsg(getGameActivity());
    }
    /**
     * Runs handleInitInfo and then, if a statistics plugin is present, tells it that device setup
     * succeeded for the game Activity; nothing here requests a permission.
     */
    public void getPermissions(){
        Activity mContext = getGameActivity();
        IStatistics iStatistics = PluginUtils.getInstance().getiStatistics();
        getInstance().handleInitInfo();
            if (iStatistics != null) {
                iStatistics.onDeviceSuccessfully(mContext);
            }
    }
}
