/*
 * Shows a short toast from any thread: it posts the work to the main looper and uses the
 * Application context, so no Activity is needed.
 */
package com.mz.libcommon.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mz.libcommon.global.AppGlobals;

public class ToastUitl {

    public static void showShort(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppGlobals.getApplication(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
