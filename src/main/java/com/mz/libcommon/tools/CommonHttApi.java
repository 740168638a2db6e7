/*
 * Sends this library's own signed requests through ApiService and hands the results to a CallBack.
 * getProtocolConfig builds pid, gid and a timestamp in seconds, signs them with the game key, and
 * posts them to the protocol endpoint. The JSON reply is parsed into ProtocolConfig.
 */
package com.mz.libcommon.tools;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.model.ProtocolConfig;
import com.mz.libnetwork.ApiResponse;
import com.mz.libnetwork.ApiService;
import com.mz.libnetwork.JsonCallback;
import com.mz.sdk.tools.HttpsParam;

import java.util.HashMap;

/**
 * libcommon自己的服务端请求（回调在网络线程）
 */
public class CommonHttApi {
    private static CommonHttApi instance;

    /**
     * Lazy creation under synchronized, so two first calls at once still share one object.
     */
    public static synchronized CommonHttApi getInstance() {
        if (instance == null) {
            instance = new CommonHttApi();
        }
        return instance;
    }

    //隐私协议配置
    public void getProtocolConfig(final CallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", MZSDKConfig.getXhPid());
        params.put("gid", MZSDKConfig.getXhGid());
        // Seconds, not milliseconds, e.g. 1234567 ms becomes 1234; the value is among the signed
        // parameters.
        params.put("tm", System.currentTimeMillis() / 1000);
        // The argument is evaluated before the put, so the signature is built from pid, gid and tm
        // alone; any parameter added after this is not covered by it.
        params.put("sign", HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        ApiService.post("/api/sdk/com/protocol").addParam(params).execute(new JsonCallback<ProtocolConfig>() {
            @Override
            public void onSuccess(ApiResponse<ProtocolConfig> response) {
                // Only the parsed body is forwarded; the status and success flag of ApiResponse
                // stay behind.
                callBack.onSuccess(response.body);
            }

            @Override
            public void onError(ApiResponse<ProtocolConfig> response) {
                // Only the text reaches the caller, e.g. "HTTP 500" for a non-2xx reply or an
                // exception message.
                callBack.onError(response.message);
            }
        });
    }
}
