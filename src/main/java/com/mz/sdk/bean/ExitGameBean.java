/*
 * Exit-game response: a state number and a URL, under data.
 */
package com.mz.sdk.bean;

public class ExitGameBean extends BaseBean {
    public Data data;

    public static class Data {
        public int state;
        public String url;
    }
}
