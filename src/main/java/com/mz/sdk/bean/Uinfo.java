/*
 * User info serialized with fastjson: toJson writes the public fields as JSON. parseUinfo returns
 * null for null or empty text, and otherwise a new object parsed from the JSON.
 */
package com.mz.sdk.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class Uinfo {
    public String uid;
    public String uname;
    public String mobile;
    public String password;

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String toJson() {
        return JSON.toJSONString(this);
    }

    /**
     * Ignores this instance's fields; the result is always a separate object.
     */
    public Uinfo parseUinfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, Uinfo.class);
    }
}
