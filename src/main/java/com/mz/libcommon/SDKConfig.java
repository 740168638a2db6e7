/*
 * Loads a JSON asset once into a process-wide singleton and answers two boolean switches from it.
 * If the file is missing or malformed, an empty object is cached instead, so both switches fall
 * back to their defaults.
 */
package com.mz.libcommon;

import com.mz.libcommon.global.AppGlobals;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 启动页读取的开关（assets/mz_sdk_config.json）：MZ_SHOW_PROTOCOL 为 "0" 时不弹隐私协议，MZ_OAID_ENABLE 为 "1" 时启用OAID
 */
public class SDKConfig {
    private static SDKConfig instance;
    private JSONObject config;

    public static synchronized SDKConfig getInstance() {
        if (instance == null) {
            instance = new SDKConfig();
        }
        return instance;
    }

    /**
     * The parsed object is cached on the first call. On any read or parse error an empty
     * JSONObject is cached, so the asset is not read again later.
     */
    private JSONObject getConfig() {
        if (config == null) {
            try {
                InputStream is = AppGlobals.getApplication().getAssets().open("mz_sdk_config.json");
                byte[] bytes = new byte[is.available()];
                is.read(bytes);
                is.close();
                config = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
                config = new JSONObject();
            }
        }
        return config;
    }

    public boolean isShowProtocol() {
        // An absent key reads as "1", so only an exact "0" turns this off; a value such as "2"
        // still counts as on.
        return !"0".equals(getConfig().optString("MZ_SHOW_PROTOCOL", "1"));
    }

    public boolean isOaidEnable() {
        // The default is the other way round here: an absent key reads as "0", and only an exact
        // "1" returns true.
        return "1".equals(getConfig().optString("MZ_OAID_ENABLE", "0"));
    }
}
