/*
 * Heartbeat reply that ReportOnlineDurationUtil passes to SDKManager on code 200; data holds a
 * remaining count.
 */
package com.mz.sdk.bean;

public class IdAuthPping extends BaseBean {
    public Data data;

    public static class Data {
        public int remaining;
    }
}
