/*
 * Splash screen that, once the inherited splash stops, starts MainActivity and then finishes
 * itself so Back does not return to it.
 */
package com.taltetia.x5webview;

import android.content.Intent;

import com.mz.libcommon.SdkSplashActivity;

public class SplashActivity extends SdkSplashActivity {

    @Override
    public void onSplashStop() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
