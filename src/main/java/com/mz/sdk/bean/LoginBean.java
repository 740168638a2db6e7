/*
 * Login response: access token, registration flag, encrypted user info and a ball URL.
 * getUinfoJson decrypts uinfo with EncryptUtils and returns null if the text is missing or
 * decryption fails.
 */
package com.mz.sdk.bean;

import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.libcommon.tools.encrypt.EncryptUtils;

public class LoginBean extends BaseBean {
    public Data data;

    public static class Data {
        public String access_token;
        public boolean is_reg;
        public String uinfo;
        public Ball ball;

        // uinfo 为游戏key加密的用户信息
        public String getUinfoJson() {
            return EncryptUtils.decodeString(uinfo, MZSDKConfig.getXhGameKey());
        }
    }

    public static class Ball {
        public String url;
    }
}
