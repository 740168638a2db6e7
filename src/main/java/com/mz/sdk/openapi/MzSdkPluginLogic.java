/*
 * Concrete plugin entry point for the game. Lifecycle hooks store the current activity in
 * SDKManager, and API calls store listeners, orders and roles there before delegating to
 * BasePluginLogic. onApplicationCreate is where the config, online-duration util, API base URL and
 * user database are set up; most other hooks are empty.
 */
package com.mz.sdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.mz.libcommon.listener.IExitListener;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILoginListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.libcommon.tools.database.DatabaseUtils;
import com.mz.libnetwork.ApiService;
import com.mz.sdk.SDKManager;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.tools.FailedOrderManagement;
import com.mz.sdk.tools.ReportOnlineDurationUtil;

public class MzSdkPluginLogic extends BasePluginLogic {

    @Override
    public void onApplicationCreate(Application context) {

        //加载配置
        MZSDKConfig.loadConfig();

        //初始化Timer
        ReportOnlineDurationUtil.getInstance().init(context);
        ApiService.init("https://api.game-service.example",null);
        DatabaseUtils.initHelper(context, SDKConstants.USER_DATA_BASE);
    }

    @Override
    public void onAttachBaseContext(Application context, Context base) {

    }

    @Override
    public void onTerminate(Application context) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * The activity stored here is used by BasePluginLogic for all UI-thread work;
     * FailedOrderManagement is also started on each activity creation. The context must be an
     * Activity or the cast throws.
     */
    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        SDKManager.getInstance().setGameActivity((Activity)context);
        FailedOrderManagement.getInstance().start();
        Log.d("GameSdk", "===>onCreate: ");
    }

    @Override
    public void onStart(Context context) {
        Log.d("GameSdk", "===>onStart: ");
        SDKManager.getInstance().setGameActivity((Activity)context);
    }

    @Override
    public void onRestart(Context context) {
        Log.d("GameSdk", "===>onRestart: ");
        SDKManager.getInstance().setGameActivity((Activity)context);
    }

    @Override
    public void onResume(Context context) {
        Log.d("GameSdk", "===>onResume: ");
        SDKManager.getInstance().setGameActivity((Activity)context);
    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onNewIntent(Context context, Intent intent) {

    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * The listener must be stored before super.init, because the base reads it once at the start
     * of init.
     */
    @Override
    public void init(Context context, IInitListener iInitListener) {
        SDKManager.getInstance().setiInitListener(iInitListener);
        super.init(context);
    }

    @Override
    public void login(Context context) {
        super.login(context);
    }

    /**
     * Delegates to the static logout; the context argument is not used.
     */
    @Override
    public void logout(Context context) {
        logout();
    }

    /**
     * Order and role are stored first because the base pay takes no arguments and only opens the
     * dialog.
     */
    @Override
    public void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo) {
        SDKManager.getInstance().setOrderInfo(orderInfo);
        SDKManager.getInstance().setRoleInfo(roleInfo);
        super.pay();
    }

    /**
     * Each of the three role hooks stores the role as current and reports it with its own action
     * tag.
     */
    @Override
    public void enterGame(Activity context, RoleInfo roleInfo) {
        SDKManager.getInstance().setRoleInfo(roleInfo);
        commitRoleInfo(roleInfo, SDKConstants.RoleAction.enterGame);
    }

    @Override
    public void createNewRole(Activity context, RoleInfo roleInfo) {
        SDKManager.getInstance().setRoleInfo(roleInfo);
        commitRoleInfo(roleInfo, SDKConstants.RoleAction.roleCreate);

    }

    @Override
    public void roleLevelUp(Activity context, RoleInfo roleInfo) {
        SDKManager.getInstance().setRoleInfo(roleInfo);
        commitRoleInfo(roleInfo, SDKConstants.RoleAction.roleUplevel);

    }

    @Override
    public void exitGame() {
        super.exitGame();
    }

    /**
     * The listener setters only store into SDKManager, where the base class reads them when events
     * happen.
     */
    @Override
    public void setLoginListener(ILoginListener listener) {
        SDKManager.getInstance().setLoginListener(listener);
    }

    @Override
    public void setLogoutListener(ILogoutListener listener) {
        SDKManager.getInstance().setLogoutListener(listener);
    }

    @Override
    public void setPayListener(IPayListener listener) {
        SDKManager.getInstance().setPayListener(listener);
    }

    @Override
    public void setExitListener(IExitListener listener) {
        // Must be called before exitGame, which invokes this listener from its dialog buttons.
        SDKManager.getInstance().setiExitListener(listener);
    }

    /**
     * Product and game IDs are read from the loaded MZSDKConfig.
     */
    @Override
    public String getPid() {
        return MZSDKConfig.getXhPid();
    }

    @Override
    public String getGid() {
        return MZSDKConfig.getXhGid();
    }
}
