/*
 * Static client for the SDK's backend. Each public method builds a HashMap of request fields,
 * posts it through ApiService to one fixed path, and passes the parsed JsonCallback reply on to
 * the caller's CallBack. Most requests follow one recipe: pid and gid from MZSDKConfig, tm as Unix
 * seconds, then a sign computed over those entries with the game key, put into the map last. Login
 * replies flow into SDKManager through handleLoginSuccess, and credentials go to SdkUserTable
 * after successful logins and registrations. Replies are mostly re-posted to the game activity's
 * UI thread, while the two download helpers use OkHttp directly instead of ApiService.
 */
package com.mz.sdk.tools;

import android.annotation.SuppressLint;

import com.mz.libcommon.base.IStatistics;
import com.mz.libcommon.global.AppGlobals;
import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.tools.DeviceUtil;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.libcommon.tools.PixUtils;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libcommon.tools.database.SdkUser;
import com.mz.libcommon.tools.database.SdkUserTable;
import com.mz.libcommon.tools.encrypt.EncryptUtils;
import com.mz.libnetwork.ApiResponse;
import com.mz.libnetwork.ApiService;
import com.mz.libnetwork.JsonCallback;
import com.mz.libnetwork.Request;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.BallBean;
import com.mz.sdk.bean.BallConfigBean;
import com.mz.sdk.bean.BaseBean;
import com.mz.sdk.bean.CheckOrderBean;
import com.mz.sdk.bean.DurationBean;
import com.mz.sdk.bean.ExitGameBean;
import com.mz.sdk.bean.IdAuthPping;
import com.mz.sdk.bean.InitBean;
import com.mz.sdk.bean.InitDialogBean;
import com.mz.sdk.bean.LoginBean;
import com.mz.sdk.bean.LoginDialogBean;
import com.mz.sdk.bean.OrderBean;
import com.mz.sdk.bean.RandomAccounBean;
import com.mz.sdk.bean.RealnameConfigBean;
import com.mz.sdk.bean.RealnameInfoBean;
import com.mz.sdk.bean.ScrollingNewsBean;
import com.mz.sdk.bean.TopMsg;
import com.mz.sdk.bean.Uinfo;
import com.mz.sdk.bean.UserInfoBean;
import com.mz.sdk.constants.SDKConstants;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

/**
 * Every method is static and builds a fresh map and request per call, so calls do not share
 * request state with each other.
 */
public class HttpApi {
    private static IStatistics iStatistics;
    /**
     * Field names used as map keys by the request builders below. Each value is the exact field
     * name sent, so changing one renames that field in every request that uses the constant.
     */
    public static final String P_MID = "p_mid";
    public static final String MID = "mid";
    public static final String OS = "os";
    /**
     * Unlike its neighbours, this is a field value rather than a key: it is what the os field
     * carries.
     */
    public static final String ANDROID = "android";
    public static final String TM = "tm";
    public static final String IDFA = "idfa";
    public static final String SIGN = "sign";
    public static final String PID = "pid";
    public static final String GID = "gid";
    public final static String UINFO = "uinfo";
    public final static String CODE = "code";
    public static final String ONECLICK_LOGIN = "oneclick_login";
    public static final String PACKAGE_NAME = "package_name";
    public final static String UNAME = "uname";
    public final static String TYPE = "type";
    public final static String PASSWORD = "password";
    public final static String ACCESS_TOKEN = "access_token";
    public final static String MOBILE = "mobile";
    public final static String REAL_NAME = "real_name";
    public final static String ID_NUMBER = "id_number";
    public final static String ROLE_INFO = "role_info";
    public final static String ACTION = "action";


