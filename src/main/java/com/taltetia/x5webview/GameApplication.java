/*
 * Application subclass that passes four lifecycle events on to the MZImp singleton, each after the
 * superclass call: base-context attachment, creation, termination and configuration changes.
 */
package com.taltetia.x5webview;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.mz.libcommon.api.MZImp;

public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android runs attachBaseContext before onCreate, so MZImp gets this application and its
        // base context before onApplicationCreate is called.
        MZImp.getInstance().onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MZImp.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MZImp.getInstance().onTerminate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MZImp.getInstance().onConfigurationChanged(newConfig);
    }
}
