/*
 * Order-check response data: an int play value, a URL and a float amount.
 */
package com.mz.sdk.bean;

public class CheckOrderBean extends BaseBean {
    public Data data;

    public static class Data {
        public int play;
        public String url;
        public float amt;
    }
}
