/*
 * Shared constants: preference keys for the token and the user info, the SDK version taken from
 * MZSDKConfig, and the database file name. It also holds the success code and the labels sent for
 * real-name scenes, role reports and SMS code use.
 */
package com.mz.sdk.constants;

import com.mz.libcommon.tools.MZSDKConfig;

public class SDKConstants {
    // SharedPreferences keys
    public static final String token = "mz_sdk_token";
    public static final String uinfo = "mz_sdk_uinfo";

    public static final String SDK_VERSION = MZSDKConfig.SDK_VERSION;
    public static final String USER_DATA_BASE = "mz_sdk_user.db";

    public static class Codes {
        /**
         * Compared with BaseBean.getCode, e.g. when the heartbeat reply decides whether reporting
         * continues.
         */
        public static final int success = 200;
    }

    // 实名配置的场景
    public static class RealnameConfig {
        public static final String reg = "reg";
        public static final String login = "login";
    }

    // 角色上报的行为
    public static class RoleAction {
        public static final String enterGame = "enterGame";
        public static final String roleCreate = "roleCreate";
        public static final String roleUplevel = "roleUplevel";
    }

    // 短信验证码的用途
    public static class CodeType {
        public static final String quick_login = "quick_login";
        public static final String register = "register";
    }
}
