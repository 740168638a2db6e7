/*
 * Response model for the protocol-config request: a status code, a message, and data holding
 * instruction text plus agreement and privacy URLs.
 */
package com.mz.libcommon.model;

public class ProtocolConfig {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String instructions_text;
        public String user_agreement_url;
        public String privacy_policy_url;
    }
}
