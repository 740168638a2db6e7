/*
 * Single facade that forwards each IPluginLogic call, from Application and Activity lifecycle
 * hooks to init, login, pay, role reports, exit and listener setup, unchanged to one
 * MzSdkPluginLogic instance. It also owns one ChannelStatistics instance, which callers reach
 * through getiStatistics. Both objects are created with the singleton and never replaced, so every
 * caller shares the same logic and statistics for the process lifetime. Outcomes come back only
 * through the listeners handed to the set*Listener methods; the pid, gid and OAID getters are the
 * only methods that return data.
 */
package com.mz.libcommon.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mz.libcommon.base.IPluginLogic;
import com.mz.libcommon.base.IStatistics;
import com.mz.libcommon.listener.IExitListener;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILoginListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;

import com.mz.sdk.openapi.MzSdkPluginLogic;
import com.mz.statistics.ChannelStatistics;

/**
 * 插件管理：创建SDK逻辑插件与统计插件，MZImp的每个调用都交给逻辑插件处理
 */
public class PluginUtils implements IPluginLogic {
    private static PluginUtils instance;
    /**
     * Every override below delegates here without any checks of its own, so behaviour depends
     * entirely on this implementation.
     */
    private final IPluginLogic pluginLogic = new MzSdkPluginLogic();
    /**
     * No forwarding method touches this; callers fetch it through getiStatistics to send
     * attribution events.
     */
    private final IStatistics iStatistics = new ChannelStatistics();

    /**
     * Synchronized so that two threads making the first call cannot build two plugin pairs.
     */
    public static synchronized PluginUtils getInstance() {
        if (instance == null) {
            instance = new PluginUtils();
        }
        return instance;
    }

    public IStatistics getiStatistics() {
        return iStatistics;
    }

    /**
     * The Application-level hooks reach the plugin only if the host Application calls them.
     */
    @Override
    public void onApplicationCreate(Application context) {
        pluginLogic.onApplicationCreate(context);
    }

    @Override
    public void onAttachBaseContext(Application context, Context baseContext) {
        pluginLogic.onAttachBaseContext(context, baseContext);
    }

    @Override
    public void onTerminate(Application context) {
        pluginLogic.onTerminate(context);
    }

    /**
     * This is the Application-level configuration change; the overload that takes a Context,
     * further down, is the Activity-level one.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        pluginLogic.onConfigurationChanged(newConfig);
    }

    /**
     * Activity lifecycle hooks are forwarded in whatever order the host calls them, with no state
     * kept here.
     */
    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        pluginLogic.onCreate(context, savedInstanceState);
    }

    @Override
    public void onStart(Context context) {
        pluginLogic.onStart(context);
    }

    @Override
    public void onRestart(Context context) {
        pluginLogic.onRestart(context);
    }

    @Override
    public void onResume(Context context) {
        pluginLogic.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        pluginLogic.onPause(context);
    }

    @Override
    public void onStop(Context context) {
        pluginLogic.onStop(context);
    }

    @Override
    public void onDestroy(Context context) {
        pluginLogic.onDestroy(context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        pluginLogic.onNewIntent(context, intent);
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
        pluginLogic.onSaveInstanceState(context, outState);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        pluginLogic.onConfigurationChanged(context, newConfig);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        pluginLogic.onActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * Unlike the other Activity callbacks, permission results carry no Context.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        pluginLogic.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The init result comes back through initListener rather than as a return value.
     */
    @Override
    public void init(Context context, IInitListener initListener) {
        pluginLogic.init(context, initListener);
    }

    /**
     * login, logout and pay return nothing; results arrive through the listeners registered by the
     * setters below.
     */
    @Override
    public void login(Context context) {
        pluginLogic.login(context);
    }

    @Override
    public void logout(Context context) {
        pluginLogic.logout(context);
    }

    @Override
    public void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo) {
        pluginLogic.pay(context, orderInfo, roleInfo);
    }

    /**
     * Role reports require an Activity, while login and pay accept any Context.
     */
    @Override
    public void enterGame(Activity activity, RoleInfo roleInfo) {
        pluginLogic.enterGame(activity, roleInfo);
    }

    @Override
    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        pluginLogic.createNewRole(activity, roleInfo);
    }

    @Override
    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        pluginLogic.roleLevelUp(activity, roleInfo);
    }

    @Override
    public void exitGame() {
        pluginLogic.exitGame();
    }

    /**
     * The setters hand the listener straight to the logic plugin, and PluginUtils keeps no copy of
     * it.
     */
    @Override
    public void setLoginListener(ILoginListener loginListener) {
        pluginLogic.setLoginListener(loginListener);
    }

    @Override
    public void setLogoutListener(ILogoutListener logoutListener) {
        pluginLogic.setLogoutListener(logoutListener);
    }

    @Override
    public void setPayListener(IPayListener payListener) {
        pluginLogic.setPayListener(payListener);
    }

    @Override
    public void setExitListener(IExitListener exitListener) {
        pluginLogic.setExitListener(exitListener);
    }

    /**
     * Identifiers are read from the logic plugin on each call and are not cached here.
     */
    @Override
    public String getPid() {
        return pluginLogic.getPid();
    }

    @Override
    public String getGid() {
        return pluginLogic.getGid();
    }

    @Override
    public String getOAID() {
        return pluginLogic.getOAID();
    }
}
