/*
 * Identity result: whether the user is an adult, and the age.
 */
package com.mz.sdk.bean;

public class RealnameInfoBean extends BaseBean {
    public Data data;

    public static class Data {
        public boolean is_adult;
        public int age;
    }
}
