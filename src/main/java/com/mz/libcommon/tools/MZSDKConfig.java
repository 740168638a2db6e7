/*
 * Holds SDK parameters read from the mz_sdk_config.json asset in static fields, exposed through
 * static getters and a few setters. loadConfig reads the asset as one string with whitespace
 * removed, flattens the JSON into a single key-to-value map through jsonToMap and setMap, and
 * copies the known keys into the fields. Until loadConfig runs, or if it fails before a field is
 * assigned, that field keeps its initial value. getXhMid prefers channel values stored in SpUtils
 * over the configured MZ_MID.
 */
package com.mz.libcommon.tools;

import com.mz.libcommon.global.AppGlobals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZSDKConfig {
    private static String MZ_PID = "";
    private static String MZ_GID = "";
    private static String MZ_GAME_KEY = "";
    private static String MZ_MID = "";
    private static String MZ_P_MID = "";
    private static String QUICK_LOGIN = "";
    private static String ONECLICK_LOGIN = "";
    private static String MZ_AUTO_LOGIN = "";
    private static int    MZ_UNIT = 0;
    public static String SDK_VERSION ="1.0.5";

    public static void loadConfig() {

        String configFile = "mz_sdk_config.json";
        String strCfg = readFileToString(configFile);
        try {
            // An empty string from a failed read makes this constructor throw JSONException, so
            // every field keeps its previous value.
            JSONObject jsonObj = new JSONObject(strCfg);
            Map<String, String> map = jsonToMap(jsonObj);
            // These five keys are read without containsKey, so a missing key sets its field to
            // null rather than "". The optional keys below keep their defaults when absent. An
            // exception part-way through leaves the already assigned fields in place.
            MZ_PID = map.get("MZ_PID");
            MZ_GID = map.get("MZ_GID");
            MZ_GAME_KEY = map.get("MZ_GAME_KEY");
            MZ_MID = map.get("MZ_MID");
            MZ_P_MID = map.get("MZ_P_MID");
            if (map.containsKey("MZ_AUTO_LOGIN")) {
                MZ_AUTO_LOGIN = map.get("MZ_AUTO_LOGIN");
            }
            if (map.containsKey("QUICK_LOGIN")) {
                QUICK_LOGIN = map.get("QUICK_LOGIN");
            }
            if (map.containsKey("MZ_UNIT")){
                // MZ_UNIT must hold an integer in string form, for example "2" gives 2. A
                // non-numeric value throws into the catch after every other field has already been
                // set.
                MZ_UNIT = Integer.parseInt( map.get("MZ_UNIT"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("XH SDK 参数获取失败！！！");
        }


    }

    public static String getXhPid() {
        return MZ_PID;
    }

    public static String getXhGid() {
        return MZ_GID;
    }

    public static String getXhGameKey() {
        return MZ_GAME_KEY;
    }

    public static String getXhMid() {
        // The lookup order is TOUTIAO_CHANNEL in SpUtils, then GDT_CHANNEL, then MZ_MID from the
        // config file; an empty stored string counts as unset.
        String toutiao_channel = (String) SpUtils.getValue(SpUtils.TOUTIAO_CHANNEL, "");
        if (!toutiao_channel.isEmpty()) {
            return toutiao_channel;
        }
        String gdt_channel = (String) SpUtils.getValue(SpUtils.GDT_CHANNEL, "");
        if (!gdt_channel.isEmpty()) {
            return gdt_channel;
        }
        return MZ_MID;
    }

    public static String getXhPMid() {
        return MZ_P_MID;
    }

    public static String getQUICK_LOGIN() {
        return QUICK_LOGIN;
    }

    public static String getAUTO_LOGIN() {
        return MZ_AUTO_LOGIN;
    }

    public static void setAUTO_LOGIN(String value) {
        MZ_AUTO_LOGIN = value;
    }

    public static int getUNIT() {
        return MZ_UNIT;
    }





    public static String getONECLICK_LOGIN() {
        return ONECLICK_LOGIN;
    }

    public static void setQUICK_LOGIN(String value) {
        QUICK_LOGIN = value;
    }

    public static void setONECLICK_LOGIN(String accessToken) {
        ONECLICK_LOGIN = accessToken;
    }


    /**
     * Returns the asset's text with all lines joined and all spaces and tabs removed, or "" when
     * the asset can't be opened. Spaces inside JSON string values are stripped too, so "a b" comes
     * back as "ab".
     */
    static String readFileToString(String fileName) {
        InputStream inStream;
        String content = "";
        try {
            inStream = AppGlobals.getApplication().getAssets().open(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
            String line = br.readLine();
            while (line != null) {
                content += line;
                line = br.readLine();
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        content = content.replace("\n", "").replace(" ", "").replace("\t", "");
        return content;
    }

    /**
     * Flattens nested JSON into one level, and a later key overwrites an earlier one. String
     * values and other scalar values are stored under their own key, while nested objects and
     * object elements of arrays are merged in through setMap. Example:
     * {"a":"1","b":{"MZ_PID":"7"}} gives {a=1, MZ_PID=7}; the key b itself is not kept.
     */
    public static Map<String, String> jsonToMap(JSONObject jsonObj) {
        Map map = new HashMap();
        Iterator<String> keys = jsonObj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object o = jsonObj.get(key);
                if (o instanceof String) {
                    map.put(key, (String) o);
                } else {
                    JSONObject childObj;
                    if (o instanceof JSONObject) {
                        childObj = (JSONObject) o;
                        // An empty nested object is skipped and adds nothing.
                        if (childObj.keys().hasNext()) {
                            map = setMap(jsonToMap(childObj), map);
                        }
                    } else if (o instanceof JSONArray) {
                        JSONArray jsonArray = (JSONArray) o;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getJSONObject throws for an element that isn't an object. The catch
                            // below then drops the rest of that array, but the loop continues with
                            // the next key.
                            childObj = jsonArray.getJSONObject(i);
                            if (childObj.keys().hasNext()) {
                                map = setMap(jsonToMap(childObj), map);
                            }
                        }
                    } else {
                        map.put(key, o);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Copies every entry of source into target, replacing the values of keys already present, and
     * returns target, creating a new HashMap when target is null.
     */
    public static Map<String, String> setMap(Map<String, String> source, Map<String, String> target) {
        if (target == null) {
            target = new HashMap();
        }
        for (String key : source.keySet()) {
            String value = source.get(key);
            target.put(key, value);
        }
        return target;
    }
}
