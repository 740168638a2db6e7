/*
 * Order-creation response: my_order_no, a float price and a URL, under data.
 */
package com.mz.sdk.bean;

public class OrderBean extends BaseBean {
    public Data data;

    public static class Data {
        public String my_order_no;
        public float price;
        public String url;
    }
}
