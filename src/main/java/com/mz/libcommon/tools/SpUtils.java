/*
 * Stores and reads simple values in one private SharedPreferences file of the current Application.
 * The typed accessor is chosen from the runtime class of the value or of the default. The two
 * public key constants are there for callers to use with these methods.
 */
package com.mz.libcommon.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.mz.libcommon.global.AppGlobals;

public class SpUtils {
    public static final String TOUTIAO_CHANNEL = "mz_toutiao_channel";
    public static final String GDT_CHANNEL = "mz_gdt_channel";
    private static final String FILE_NAME = "mz_sdk_sp";

    private static SharedPreferences getSp() {
        return AppGlobals.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Boolean, Integer, Long and Float keep their types. Anything else is stored as its toString,
     * so a Double 1.5 becomes "1.5", and null stores a null string. apply() writes asynchronously.
     */
    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * The class of the default picks the getter, so read with the same type that was written.
     * Reading an Integer entry with a Long default throws ClassCastException, and a Double default
     * falls through to the String cast and throws.
     */
    public static Object getValue(String key, Object defaultValue) {
        SharedPreferences sp = getSp();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default also lands here and returns the stored string or null.
        return sp.getString(key, (String) defaultValue);
    }
}
