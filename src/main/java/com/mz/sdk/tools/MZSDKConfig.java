package com.mz.sdk.tools;

public class MZSDKConfig {
    // 刚注册成功时为 true, 登录弹窗判断后复位
    public static boolean isRegister;
}
