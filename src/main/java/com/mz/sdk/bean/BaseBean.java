/*
 * Code and message shared by the response beans; a code equal to SDKConstants.Codes.success marks
 * an accepted reply.
 */
package com.mz.sdk.bean;

public class BaseBean {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "code=" + code + ", msg=" + msg;
    }
}
