package com.mz.sdk.dialog;

//登录提示，目前只作为 SDKManager 的字段类型
public class LoginDialogTips {
}
