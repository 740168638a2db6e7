/*
 * Init response with nested data, common.device and url.privacy; privacy holds an is_check flag
 * plus the agreement and privacy URLs, and the nesting must match the JSON that the parser fills.
 */
package com.mz.sdk.bean;

public class InitBean extends BaseBean {
    public Data data;

    public static class Data {
        public Common common;
        public Url url;
    }

    public static class Common {
        public String device;
    }

    public static class Url {
        public Privacy privacy;
    }

    public static class Privacy {
        public boolean is_check;
        public String user_agreement_url;
        public String privacy_policy_url;
    }
}
