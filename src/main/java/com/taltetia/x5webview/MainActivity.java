/*
 * Wraps a web game loaded in an X5WebView and connects page script to a login/payment SDK (MZImp)
 * and a rewarded-video ad SDK (TTAdSdk). The page calls this activity's @JavascriptInterface
 * methods under the name "android". Native code answers through callJs, which runs "javascript:"
 * URLs only after the first page load has finished. Login runs through doInitSdk: it initializes
 * the SDK first, then starts login, and on success stores the user, sets up ads and sends
 * loginCallback to the page. The adLoaded flag is shared by the ad load callbacks and the
 * interaction listener, and every activity lifecycle callback is forwarded to MZImp.
 */
package com.taltetia.x5webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.mz.libcommon.api.MZImp;
import com.mz.libcommon.listener.IExitListener;
import com.mz.libcommon.listener.IInitListener;
import com.mz.libcommon.listener.ILoginListener;
import com.mz.libcommon.listener.ILogoutListener;
import com.mz.libcommon.listener.IPayListener;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.model.RoleInfo;
import com.mz.libcommon.model.UserInfo;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private X5WebView mX5WebView;
    private TTAdNative ttAdNative;
    /**
     * Holds the latest ad handed over by either the load or the cache callback; showAd plays
     * whatever is stored here.
     */
    private TTRewardVideoAd mTTRewardVideoAd;
    private static MainActivity mainActivity;
    /**
     * Set only in onInitSuccess; while false, doInitSdk starts SDK initialization instead of
     * login.
     */
    private boolean sdkInited = false;
    /**
     * True after a login success and false again after logout; doInitSdk uses it to choose between
     * starting login and resending the stored user to the page.
     */
    private boolean isLogin = false;
    private int counter = 1;
    /**
     * Guards the login button against repeated taps; it is set only by the button and cleared by
     * each login outcome.
     */
    private boolean sdkLoginNow = false;
 
    /**
     * Receives the savedInstanceState from onCreate, so it is null on a fresh start.
     */
    public static Bundle instance;
    /**
     * Built by the first loadingError call and reused by every later call.
     */
    public AlertDialog.Builder tips = null;
    /**
     * Also used as a match key: onReceivedHttpError raises the error dialog only for request URLs
     * that contain this string.
     */
    public String GAME_BASE_URL = "https://a1.game.example/index.html?r=";
    /**
     * Equal to the base URL until onCreate appends the current time, e.g. base + "12345", so each
     * launch requests a distinct query string.
     */
    public String GAME_URL = GAME_BASE_URL + "";
    /**
     * Set by onPageFinished; until then callJs silently drops every call.
     */
    public boolean loadingFinish = false;
    public UserInfo userInfo = null;

    /**
     * Set when the page calls showLoginBtn, so that a later SDK init success moves on to login on
     * its own.
     */
    public boolean isWebInit = false;
    private AdSlot adSlot;

    private ImageButton loginBtn;
    /**
     * True between a successful ad load and the first show, close, completion or reward callback;
     * loadAd skips loading while it is true, and showAd plays only when it is true.
     */
    private boolean adLoaded = false;

    /**
     * Each lifecycle override here and below calls super first and then forwards the same event to
     * the SDK.
     */
    protected void onStart() {
        super.onStart();
        MZImp.getInstance().onStart(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
        // Any exception from setting the immersive flags is swallowed so the rest of setup still
        // runs.
        try {
            // 全屏沉浸模式
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
        }
 
            MainActivity.instance = savedInstanceState;

            // Appended once per onCreate, so a retry from the error dialog reuses the same
            // timestamp.
            GAME_URL += System.currentTimeMillis();


            setContentView(R.layout.activity_main);

        // Forwarded after setContentView and before any SDK listener is registered.
        MZImp.getInstance().onCreate(this, savedInstanceState);
            mX5WebView =  findViewById(R.id.mX5WebView);
            // Falls back to a view created in code when the layout has no view with this id.
            if(mX5WebView == null) {
                System.out.println("nenwnenwne mx5web");
                mX5WebView = new X5WebView(this);
            }
            AndroidBug5497Workaround.assistActivity(this);
            mX5WebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, java.lang.String url) {
                    super.onPageFinished(view, url);
                    // Never reset to false, so after the first finished load callJs stays enabled
                    // for later reloads.
                    MainActivity.this.loadingFinish = true;
                    System.out.println("加载成功");
                }


                // 网页出现错误时返回的错误
                @Override
                public void onReceivedHttpError(WebView view,
                                                WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    System.out.println("加载失败1" + request.getUrl());
                    // Errors on resources from other hosts are only logged; only URLs containing
                    // GAME_BASE_URL open the retry dialog.
                    if(request.getUrl().toString().indexOf(MainActivity.this.GAME_BASE_URL) > -1){
                        loadingError();
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    System.out.println("加载失败2");
                    // Errors on sub-frames and sub-resources are ignored, so only a failed
                    // top-level page load raises the dialog.
                    if(request.isForMainFrame()){
                        loadingError();
                    }
                }

                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The inherited handling stays in place, which cancels the load on an SSL
                    // error; no retry dialog is shown for this case.
                    super.onReceivedSslError(view, handler, error);
                    System.out.println("加载失败3");
                }
            });

            mX5WebView.loadUrl(GAME_URL);
            // Page script reaches the public @JavascriptInterface methods of this activity through
            // the object name "android", e.g. android.showLoginBtn().
            mX5WebView.addJavascriptInterface(this, "android");

            loginBtn = findViewById(R.id.loginBtn);
            // Hidden at start; it is shown only through SdkInit, after an init failure, a login
            // failure or a cancelled login, or when the page calls SdkInit directly.
            loginBtn.setVisibility(View.INVISIBLE);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(sdkLoginNow){ // 登录进行中，防止重复点击
                        return ;
                    }
                    // Set before doInitSdk so that a second tap while init or login is still
                    // running is ignored.
                    sdkLoginNow = true;
                    doInitSdk();
                    System.out.println("init Click");
                }
            });

        MZImp.getInstance().setPayListener(new IPayListener(){

            @Override
            public void onSuccess(String orderId, String extraParams) {
            }

            @Override
            public void onFailed(String message, String extraParams) {
            }

            @Override
            public void onCancel(String message) {

            }
        });

        // 登录回调
        MZImp.getInstance().setLoginListener(new ILoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userinfo) {
                sdkLoginNow = false;
                System.out.println("userInfo "+userinfo.uid);
                MainActivity.this.isLogin = true;
                loginBtn.setVisibility(View.INVISIBLE);
                JSONObject userJson = new JSONObject();
                // 这里可以获取userInfo信息
                try {
                    userJson.put("uid", userinfo.uid);
                    userJson.put("token", userinfo.getToken());
                    userJson.put("username", userinfo.getUserName());

                    MainActivity.this.userInfo = userinfo;
                    System.out.println("getUserName1"+userJson.toString());
                    // Runs on every login success, including a re-login after logout, so the ad
                    // SDK setup and the slot are rebuilt each time.
                    MainActivity.this.initRewardVideo();
                    // Reaches the page only if loadingFinish is already true; otherwise the page
                    // must call showLoginBtn again to have the stored user resent.
                    callJs("loginCallback", userJson.toString());


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginCancel() {
                sdkLoginNow = false;
                System.out.println("用户取消登录");
                // A cancelled login makes the login button visible so the user can start login
                // again.
                SdkInit();
            }

            @Override
            public void onLoginFailed(String message) {
                //登录失败
                System.out.println("登录失败");
                sdkLoginNow = false;
                SdkInit();
            }
        });

        // 注销回调
        MZImp.getInstance().setLogoutListener(new ILogoutListener() {
            @Override
            public void onLogoutSuccess() {
                // Clears the local session, tells the page through loginOut(1), then starts SDK
                // login again at once.
                userInfo = null;
                isLogin = false;
                callJs("loginOut", "1");
                MZImp.getInstance().login(MainActivity.this);// 执行完注销操作 再重新拉起登陆功能
            }

            @Override
            public void onLogoutFailed(String message) {

            }


        });

        // SDK退出游戏回调
        MZImp.getInstance().setExitListener(new IExitListener() {

            @Override
            public void onSuccess() {
                // On an SDK-confirmed exit, the activity is finished and the process is
                // terminated.
                finish();
                System.exit(0);
                finish();
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * Initializes the ad SDK with mediation enabled, starts it and creates the ad loader and slot.
     * ttAdNative and adSlot are assigned only here, so loadAd depends on a login success having
     * run this first.
     */
    public void initRewardVideo(){
        TTAdSdk.init(this, new TTAdConfig.Builder()
                .appId("YOUR_AD_APP_ID")
                .useMediation(true)   //开启聚合功能
                .supportMultiProcess(true)  //支持多进程
                .debug(false)
                .build());
        // Start results are only logged; the loader below is created right away without waiting
        // for success.
        TTAdSdk.start(new TTAdSdk.Callback() {

            @Override
            public void success() {
                System.out.println("广告初始化成功");

            }

            @Override
            public void fail(int code, String msg) {
                System.out.println("广告初始化错误"+msg);
                //初始化失败回调
            }
        });

        ttAdNative = TTAdSdk.getAdManager().createAdNative(this);


            String codeid = "YOUR_REWARD_CODE_ID";
        Log.d("MZHY.AD", "激励广告参数: "+codeid);
            // Orientation 1 is marked as portrait by the code's own comment; the mediation extras
            // attach one custom-data string per network key.
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeid)
                    .setOrientation(1) // 竖屏
                    .setMediationAdSlot(new MediationAdSlot.Builder()
                                .setExtraObject("pangle", "pangleRewardCustomData")
                                .setExtraObject("gdt", "gdtRewardCustomData")
                                .setExtraObject("baidu", "baiduRewardCustomData").build())
                    .build();
     
                  
    }

    @JavascriptInterface
    public void callLoadAd() {
        // 只加载，不播放
        loadAd(false);
    }

    /**
     * Returns early while an ad is ready. Otherwise it requests a new ad, and on load it stores
     * the ad, marks it ready and plays it when isShowAd is true. A load error is only logged and
     * adLoaded stays false, so the next showAd tries again.
     */
    private void loadAd(boolean isShowAd){
        System.out.println("loadRewardVideoAd loadRewardVideoAd");

        if(adLoaded ){
            return ;
        }
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

                @Override
                public void onError(int code, String message) {
                    System.out.println("String loader errr "+message +" code "+code);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    MainActivity.this.setTTRewardVideoAd(ad);
                    System.out.println("onRewardVideoAdLoad");
                    adLoaded = true;
                    if(isShowAd){
                        showAd();
                    }
                }

                @Override
                public void onRewardVideoCached() {
                    System.out.println("onRewardVideoCached");
                }

                // The cached callback replaces the stored ad and re-attaches the listener, but
                // leaves adLoaded as it is.
                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                    System.out.println("onRewardVideoCached");
                    MainActivity.this.setTTRewardVideoAd(ad);
                }

            }
        );
    }
       
    /**
     * Trace: the page calls showLoginBtn, isWebInit becomes true and doInitSdk finds sdkInited
     * false, so it comes here. On success sdkInited becomes true and doInitSdk runs again, this
     * time starting login. On failure, SdkInit shows the login button instead.
     */
    private void initMzSdk(){
        System.err.println("开始mz初始化~");

        MZImp.getInstance().init(this, new IInitListener() {
            @Override
            public void onInitSuccess() {
                System.out.println("初始化成功！");
                System.out.println("isWebInit ！"+MainActivity.this.isWebInit);
                MainActivity.this.sdkInited = true;

                if(MainActivity.this.isWebInit){
                    MainActivity.this.doInitSdk();
                }

            }

            @Override
            public void onInitFailed(String message) {
                System.out.println("初始化"+message);
                SdkInit();
            }
        });
    }

    @JavascriptInterface
    public void showLoginBtn() {
        System.out.println("showLoginBtnshowLoginBtnshowLoginBtn"+sdkInited);
        System.out.println("showLoginBtnshowLoginBtnshowLoginBtn2"+isLogin);
        isWebInit = true;
        doInitSdk();
    }

    /**
     * Attaches the interaction listener to each ad stored here. Show, close, completion and reward
     * each clear adLoaded, so the next showAd loads a fresh ad instead of replaying this one.
     */
    public void setTTRewardVideoAd(TTRewardVideoAd ad){
        mTTRewardVideoAd = ad;
        mTTRewardVideoAd.setRewardAdInteractionListener( new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {        //广告展示回调
                    adLoaded = false;
                }

                @Override
                public void onAdVideoBarClick() {     //广告被点击回调
                }

                @Override
                public void onAdClose() {
                    adLoaded = false;
                }

                @Override
                public void onVideoComplete() {
                    //视频播放完成，表示视频已经完整的播放一次，不管有没有满足奖励条件都会调用这个方法。
                    adLoaded = false;
                }

                @Override
                public void onVideoError() {
                    //视频播放出错回调
                    System.out.println("onVideoError");

                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errCode, String event) {
                    //视频播放期间，达到了奖励界限，奖励有效

                    adLoaded = false;
                    // Only a verified reward reaches the page; the empty argument string produces
                    // "javascript:awardVideoPlayed()".
                    if (rewardVerify) {
                        callJs("awardVideoPlayed", "");
                    }
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                }

                @Override
                public void onSkippedVideo() {

                }

        });

  }

    @JavascriptInterface
    public void showAd(){
        System.out.println("showAdshowAdshowAd "+adLoaded);

        if(adLoaded){ // show
            mTTRewardVideoAd.showRewardVideoAd(this);
            System.out.println("showRewardVideoAd showRewardVideoAd");
        }
        else {
            loadAd(true);   //  重新加载，并且播放
        }

    }

    /**
     * The first call builds a non-cancelable dialog whose confirm button reloads GAME_URL and
     * whose cancel button ends the process. Later calls call show on the same builder, which opens
     * a new dialog each time.
     */
    public void loadingError() {
        if (tips != null) {
            tips.show();
        } else {
            tips = new AlertDialog.Builder(this)
                    .setTitle("错误")
                    .setMessage("网络错误加载失败，重新加载")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    mX5WebView.loadUrl(GAME_URL);
                                }
                            });
            //点击对话框以外的区域是否让对话框消失
            tips.setCancelable(false);
            tips.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    }).show();
        }
    }

    /**
     * The back key opens an exit confirmation. Every key, back included, returns false, so the
     * event is reported as not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                new AlertDialog.Builder(this).setTitle("退出")
                        .setMessage("是否退出游戏?")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        finish();
                                        System.exit(0);
                                    }
                                }).setNegativeButton("取消", null).show();

                break;
        }
        return false;
    }

    /**
     * Calls before the first finished page load are dropped. Posting to the view makes loadUrl run
     * on the UI thread even when the caller is a bridge or SDK callback thread.
     */
    public void callJs(String url) {
        if (!this.loadingFinish) {
            return;
        }
        mX5WebView.post(new Runnable() {
            @Override
            public void run() {
                mX5WebView.loadUrl(url);
            }
        });
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>2  callllljs  " + url);

    }

    public void callJs(final String method, final String args) {
        // args is inserted as-is, so it must already be a valid JavaScript expression, e.g.
        // ("notchCallback", "true") gives "javascript:notchCallback(true)".
        String jsCode = "javascript:" + method + "(" + args + ")";
        System.out.println(jsCode);
        callJs(jsCode);
    }


    // JS provide
    @JavascriptInterface
    public void jsCallAndroidArgs(String jsonString) {
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
            System.out.println(json.get("pp1"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>> js call me "+jsonString);
        callJs("javascript:javacalljs(" + jsonString + ")");
    }

    /**
     * Handles three states. If the SDK is not initialized, it starts init and continues from the
     * init callback. If it is initialized but not logged in, it opens SDK login. If it is logged
     * in, it hides the button and resends the stored user to loginCallback.
     */
    public void doInitSdk(){
        if(!sdkInited){
            System.err.println("sdkInited"+sdkInited);
            initMzSdk();
            return ;
        }

        if(!isLogin){
            System.err.println("isLogin"+isLogin);
            MZImp.getInstance().login(this);
        }else{
            loginBtn.setVisibility(View.INVISIBLE);
            JSONObject userJson = new JSONObject();
            try {
                userJson.put("uid", userInfo.uid);
                userJson.put("token", userInfo.getToken());
                userJson.put("username", userInfo.getUserName());
                System.out.println("getUserName"+userJson.toString());
                callJs("loginCallback", userJson.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @JavascriptInterface
    public void JSCallExit() {
        System.out.println("JSCallExit...");
        finish();
        System.exit(0);
    }

    @JavascriptInterface
    public void openExternalLink(String url) {
        Uri content_url = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
        startActivity(intent);
    }

    @JavascriptInterface
    public void SdkInit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        MZImp.getInstance().logout(this);
    }

    @JavascriptInterface
    public void callRoleReport(String jsonStr) {
        try {
            System.out.println("callRoleReport--->>>>"+jsonStr);
            RoleInfo roleInfo = new RoleInfo();
            JSONObject json = new JSONObject(jsonStr);
            roleInfo.setServer_id(json.getString("srvid"));        //区服ID
            roleInfo.setServer_name(json.getString("entryname"));  //区服名称
            roleInfo.setRole_id(json.getString("actorID"));         //角色ID
            roleInfo.setRole_name(json.getString("rolename"));       //角色名称
            roleInfo.setRole_level(json.getString("level"));        //角色等级
            roleInfo.setRole_createtime(String.valueOf(json.getInt("createtime")));    //角色创建时间
            roleInfo.setRole_leveltime(json.getString("leveltime"));    //升级时间
            roleInfo.setRole_gender(json.getString("sex"));    //性别
            roleInfo.setRole_vip(json.getString("vip"));             //角色VIP等级
            roleInfo.setRole_balance(json.getString("balance"));       //游 戏 币
            roleInfo.setRole_fightvalue(json.getString("power"));       //战力
            roleInfo.setRole_profession(json.getString("profession"));       //职业
            roleInfo.setRole_partyname(json.getString("partyname"));       //工会（帮派）名称

            switch (json.getInt("type")) {
                case 1:// 创建角色
                    MZImp.getInstance().createNewRole(this, roleInfo);
                    break;
                case 2:// 进入游戏
                    MZImp.getInstance().enterGame(this, roleInfo);
                    break;
                case 3:// 等级提升
                    MZImp.getInstance().roleLevelUp(this, roleInfo);
                    break;
            };


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void payReport(String jsonStr) {
        System.out.println(jsonStr);
        
        try {
            System.out.println("payReport--->>>>"+jsonStr);
            RoleInfo roleInfo = new RoleInfo();
            JSONObject json = new JSONObject(jsonStr);
            roleInfo.setServer_id(json.getString("srvid"));        //区服ID
            roleInfo.setServer_name(json.getString("entryname"));  //区服名称
            roleInfo.setRole_id(json.getString("actorID"));         //角色ID
            roleInfo.setRole_name(json.getString("rolename"));       //角色名称
            roleInfo.setRole_level(json.getString("level"));        //角色等级
            roleInfo.setRole_gender(json.getString("sex"));    //性别
            roleInfo.setRole_vip(json.getString("vip"));             //角色VIP等级
            roleInfo.setRole_balance(json.getString("balance"));       //游 戏 币
            roleInfo.setRole_fightvalue(json.getString("power"));       //战力
            roleInfo.setRole_profession(json.getString("profession"));       //职业
            roleInfo.setRole_partyname(json.getString("partyname"));       //工会（帮派）名称
            
            OrderInfo orderInfo = new OrderInfo();  //支付信息          
            orderInfo.setCpOrderId(json.getString("order"));// 设置支付订单号
      
            orderInfo.setPrice(json.getInt("money"));// 设置支付金额
            orderInfo.setGoodsName(json.getString("itemName"));// 设置支付商品名称
            orderInfo.setExtraParams(json.getString("ext"));
            
            MZImp.getInstance().pay(this,orderInfo,roleInfo );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy, and the ad's mediation manager is
        // released last, only when an ad was ever stored.
        if (mX5WebView != null) mX5WebView.destroy();
        super.onDestroy();
        MZImp.getInstance().onDestroy(this);
        // 销毁广告
        if(mTTRewardVideoAd != null){
            if (mTTRewardVideoAd.getMediationManager() != null) {
                mTTRewardVideoAd.getMediationManager().destroy();
            }
        }
 
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MZImp.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MZImp.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MZImp.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MZImp.getInstance().onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MZImp.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MZImp.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MZImp.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MZImp.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MZImp.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        MZImp.getInstance().exitGame();
    }

    @JavascriptInterface
    public void checkNotch() {
        System.out.println("checkNotch ........");
        try {
            Context context = getApplicationContext();
            boolean result = hasNotchXiaoMi(this);   //小米

            if (!result) result = hasNotchInHuawei(context);  //华为
            if (!result) result = hasNotchInOppo(context);   //oppo
            if (!result) result = hasNotchInVivo(context);     //vivo
            System.out.println("checkNotch ........2"+result);
            callJs("notchCallback", ""+result);
        } catch (Exception e) {
            e.printStackTrace();
            callJs("notchCallback", "0");
        }
    }

    /**
     * Calls the hidden SystemProperties.getInt through reflection with the property name below and
     * a default of 0. It returns true only when the value is 1, and any reflection failure yields
     * false.
     */
    private static boolean hasNotchXiaoMi(Activity activity) {
        boolean ret = false;
        try {
            @SuppressLint("PrivateApi") Class SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = "ro.miui.notch";
            params[1] = 0;
            // getInt is static, so the receiver passed to invoke is ignored.
            int hasNotch = (int) getInt.invoke(SystemProperties, params);
            if (hasNotch == 1) ret = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reports whether the package manager lists the named system feature; any exception yields
     * false.
     */
    public static boolean hasNotchInOppo(Context context) {
        boolean ret = false;
        try {
            ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Loads the named class through the app class loader and invokes the first declared method
     * whose name matches isFeatureSupport in any case, passing the flag value shown. If the class
     * or method is missing or the call fails, it returns false.
     */
    private static boolean hasNotchInVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressLint("PrivateApi")
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method[] methods = FtFeature.getDeclaredMethods();
            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    Method temp = methods[i];
                    if (temp.getName().equalsIgnoreCase("isFeatureSupport")) {
                        Object[] params2 = new Object[1];
                        params2[0] = 0x00000020;
                        Object hasNotch = temp.invoke(FtFeature, params2);
                        return (boolean) hasNotch;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 判断是否是华为的刘海屏
     *
     * @param context 上下文
     * @return true表示刘海屏
     */
    public static boolean hasNotchInHuawei(Context context) {
        // Calls the static hasNotchInScreen on the named class through reflection; if the class is
        // absent or the call fails, it returns false.
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void showAdVideo() {
    }
}
