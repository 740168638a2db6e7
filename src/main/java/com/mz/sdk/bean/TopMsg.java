/*
 * Top-message reply: a state number, a URL and content text, under data.
 */
package com.mz.sdk.bean;

public class TopMsg extends BaseBean {
    public Data data;

    public static class Data {
        public int state;
        public String url;
        public String content;
    }
}
