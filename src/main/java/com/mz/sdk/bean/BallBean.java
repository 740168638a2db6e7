/*
 * Floating-ball response: a display value plus full, left and right image URLs, under data.
 */
package com.mz.sdk.bean;

public class BallBean extends BaseBean {
    public Data data;

    public static class Data {
        public int display;
        public String full_img;
        public String left_img;
        public String right_img;
    }
}
