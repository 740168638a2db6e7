/*
 * Static helpers that read device facts: the Android ID through the OAID library, the host app's
 * package name from the global Application, and the brand, model and OS release string from Build.
 */
package com.mz.libcommon.tools;

import android.os.Build;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.mz.libcommon.global.AppGlobals;

public class DeviceUtil {

    public static String getDeviceID() {
        return DeviceIdentifier.getAndroidID(AppGlobals.getApplication());
    }

    public static String getPackageName() {
        return AppGlobals.getApplication().getPackageName();
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }
}
