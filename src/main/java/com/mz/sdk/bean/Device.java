/*
 * A plain pair of a device id and an IP address string.
 */
package com.mz.sdk.bean;

public class Device {
    public String device_id;
    public String ip;
}
