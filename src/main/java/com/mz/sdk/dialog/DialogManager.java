/*
 * Singleton entry point for opening SDK dialogs. Each method builds a fresh dialog on the game
 * Activity held by SDKManager and calls showDialog, so repeated calls create new dialogs instead
 * of reusing one.
 */
package com.mz.sdk.dialog;

import com.mz.sdk.SDKManager;

public class DialogManager {
    private static DialogManager instance;

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * A private constructor makes getInstance the only way to get the object.
     */
    private DialogManager() {
    }

    //账号登录
    public void showAccountDialog() {
        new AccountLoginDialog(SDKManager.getInstance().getGameActivity()).showDialog();
    }

    //手机号登录
    public void showPhoneLoginDialog() {
        new PhoneLoginDialog(SDKManager.getInstance().getGameActivity()).showDialog();
    }

    //手机号注册
    public void showPhoneRegisterDialog() {
        new PhoneRegisterDialog(SDKManager.getInstance().getGameActivity()).showDialog();
    }

    //支付
    public void showPayListDialog() {
        new PayListDialog(SDKManager.getInstance().getGameActivity()).showDialog();
    }

    //实名认证
    public void showRealnameDialog() {
        new RealnameDialog(SDKManager.getInstance().getGameActivity()).showDialog();
    }

    //防沉迷时长提示
    public void showDurationTips(String msg) {
        new DurationTipsDialog(SDKManager.getInstance().getGameActivity(), msg).showDialog();
    }
}
