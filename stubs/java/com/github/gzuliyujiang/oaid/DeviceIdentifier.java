package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the Android_CN_OAID device identifier library: only the Android ID lookup.
 */
public class DeviceIdentifier {

    /** Settings.Secure ANDROID_ID of the device, "" when there is none. */
    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
