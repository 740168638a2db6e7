/*
 * Process-wide request settings: init stores the base URL and a client, falling back to a default
 * OkHttpClient, and post builds a Request for the base URL plus a path.
 */
package com.mz.libnetwork;

import okhttp3.OkHttpClient;

public class ApiService {
    static String baseUrl;
    static OkHttpClient okHttpClient;

    public static void init(String baseUrl, OkHttpClient client) {
        ApiService.baseUrl = baseUrl;
        ApiService.okHttpClient = client != null ? client : new OkHttpClient();
    }

    public static Request post(String path) {
        return new Request(baseUrl + path);
    }
}
