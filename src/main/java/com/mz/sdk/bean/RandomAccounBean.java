/*
 * Generated-account reply: a user name and a password, under data.
 */
package com.mz.sdk.bean;

public class RandomAccounBean extends BaseBean {
    public Data data;

    public static class Data {
        public String uname;
        public String password;
    }
}
