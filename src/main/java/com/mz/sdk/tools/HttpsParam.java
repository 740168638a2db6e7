/*
 * Builds the signed common parameters that go with SDK requests. initHttpParams adds account,
 * device and time fields to the caller's map, then signs that same map with encodeMd5Parameter.
 * encodeMd5Parameter joins the parameters in key order, appends a key and hashes the result
 * through encryptionMd5. The sign has to be computed after every other field is in the map.
 * Because the sign entry is skipped while hashing, re-signing a map that already holds a stale
 * sign gives the same result.
 */
package com.mz.sdk.tools;

import com.mz.libcommon.tools.DeviceUtil;
import com.mz.libcommon.tools.MZSDKConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class HttpsParam {

    /**
     * 签名: 参数按名称排序(不含sign), 拼成 k1=v1&k2=v2... 后接上key, 取MD5
     */
    public static String encodeMd5Parameter(Map<String, Object> params, String key) {
        // A TreeMap orders the keys by String natural order, so the signed text does not depend on
        // the caller's map order. A null key would throw here.
        TreeMap<String, Object> sorted = new TreeMap<>(params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            if (HttpApi.SIGN.equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            // String.valueOf turns a null value into the text "null", and that text is what gets
            // hashed. For example, {uname=a, pid=1001} with key K hashes "pid=1001&uname=aK".
            sb.append(entry.getKey()).append("=").append(String.valueOf(entry.getValue()));
        }
        // The key is appended right after the last value, with no '&' or name before it.
        sb.append(key);
        return encryptionMd5(sb.toString());
    }

    public static String encryptionMd5(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes from printing as "ffffff..". Single-digit
                // values get a leading zero, so the result is always 32 hex characters.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    sb.append("0");
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fills in and returns the very map it was given, so the caller's map now holds the signed
     * fields.
     */
    public static HashMap<String, Object> initHttpParams(HashMap<String, Object> params) {
        params.put(HttpApi.PID, MZSDKConfig.getXhPid());
        params.put(HttpApi.GID, MZSDKConfig.getXhGid());
        params.put(HttpApi.MID, MZSDKConfig.getXhMid());
        params.put(HttpApi.P_MID, MZSDKConfig.getXhPMid());
        params.put(HttpApi.OS, HttpApi.ANDROID);
        params.put(HttpApi.IDFA, DeviceUtil.getDeviceID());
        // Seconds, not milliseconds, because of the division by 1000.
        params.put(HttpApi.TM, System.currentTimeMillis() / 1000);
        // The sign is put last, so it covers every field added above and anything the caller
        // already put in.
        params.put(HttpApi.SIGN, encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        return params;
    }

    public static HashMap<String, Object> packHttpParams(HashMap<String, Object> params) {
        return initHttpParams(params);
    }
}