    /**
     * Sends only the SDK version and lets HttpsParam.initHttpParams produce the final map. It does
     * not use the manual pid/gid/tm/sign steps the other methods use, so whatever that helper
     * returns is what reaches the init path.
     */
    public static void init(final CallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdk_version", MZSDKConfig.SDK_VERSION);
        HashMap<String, Object> paramMap = HttpsParam.initHttpParams(params);
        Request request = ApiService.post("/api/sdk/sy/init").addParam(paramMap);
        request.execute(new JsonCallback<InitBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<InitBean> response) {
                super.onSuccess(response);
                // The reply is handed to the game activity's UI thread, so SDKManager updates and
                // callBack both run there. getGameActivity must therefore return a live activity
                // when the reply arrives.
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a non-null body carrying the success code is stored as the
                        // InitBean. Other replies are still passed on below.
                        if (response.body != null && response.body.getCode() == SDKConstants.Codes.success) {
                            SDKManager.getInstance().setInitBean(response.body);
                        }
                        // The caller gets the body even when it was not stored, so it may be null
                        // or carry an error code, and the caller must check it.
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<InitBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the response message reaches the caller; status and body are
                        // dropped.
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    /**
     * Signed request with just pid, gid and tm, parsed as BallBean. ballConfig posts to the same
     * path but builds its fields through HttpsParam.packHttpParams and parses the reply as
     * BallConfigBean.
     */
    public static void ball(final CallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        // tm is in whole seconds. For example, a System.currentTimeMillis() of 1234567890123
        // becomes the long 1234567890, and that value is part of the sign input on the next line.
        params.put(TM, System.currentTimeMillis() / 1000);
        // The signature is computed when this line runs, from the entries already in the map,
        // keyed with the game key. The sign entry is added only afterwards, so it is not part of
        // its own input, and any field put after this line would be outside the signature.
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/ball").addParam(params);
        request.execute(new JsonCallback<BallBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<BallBean> response) {
                super.onSuccess(response);
                // Unlike the other methods, this one posts the reply through SDKManager's main
                // Handler rather than through the game activity, so it does not depend on
                // getGameActivity.
                SDKManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });

            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<BallBean> response) {
                super.onError(response);
                SDKManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Failures reach the caller with an empty message instead of
                        // response.message.
                        callBack.onError("");
                    }
                });
            }
        });
    }

    //公告
    public static void initDialog(final CallBack callBack) {
        // Same signed pid/gid/tm request as ball, sent to the init dialog path. The InitDialogBean
        // is forwarded without checking its code.
        HashMap<String, Object> params = new HashMap<>();
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/initDialog").addParam(params);
        request.execute(new JsonCallback<InitDialogBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<InitDialogBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<InitDialogBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }
    //顶部消息

    public static void topMsg(final CallBack callBack) {
        // Fetches the top message with the shared signed pid/gid/tm fields. The code in the TopMsg
        // reply is not inspected here; the caller decides what a failure code means.
        HashMap<String, Object> params = new HashMap<>();
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/topMsg").addParam(params);
        request.execute(new JsonCallback<TopMsg>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<TopMsg> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });

            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<TopMsg> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }


    /**
     * Starts from an empty map and sends only what HttpsParam.packHttpParams returns. No field is
     * added or signed in this method itself, so any common fields or signature come from that
     * helper.
     */
    public static void ballConfig(final CallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> paramMap = HttpsParam.packHttpParams(params);
        Request request = ApiService.post("/api/sdk/com/ball").addParam(paramMap);
        request.execute(new JsonCallback<BallConfigBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<BallConfigBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });

            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<BallConfigBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }


    //随机获取账号
    public static void getRandomAccount(final CallBack callBack) {
        // Asks the server for a generated user name. The reply goes to the caller unchecked, so an
        // error code in RandomAccounBean must be handled by the caller.
        HashMap<String, Object> params = new HashMap<>();
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/uname").addParam(params);
        request.execute(new JsonCallback<RandomAccounBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<RandomAccounBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });

            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<RandomAccounBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    public static void tokenLogin(final CallBack callBack) {
        // Logs back in with the stored session. The last user name from SDKManager goes into the
        // encrypted uinfo. getLastUinfo is dereferenced directly, so an earlier login must have
        // set it.
        Uinfo uinfo = new Uinfo();
        uinfo.setUname(SDKManager.getInstance().getLastUinfo().uname);
        HashMap<String, Object> params = new HashMap<>();
        // access_token is SDKManager's last token, sent as a plain signed field. The user name
        // travels only inside uinfo.
        params.put(ACCESS_TOKEN, SDKManager.getInstance().getLastToken());
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(P_MID, MZSDKConfig.getXhPMid());
        params.put(MID, MZSDKConfig.getXhMid());
        params.put(OS, ANDROID);
        // idfa carries DeviceUtil's device ID. autoLogin is the one login here that puts a
        // caller-supplied value in this field instead.
        params.put(IDFA, DeviceUtil.getDeviceID());
        params.put(TM, System.currentTimeMillis() / 1000);
        // uinfo is serialized to JSON and encrypted with the game key before signing. The sign
        // therefore covers the encrypted string, not the plain JSON.
        params.put(UINFO, EncryptUtils.encodeString(uinfo.toJson(), MZSDKConfig.getXhGameKey()));
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/sy/login/token").addParam(params);
        request.execute(new JsonCallback<LoginBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<LoginBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-null body with the success code goes to
                        // SDKManager.handleLoginSuccess before the caller is told. By the time
                        // callBack runs, the SDK's login state is already updated.
                        if (response.body != null && response.body.getCode() == SDKConstants.Codes.success) {
                            SDKManager.getInstance().handleLoginSuccess(response.body);
                        }
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<LoginBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    //账号登录
    public static void accountLogin(final CallBack callBack, final String userName, final String password) {
        // The password is passed through HttpsParam.encryptionMd5 before entering uinfo. The whole
        // uinfo JSON is then encrypted with the game key, so the name and password are sent only
        // in that encoded form.
        Uinfo uinfo = new Uinfo();
        uinfo.setUname(userName);
        uinfo.setPassword(HttpsParam.encryptionMd5(password));
        HashMap<String, Object> params = new HashMap<>();
        params.put(UINFO, EncryptUtils.encodeString(uinfo.toJson(), MZSDKConfig.getXhGameKey()));
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(P_MID, MZSDKConfig.getXhPMid());
        params.put(MID, MZSDKConfig.getXhMid());
        params.put(OS, ANDROID);
        params.put(IDFA, DeviceUtil.getDeviceID());
        params.put(TM, System.currentTimeMillis() / 1000);
        // Signed after uinfo and the device fields, so the signature covers the encrypted uinfo
        // string.
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/sy/login/account").addParam(params);
        request.execute(new JsonCallback<LoginBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<LoginBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On the success code, SDK state is updated first, then the login is
                        // remembered in SdkUserTable under the user name as typed. Other codes
                        // skip both steps, but the caller still receives the body.
                        if (response.body.code == SDKConstants.Codes.success) {
                            SDKManager.getInstance().handleLoginSuccess(response.body);
                            SdkUser sdkUser = new SdkUser();
                            sdkUser.loginName = userName;

                            // The stored record keeps the password argument as given, while the
                            // request carried its encryptionMd5 form inside uinfo.
                            sdkUser.password = password;
                            // The record is written through the SdkUserTable instance obtained
                            // with the application context from AppGlobals.
                            SdkUserTable.getInstance(AppGlobals.getApplication()).update(sdkUser);
                        }
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<LoginBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    //SY快速注册
    public static void accountRegister(final CallBack callBack, final String userName, final String password) {
        // Registers a user name and password, packing uinfo exactly as accountLogin does, and
        // posts to the account registration path.
        Uinfo uinfo = new Uinfo();
        uinfo.setUname(userName);
        uinfo.setPassword(HttpsParam.encryptionMd5(password));
        HashMap<String, Object> params = new HashMap<>();
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(P_MID, MZSDKConfig.getXhPMid());
        params.put(MID, MZSDKConfig.getXhMid());
        params.put(OS, ANDROID);
        params.put(IDFA, DeviceUtil.getDeviceID());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(UINFO, EncryptUtils.encodeString(uinfo.toJson(), MZSDKConfig.getXhGameKey()));
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/sy/reg/account").addParam(params);
        request.execute(new JsonCallback<LoginBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<LoginBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A successful registration does not call handleLoginSuccess. It only sets
                        // the registration flag and saves the credentials, and the caller receives
                        // the LoginBean either way.
                        if (response.body.code == SDKConstants.Codes.success) {
                            // This is the MZSDKConfig of this package, written out in full because
                            // the imported MZSDKConfig is the libcommon class of the same name.
                            com.mz.sdk.tools.MZSDKConfig.isRegister = true;
                            SdkUser sdkUser = new SdkUser();
                            sdkUser.loginName = userName;
                            sdkUser.password = password;
                            SdkUserTable.getInstance(AppGlobals.getApplication()).update(sdkUser);
                        }
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<LoginBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    //手机登录
    public static void phoneLogin(final CallBack callBack, String mobile, String code) {
        // Mobile login. The number travels inside the encrypted uinfo, while the SMS code is sent
        // as a plain code field beside it.
        HashMap<String, Object> params = new HashMap<>();
        Uinfo uinfo = new Uinfo();
        uinfo.setMobile(mobile);
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(P_MID, MZSDKConfig.getXhPMid());
        params.put(MID, MZSDKConfig.getXhMid());
        params.put(UINFO, EncryptUtils.encodeString(uinfo.toJson(), MZSDKConfig.getXhGameKey()));
        params.put(CODE, code);
        params.put(OS, ANDROID);
        params.put(IDFA, DeviceUtil.getDeviceID());
        params.put(TM, System.currentTimeMillis() / 1000);

        // When a one-click login value is configured, it and the package name are added before
        // signing, so the sign covers them. With an empty value neither field is sent. isEmpty is
        // called directly on the getter's result, so that getter must not return null.
        if (!MZSDKConfig.getONECLICK_LOGIN().isEmpty()) {
            params.put(ONECLICK_LOGIN, MZSDKConfig.getONECLICK_LOGIN());
            params.put(PACKAGE_NAME, DeviceUtil.getPackageName());
        }
        // Signed after the optional one-click fields, so whether they are present changes the sign
        // input.
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/sy/login/mobile").addParam(params);
        request.execute(new JsonCallback<LoginBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<LoginBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the success code triggers handleLoginSuccess; the body goes to
                        // callBack in both cases.
                        if (response.body.code == SDKConstants.Codes.success) {
                            SDKManager.getInstance().handleLoginSuccess(response.body);
                        }
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<LoginBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    //自动登录
    public static void autoLogin(String autoLogin, String OAID) {
        // Login without a CallBack, keyed on the OAID argument. OAID fills both the mobile slot of
        // uinfo and the idfa field, in place of DeviceUtil.getDeviceID. Results show only through
        // SDKManager state and the AUTO_LOGIN setting.
        HashMap<String, Object> params = new HashMap<>();
        Uinfo uinfo = new Uinfo();
        uinfo.setMobile(OAID);
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(P_MID, MZSDKConfig.getXhPMid());
        params.put(MID, MZSDKConfig.getXhMid());
        params.put(UINFO, EncryptUtils.encodeString(uinfo.toJson(), MZSDKConfig.getXhGameKey()));
        params.put(OS, ANDROID);
        params.put(IDFA, OAID);
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/sy/login/auto").addParam(params);
        request.execute(new JsonCallback<LoginBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<LoginBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the login is applied and the stored AUTO_LOGIN value is set
                        // to an empty string. A failure code leaves both unchanged.
                        if (response.body.code == SDKConstants.Codes.success) {
                            SDKManager.getInstance().handleLoginSuccess(response.body);
                            MZSDKConfig.setAUTO_LOGIN("");
                        }
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<LoginBean> response) {
                super.onError(response);
                // Failures post a Runnable with an empty body, so a failed request changes no
                // state and tells no one.
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    //短信快速注册
    public static void phoneRegister(final CallBack callBack, final String mobile, String code, final String password) {
        // Mobile registration. The mobile number and the encryptionMd5 password go inside the
        // encrypted uinfo, and the SMS code is a plain signed field.
        HashMap<String, Object> params = new HashMap<>();
        Uinfo uinfo = new Uinfo();
        uinfo.setMobile(mobile);
        uinfo.setPassword(HttpsParam.encryptionMd5(password));
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(P_MID, MZSDKConfig.getXhPMid());
        params.put(MID, MZSDKConfig.getXhMid());
        params.put(UINFO, EncryptUtils.encodeString(uinfo.toJson(), MZSDKConfig.getXhGameKey()));
        params.put(CODE, code);
        params.put(OS, ANDROID);
        params.put(IDFA, DeviceUtil.getDeviceID());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/sy/reg/mobile").addParam(params);
        request.execute(new JsonCallback<LoginBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<LoginBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The caller is notified before the credentials are saved. Here the body
                        // is null-checked before its code is read.
                        callBack.onSuccess(response.body);
                        if (response.body != null && response.body.code == SDKConstants.Codes.success) {
                            SdkUser sdkUser = new SdkUser();
                            // The mobile number serves as loginName in the saved record, next to
                            // the password as passed in.
                            sdkUser.loginName = mobile;
                            sdkUser.password = password;
                            SdkUserTable.getInstance(AppGlobals.getApplication()).update(sdkUser);
                        }
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<LoginBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    //登录公告
    public static void loginDialog(final CallBack callBack) {

        // Fetches the login announcement with the shared signed pid/gid/tm fields. The body is
        // forwarded without checking its code.
        HashMap<String, Object> params = new HashMap<>();
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/loginDialog").addParam(params);
        request.execute(new JsonCallback<LoginDialogBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<LoginDialogBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });

            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<LoginDialogBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    //重置密码
    public static void resetPasswords(final CallBack callBack, final String mobile, String type, String code, final String password) {
        // Unlike the login calls, mobile, type, code and the encryptionMd5 password are sent as
        // separate plain fields rather than inside an encrypted uinfo, and all of them are part of
        // the sign input.
        HashMap<String, Object> params = new HashMap<>();
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(MOBILE, mobile);
        params.put(TYPE, type);
        params.put(CODE, code);
        params.put(PASSWORD, HttpsParam.encryptionMd5(password));
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/reset/password").addParam(params);
        request.execute(new JsonCallback<BaseBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<BaseBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<BaseBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    //修改密码
    public static void changePassword(final CallBack callBack, final String mobile, String type, String code, final String password) {
        // Same field set as resetPasswords, posted to the change-password path. The caller reads
        // the BaseBean code to learn the outcome.
        HashMap<String, Object> params = new HashMap<>();
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(MOBILE, mobile);
        params.put(TYPE, type);
        params.put(CODE, code);
        params.put(PASSWORD, HttpsParam.encryptionMd5(password));
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/change/password").addParam(params);
        request.execute(new JsonCallback<BaseBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<BaseBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<BaseBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    //用户中心获取信息
    public static void getUserInfo(final CallBack callBack) {
        // Identifies the user by the last user name and token held in SDKManager. Both are plain
        // signed fields, so the user must have logged in earlier in this session.
        HashMap<String, Object> params = new HashMap<>();
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(UNAME, SDKManager.getInstance().getLastUinfo().uname);
        params.put(ACCESS_TOKEN, SDKManager.getInstance().getLastToken());
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/user/info").addParam(params);
        request.execute(new JsonCallback<UserInfoBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<UserInfoBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<UserInfoBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    //获取手机验证码
    public static void getCode(final CallBack callBack, String mobile, String type) {
        // Requests an SMS code for mobile. type is passed through unchanged, and this path sits
        // under /api/com rather than /api/sdk/com.
        HashMap<String, Object> params = new HashMap<>();
        params.put(MOBILE, mobile);
        params.put(TYPE, type);
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(OS, ANDROID);
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/com/mobile/code").addParam(params);
        request.execute(new JsonCallback<BaseBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<BaseBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<BaseBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    //退出公告
    public static void exitGame() {

        // Fetches exit dialog data into SDKManager instead of returning it. There is no CallBack,
        // and nothing is posted to the UI thread.
        HashMap<String, Object> params = new HashMap<>();
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/logoutDialog").addParam(params);
        request.execute(new JsonCallback<ExitGameBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<ExitGameBean> response) {
                super.onSuccess(response);
                // The body is logged and read on the thread that calls JsonCallback. A success
                // code stores it with setExitGameBean; other codes are ignored.
                LogUtil.d("logoutDialog: " + response.body.toString());
                if (response.body.code == SDKConstants.Codes.success) {
                    SDKManager.getInstance().setExitGameBean(response.body);
                }
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<ExitGameBean> response) {
                // Failures are left to the JsonCallback base handling only, and any earlier
                // ExitGameBean stays in place.
                super.onError(response);
            }
        });
    }

    //滚动消息
    public static void scrollingNews(final CallBack callBack) {

        // Builds its fields through HttpsParam.packHttpParams like ballConfig, posts to the same
        // path as exitGame, and parses the reply as ScrollingNewsBean.
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> paramMap = HttpsParam.packHttpParams(params);
        Request request = ApiService.post("/api/sdk/com/logoutDialog").addParam(paramMap);
        request.execute(new JsonCallback<ScrollingNewsBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<ScrollingNewsBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<ScrollingNewsBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }


    public static void payOrder(final CallBack callBack) {
        // Creates an order from SDKManager's current order info and role info, so both must be set
        // before this is called, because each getter result is dereferenced directly.
        HashMap<String, Object> params = new HashMap<>();
        params.put(ACCESS_TOKEN, SDKManager.getInstance().getLastToken());
        params.put("game_order_no", SDKManager.getInstance().getOrderInfo().cpOrderId);
        // An empty extraParams is replaced by the literal unknown, so game_ext is never sent as an
        // empty string.
        params.put("game_ext", SDKManager.getInstance().getOrderInfo().extraParams.isEmpty() ? "unknown" : SDKManager.getInstance().getOrderInfo().extraParams);
        float price = SDKManager.getInstance().getOrderInfo().price;
        // When the configured unit is positive, amt is price divided by it in float arithmetic.
        // For example, price 600 with unit 100 sends 6.0, and 250 with unit 100 sends 2.5. A unit
        // of zero or below sends price unchanged, which also keeps the division from running with
        // a zero divisor.
        int unit = MZSDKConfig.getUNIT();
        if (unit > 0) {
            params.put("amt", price / unit);
        } else {
            params.put("amt", price);
        }
        params.put("goods_name", SDKManager.getInstance().getOrderInfo().goodsName);
        params.put("role_name", SDKManager.getInstance().getRoleInfo().role_name);
        params.put("role_id", SDKManager.getInstance().getRoleInfo().role_id);
        // role_level is sent as an Integer produced by Integer.valueOf rather than in the form the
        // role info holds it.
        params.put("role_level", Integer.valueOf(SDKManager.getInstance().getRoleInfo().role_level));
        params.put("server_id", SDKManager.getInstance().getRoleInfo().server_id);
        params.put("server_name", SDKManager.getInstance().getRoleInfo().server_name);
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(MID, MZSDKConfig.getXhMid());
        params.put(IDFA, DeviceUtil.getDeviceID());
        params.put(P_MID, MZSDKConfig.getXhPMid());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(OS, ANDROID);
        // Signed after every order, role and device field, so all of them are covered.
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/my/order").addParam(params);
        request.execute(new JsonCallback<OrderBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<OrderBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<OrderBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    //查询订单
    public static void checkOrder(final CallBack callBack, String my_order_no) {
        // Queries the order named by my_order_no, authenticated with SDKManager's last token. The
        // CheckOrderBean is forwarded without interpretation.
        HashMap<String, Object> params = new HashMap<>();
        params.put(ACCESS_TOKEN, SDKManager.getInstance().getLastToken());
        params.put("my_order_no", my_order_no);
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/query/order").addParam(params);
        request.execute(new JsonCallback<CheckOrderBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<CheckOrderBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<CheckOrderBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    //实名认证配置
    public static void realnameConfig(final CallBack callBack, String type) {

        // The token here comes from SpUtils under SDKConstants.token with an empty-string default,
        // not from SDKManager as in getUserInfo and payOrder. Until a token has been saved there,
        // access_token is sent empty.
        HashMap<String, Object> params = new HashMap<>();
        params.put(ACCESS_TOKEN, SpUtils.getValue(SDKConstants.token, ""));
        params.put(TYPE, type);
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/idAuth/config").addParam(params);
        request.execute(new JsonCallback<RealnameConfigBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<RealnameConfigBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<RealnameConfigBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    //获取实名数据
    public static void getRealnameInfo(final CallBack callBack) {
        // Fetches the stored real-name data for SDKManager's last user name and token.
        HashMap<String, Object> params = new HashMap<>();
        params.put(ACCESS_TOKEN, SDKManager.getInstance().getLastToken());
        params.put(UNAME, SDKManager.getInstance().getLastUinfo().uname);
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/idAuth/info").addParam(params);
        request.execute(new JsonCallback<RealnameInfoBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<RealnameInfoBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<RealnameInfoBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    //校验实名数据
    public static void checkIdCard(final CallBack callBack, String real_name, String id_number) {
        // Sends the entered name and ID number as plain signed fields. The token comes from
        // SpUtils, while the user name comes from SDKManager, so the two sources must agree on the
        // same user.
        HashMap<String, Object> params = new HashMap<>();
        params.put(ACCESS_TOKEN, SpUtils.getValue(SDKConstants.token, ""));
        params.put(UNAME, SDKManager.getInstance().getLastUinfo().uname);
        params.put(REAL_NAME, real_name);
        params.put(ID_NUMBER, id_number);
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/idCard/bind").addParam(params);
        request.execute(new JsonCallback<RealnameInfoBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<RealnameInfoBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<RealnameInfoBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    //设备日志
    public static void deviceLog() {
        // Reports device, screen and build details with no CallBack; the reply is only logged.
        HashMap<String, Object> params = new HashMap<>();
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(P_MID, MZSDKConfig.getXhPMid());
        params.put(MID, MZSDKConfig.getXhMid());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(OS, ANDROID);
        params.put(IDFA, DeviceUtil.getDeviceID());
        params.put(PACKAGE_NAME, DeviceUtil.getPackageName());
        // sdk_ver uses SDKConstants.SDK_VERSION, while init sends MZSDKConfig.SDK_VERSION under
        // the sdk_version key.
        params.put("sdk_ver", SDKConstants.SDK_VERSION);
        // wpi and hpi carry PixUtils' screen width and height.
        params.put("wpi", PixUtils.getScreenWidth());
        params.put("hpi", PixUtils.getScreenHeight());
        params.put("device_brand", DeviceUtil.getPhoneBrand());
        params.put("device_model", DeviceUtil.getPhoneModel());
        params.put("os_ver", DeviceUtil.getVersionRelease());

        // Every device field above is part of the sign input.
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/log/device").addParam(params);
        request.execute(new JsonCallback<BaseBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<BaseBean> response) {
                super.onSuccess(response);
                // Runs directly on the JsonCallback thread with no UI post, and reads the body
                // without a null check.
                LogUtil.d("deviceLog: " + response.body.toString());
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<BaseBean> response) {
                super.onError(response);
            }
        });
    }

    //角色日志
    public static void roleLog(final CallBack callBack, String role_info, String action) {
        // Reports a role event with the given action. The token comes from SpUtils, and the device
        // fields mirror the login requests.
        HashMap<String, Object> params = new HashMap<>();
        params.put(ACCESS_TOKEN, SpUtils.getValue(SDKConstants.token, ""));
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(MID, MZSDKConfig.getXhMid());
        params.put(P_MID, MZSDKConfig.getXhPMid());
        params.put(OS, ANDROID);
        params.put(IDFA, DeviceUtil.getDeviceID());
        params.put(TM, System.currentTimeMillis() / 1000);
        // role_info is URL-encoded before signing, so the sign input and the sent value are both
        // the encoded string. URLEncoder.encode without a charset uses the platform default; for
        // example, a b&c becomes a+b%26c.
        params.put(ROLE_INFO, URLEncoder.encode(role_info));
        params.put(ACTION, action);
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/log/role").addParam(params);
        request.execute(new JsonCallback<BaseBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<BaseBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<BaseBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    //玩家在线时长
    public static void durationStatistics(final CallBack callBack, String uname) {

        // Reports online time for the uname argument, posted to the idCard ping path. The token
        // comes from SpUtils.
        HashMap<String, Object> params = new HashMap<>();
        params.put(ACCESS_TOKEN, SpUtils.getValue(SDKConstants.token, ""));
        params.put(UNAME, uname);
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/idCard/ping").addParam(params);
        request.execute(new JsonCallback<DurationBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<DurationBean> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<DurationBean> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }

    public static void idAuthPping(final CallBack callBack) {
        // Same shape as durationStatistics, but the user name comes from SDKManager and the reply
        // is parsed as IdAuthPping from the idAuth ping path.
        HashMap<String, Object> params = new HashMap<>();
        params.put(ACCESS_TOKEN, SpUtils.getValue(SDKConstants.token, ""));
        params.put(UNAME, SDKManager.getInstance().getLastUinfo().uname);
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(TM, System.currentTimeMillis() / 1000);
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));
        Request request = ApiService.post("/api/sdk/com/idAuth/ping").addParam(params);
        request.execute(new JsonCallback<IdAuthPping>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<IdAuthPping> response) {
                super.onSuccess(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<IdAuthPping> response) {
                super.onError(response);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(response.message);
                    }
                });
            }
        });
    }


    /**
     * Blocking download: execute runs the request on the calling thread, so this must not be
     * called on Android's main thread, which rejects network access there. The URL is plain
     * concatenation; for example, imagehost H with imagePath a.png gives H/show?fileName=a.png,
     * and imagePath is not encoded.
     */
    public static byte[] downloadImage(String imagehost, String imagePath) throws IOException {
        // A new OkHttpClient is built per call, so no connection pool or settings are shared with
        // other requests.
        OkHttpClient okHttpClient = new OkHttpClient();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(imagehost + "/show?fileName=" + imagePath)
                .build();
        // Network failures surface as the declared IOException to the caller. The HTTP status is
        // not checked before the body is read.
        Response response = okHttpClient.newCall(request).execute();
        // The whole body is read into one byte array, so the full image is held in memory.
        return response.body().bytes();
    }

    public static void okHttpDownloadFile(String url, String folder, String fileName, final CallBack callBack) {
        // Data is written to fileName plus .ysy and renamed to fileName only after the whole body
        // has been written, so this method never leaves a partial download under the final name.
        final File incompleteFile = new File(folder, fileName + ".ysy");
        final File completeFile = new File(folder, fileName);
        // A leftover temp file from an earlier attempt is reused; Okio.sink opens it without
        // append, so old content is overwritten. A failed createNewFile is only printed, and the
        // download still starts.
        if (!incompleteFile.exists()) {
            try {
                incompleteFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        // enqueue runs the request on OkHttp's own threads, and callBack is called from there, not
        // on the UI thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any failure routed here deletes the temp file first, including the non-success
                // status case below.
                incompleteFile.delete();
                callBack.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply is closed and sent down the same failure path. For example, a
                // 404 reaches callBack.onError with the message HTTP 404.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                Sink sink = Okio.sink(incompleteFile);
                BufferedSink bufferedSink = Okio.buffer(sink);
                // The body is streamed straight to disk rather than held in memory. On an I/O
                // error the response is closed and the exception leaves onResponse, so neither the
                // delete in onFailure nor callBack runs on that path.
                try {
                    bufferedSink.writeAll(response.body().source());
                } catch (IOException e) {
                    response.close();
                    throw e;
                } finally {
                    // finally closes the buffered sink, and the file under it, whether the write
                    // succeeded or threw.
                    bufferedSink.close();
                }
                // Moves the finished data from the .ysy name to the final name in the same folder.
                incompleteFile.renameTo(completeFile);
                if (bufferedSink != null) {
                    bufferedSink.close();
                }
                callBack.onSuccess(response.body().string());
            }
        });
    }

    /**
     * Sends an event of the given type with its data string as plain signed fields. callBack may
     * be null; that case is checked on the UI thread before use, so callers can report without
     * listening.
     */
    public static void behaviorReporting(final CallBack callBack, String type, String data) {

        // The same type and data are logged before sending and again on success or error, so each
        // report's outcome can be matched to its start in the log.
        LogUtil.openLog("behaviorReporting====> type: " + type + " data: " + data);
        HashMap<String, Object> params = new HashMap<>();
        params.put(PID, MZSDKConfig.getXhPid());
        params.put(GID, MZSDKConfig.getXhGid());
        params.put(MID, MZSDKConfig.getXhMid());
        params.put(P_MID, MZSDKConfig.getXhPMid());
        params.put(TYPE, type);
        params.put("data", data);
        params.put(IDFA, DeviceUtil.getDeviceID());
        params.put(TM, System.currentTimeMillis() / 1000);


        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, MZSDKConfig.getXhGameKey()));


        Request request = ApiService.post("/api/log/sdkLog").addParam(params);
        request.execute(new JsonCallback<BaseBean>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(final ApiResponse<BaseBean> response) {
                super.onSuccess(response);
                LogUtil.openLog("behaviorReporting====> onSuccess  type: " + type + " data: " + data);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null callBack only ends the Runnable. The UI post still happens, so
                        // getGameActivity is needed even when no one listens.
                        if (callBack == null) {
                            return;
                        }
                        callBack.onSuccess(response.body);
                    }
                });
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final ApiResponse<BaseBean> response) {
                super.onError(response);
                LogUtil.openLog("behaviorReporting====> onError  type: " + type + " data: " + data);
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        callBack.onError(response.message);
                    }
                });
            }
        });

    }
}
