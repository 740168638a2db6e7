/*
 * Runs phone-number login: the user signs in with an SMS code, or with a one-pass token from the
 * quick-login library when MZSDKConfig holds a non-empty quick-login value. That value decides
 * both the layout and whether initView starts the quick-login prefetch. Text watchers keep phone
 * and code up to date, and onClick checks them before calling HttpApi with the callbacks built in
 * initData. initData reads ck_agreement, so it relies on initView having run first. Every
 * quick-login failure or cancel path clears the quick-login and one-click values before opening
 * another dialog, so getLayoutId afterwards picks the SMS layout.
 */
package com.mz.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.BaseBean;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.tools.DialogStack;
import com.mz.sdk.tools.HttpApi;
import com.mz.sdk.widget.EditTextWithDel;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.nis.quicklogin.utils.LoginUiHelper;

public class PhoneLoginDialog extends BaseDialog {

    private EditTextWithDel edit_mz_phone;
    private EditTextWithDel edit_mz_code;
    private TextView bt_get_code;
    /**
     * Each id is looked up by resource name and compared with viewId in onClick. bt_quick_login_id
     * stays 0 unless initView found a quick-login value, and showQuickLogin checks for that 0.
     */
    private int bt_get_code_id, tv_phone_register_id, tv_account_login_id, bt_login_id, ck_agreement_id, bt_quick_login_id;
    private Button bt_login,bt_quick_login;
    /**
     * Both stay null until their field is first edited. They hold the raw, untrimmed text and are
     * passed unchanged to checkPhone, checkCode and HttpApi.
     */
    private String phone, code;
    private CallBack getCodeCallBack;
    private CallBack phoneLoginCallBack;
    private CheckBox ck_agreement;
    /**
     * Holds whatever setCheckBoxButtonDrawable last returned for ck_agreement. It starts false, is
     * set in initView, may be replaced in initData from server data, and is passed back in on
     * every checkbox click.
     */
    private boolean select = false;
    private AgreementDialog agreementDialog;

    private QuickLogin quickLogin;
    /**
     * 预取号结果
     */
    private boolean prefetchResult;

    public PhoneLoginDialog(Context context){
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // The quick-login layout is the one expected to contain bt_quick_login. The same emptiness
        // test in initView decides whether that button is looked up and quick login is started.
        if (!MZSDKConfig.getQUICK_LOGIN().isEmpty()){
            return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_phone_quick_login");
        }
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_phone_login");
    }

    @Override
    protected void initView() {
        edit_mz_phone = findViewById(ResourcesUtil.getIdId(getContext(), "edit_mz_phone"));
        edit_mz_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = s.toString();
            }
        });
        edit_mz_code = findViewById(ResourcesUtil.getIdId(getContext(), "edit_mz_code"));
        edit_mz_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                code = s.toString();
            }
        });

        bt_get_code_id = ResourcesUtil.getIdId(getContext(), "bt_get_code");
        bt_get_code = findViewById(bt_get_code_id);
        bt_get_code.setOnClickListener(this);

        tv_phone_register_id = ResourcesUtil.getIdId(getContext(), "tv_phone_register");
        TextView tv_phone_register = findViewById(tv_phone_register_id);
        tv_phone_register.setOnClickListener(this);

        tv_account_login_id = ResourcesUtil.getIdId(getContext(), "tv_account_login");
        TextView tv_account_login = findViewById(tv_account_login_id);
        tv_account_login.setOnClickListener(this);

        bt_login_id = ResourcesUtil.getIdId(getContext(), "bt_login");
        bt_login = findViewById(bt_login_id);
        bt_login.setOnClickListener(this);

        TextView tv_agreement = findViewById(ResourcesUtil.getIdId(getContext(), "tv_agreement"));
        tv_agreement.setOnClickListener(this);
        tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_agreement.getPaint().setAntiAlias(true);
        TextView tv_privacy = findViewById(ResourcesUtil.getIdId(getContext(), "tv_privacy"));
        tv_privacy.setOnClickListener(this);
        tv_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_privacy.getPaint().setAntiAlias(true);

        ck_agreement_id = ResourcesUtil.getIdId(getContext(), "ck_agreement");
        ck_agreement = findViewById(ck_agreement_id);
        ck_agreement.setOnClickListener(this);
        // Applied once here with select false, so the checkbox has a state even when initData
        // finds no server privacy settings.
        select = setCheckBoxButtonDrawable(select, ck_agreement);

        agreementDialog = new AgreementDialog(getContext());

        if (!MZSDKConfig.getQUICK_LOGIN().isEmpty()){
            bt_quick_login_id = ResourcesUtil.getIdId(getContext(), "bt_quick_login");
            bt_quick_login = findViewById(bt_quick_login_id);
            // The game activity, not the dialog's context, is given to the library, and
            // initQuickLogin passes it on to showQuickLogin.
            initQuickLogin(SDKManager.getInstance().getGameActivity());
        }

    }

    @Override
    protected void initData() {
        getCodeCallBack = new CallBack<BaseBean>() {

            @Override
            public void onSuccess(BaseBean response) {
                // A success code only restarts the button text through refreshCodeText. Any other
                // code just shows the server's message, and the user can tap again.
                if (response.code == SDKConstants.Codes.success) {
                    //手机验证码获取成功
                    refreshCodeText(bt_get_code, "");
                } else {
                    showShort(response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                // No loading indicator is shown before getCode, so a failure only needs the
                // network message.
                networkConnectionFailed();
            }
        };
        phoneLoginCallBack = new CallBack<BaseBean>() {

            @Override
            public void onSuccess(BaseBean response) {
                // Shared by SMS login and quick login, so the indicator is hidden first, whatever
                // the outcome.
                dismissLoading();
                if (response.code == SDKConstants.Codes.success) {
                    // After a successful login the quick-login state is cleared, and both this
                    // dialog set and the DialogStack entries on the game activity are closed.
                    MZSDKConfig.setQUICK_LOGIN("");
                    MZSDKConfig.setONECLICK_LOGIN("");
                    exitAllDialog();
                    DialogStack.closeAll(SDKManager.getInstance().getGameActivity());
                } else {
                    showShort(response.getMsg());

                    // The values are cleared before the phone login dialog is reopened, so the
                    // rebuilt dialog takes the SMS-code layout instead of starting quick login
                    // again.
                    MZSDKConfig.setQUICK_LOGIN("");
                    MZSDKConfig.setONECLICK_LOGIN("");
                    dismissDialog();
                    DialogManager.getInstance().showPhoneLoginDialog();
                }
            }

            @Override
            public void onError(String response) {
                dismissLoading();
                networkConnectionFailed();
            }
        };
        // Only when the whole chain from init bean down to privacy is present does the server's
        // is_check replace the default checkbox state.
        if (SDKManager.getInstance().getInitBean() != null && SDKManager.getInstance().getInitBean().data!=null && SDKManager.getInstance().getInitBean().data.url!=null && SDKManager.getInstance().getInitBean().data.url.privacy!=null) {
            select = setCheckBoxButtonDrawable(SDKManager.getInstance().getInitBean().data.url.privacy.is_check, ck_agreement);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Branches on viewId after super.onClick(v). The ids for tv_agreement and tv_privacy are
        // looked up again by name on each click instead of being kept in fields.
        if (viewId == tv_phone_register_id){
            //跳转到手机快捷注册页面
            DialogManager.getInstance().showPhoneRegisterDialog();
        }else if (viewId == tv_account_login_id){
            //重新加载配置后重新打开手机号登录页面
            MZSDKConfig.loadConfig();
            // The current dialog is dismissed and a new one requested, so layout selection runs
            // again with the freshly loaded config.
            dismissDialog();
            DialogManager.getInstance().showPhoneLoginDialog();
        }else if (viewId == bt_get_code_id){
            //获取验证码
            if (!checkPhone(phone)) {
                return;
            }
            // Only the phone number is checked here; consent is not needed to request a code.
            HttpApi.getCode(getCodeCallBack, phone, SDKConstants.CodeType.quick_login);
        }else if (viewId == bt_login_id){
            //手机号登录
            if (!checkPhone(phone)){
                return;
            }
            if (!checkCode(code)){
                return;
            }
            if (!checkCheckBox(ck_agreement)) {
                return;
            }
            // Checks run in the order phone, code, consent, and the first one that fails stops the
            // click. Loading appears only once all pass, and phoneLoginCallBack hides it on
            // success, rejection or error.
            showLoading();
            //调登录接口
            HttpApi.phoneLogin(phoneLoginCallBack, phone, code);
        }else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_agreement")){
            //弹出用户协议
            if (SDKManager.getInstance().getInitBean() != null && SDKManager.getInstance().getInitBean().data!=null && SDKManager.getInstance().getInitBean().data.url!=null && SDKManager.getInstance().getInitBean().data.url.privacy!=null) {
                // Each click builds a new AgreementDialog for the user agreement URL. Nothing
                // opens when the init data lacks the privacy section.
                new AgreementDialog(getContext()).setUrl(SDKManager.getInstance().getInitBean().data.url.privacy.user_agreement_url).showDialog();
            }
        }else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_privacy")){
            //弹出隐私政策
            if (SDKManager.getInstance().getInitBean() != null && SDKManager.getInstance().getInitBean().data!=null && SDKManager.getInstance().getInitBean().data.url!=null && SDKManager.getInstance().getInitBean().data.url.privacy!=null) {
                new AgreementDialog(getContext()).setUrl(SDKManager.getInstance().getInitBean().data.url.privacy.privacy_policy_url).showDialog();
            }
        }else if (viewId == ck_agreement_id){
            // Passes the current select in and stores the result, so repeated clicks chain through
            // setCheckBoxButtonDrawable.
            select = setCheckBoxButtonDrawable(select, ck_agreement);
        }
    }

    /**
     * 一键登录初始化
     */
    private void initQuickLogin(final Context context) {
        // The library is initialised with the quick-login value from the config, then the number
        // is prefetched. The login screen opens only from the prefetch success path.
        quickLogin = QuickLogin.getInstance();
        quickLogin.init(context, MZSDKConfig.getQUICK_LOGIN());
        quickLogin.setDebugMode(true);

        quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                // Set before showQuickLogin runs, because that method starts onePass only when
                // this flag is true.
                prefetchResult = true;
                LogUtil.openLog(getClass().getName() + "quickLogin: 预取号成功");
                showQuickLogin(context, mobileNumber);
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                LogUtil.openLog(getClass().getName() + "quickLogin: 预取号失败"); //msg携带异常信息
                // On prefetch failure the values are cleared, the library screen is closed, and
                // all SDK dialogs give way to the account dialog.
                MZSDKConfig.setQUICK_LOGIN("");
                MZSDKConfig.setONECLICK_LOGIN("");
                quickLogin.quitActivity();
                dismiss();
                exitAllDialog();
                DialogManager.getInstance().showAccountDialog();
            }
        });
    }

    /**
     * Looks up a drawable resource id through the context's Resources; used below for the login
     * button background.
     */
    public static Drawable getDrawableFromXml(Context context, int drawableResId) {
        return context.getResources().getDrawable(drawableResId);
    }

    /**
     * 弹出一键登录框
     * 只有确保预取号成功后，调用该接口走一键登录才会生效。
     */
    public void showQuickLogin(final Context context,final String mobileNumber) {
        // Resolves the custom button again from the given context when initView did not set the
        // id.
        if (bt_quick_login_id == 0) {
            Toast.makeText(context, "bt_quick_login_id==0", Toast.LENGTH_SHORT).show();
            bt_quick_login_id = ResourcesUtil.getIdId(context, "bt_quick_login");
            bt_quick_login = findViewById(bt_quick_login_id);
        }
        UnifyUiConfig.Builder builder = new UnifyUiConfig.Builder();
        // This dialog's bt_quick_login view is embedded in the library's login screen, with its id
        // as a string key. Tapping it leaves quick login, clears the values and opens the account
        // dialog.
        builder.addCustomView(bt_quick_login, "" + bt_quick_login_id, 0, new LoginUiHelper.CustomViewListener() {
            @Override
            public void onClick(Context context, Activity activity, View view) {
                LogUtil.openLog(getClass().getName() + "quickLogin: 点击其他登录方式");
                quickLogin.quitActivity();
                MZSDKConfig.setQUICK_LOGIN("");
                MZSDKConfig.setONECLICK_LOGIN("");
                dismissDialog();
                DialogManager.getInstance().showAccountDialog();
            }
        });
        builder.setDialogMode(true, 330, 350, 0, 0, false);
        builder.setProtocolDialogMode(true);
        builder.setLoginBtnBackgroundDrawable(getDrawableFromXml(context, ResourcesUtil.getDrawableId(getContext(), "mz_sdk_shape_pay_list_bg")));
        builder.setLoginBtnTextColor(Color.parseColor("#FFDDCF96"));
        builder.setLoginBtnBottomYOffset(145);
        builder.setMaskNumberTopYOffset(40);
        builder.setSloganTopYOffset(75);
        builder.setNavigationHeight(40);
        builder.setProtocolPageNavHeight(40);
        builder.setNavigationTitle("手机快捷登录");
        builder.setNavigationIconGravity(Gravity.LEFT);
        builder.setCheckedImageName("mz_sdk_checkbox_shape_bg_2");
        builder.setUnCheckedImageName("mz_sdk_checkbox_shape_bg_1");
        builder.setPrivacyCheckBoxWidth(15);
        builder.setPrivacyCheckBoxHeight(15);
        builder.setPrivacyMarginLeft(20);
        builder.setProtocolBackgroundImage("mz_sdk_shape_main");
        builder.setBackgroundImage("mz_sdk_shape_main");
        // The library's privacy checkbox starts unchecked.
        builder.setPrivacyState(false);

        // The UI config has to be set before onePass so that the login screen it opens uses these
        // settings.
        quickLogin.setUnifyUiConfig(builder.build(context));

        if (prefetchResult) {
            // Each outcome first closes the library's screen with quitActivity, then moves to the
            // next dialog.
            quickLogin.onePass(new QuickLoginTokenListener() {

                @Override
                public void onGetTokenSuccess(String YDToken, String accessCode) {
                    quickLogin.quitActivity();
                    // The access code is stored as the one-click value. phoneLogin then receives
                    // the prefetched mobile number and YDToken where the SMS flow passes the code,
                    // and phoneLoginCallBack handles the reply.
                    MZSDKConfig.setONECLICK_LOGIN(accessCode);

                    HttpApi.phoneLogin(phoneLoginCallBack, mobileNumber, YDToken);

                    // This dialog closes right away, without waiting for the login response.
                    dismissDialog();
                }

                @Override
                public void onGetTokenError(String YDToken, int code, String msg) {
                    quickLogin.quitActivity();
                    LogUtil.openLog(getClass().getName() + "quickLogin: "+ msg); //code携带异常码，msg携带异常信息
                    MZSDKConfig.setQUICK_LOGIN("");
                    MZSDKConfig.setONECLICK_LOGIN("");

                    // A token error leads to the account dialog, while a cancel reopens the phone
                    // login dialog in SMS mode.
                    dismissDialog();
                    //跳转到账号登录页面
                    DialogManager.getInstance().showAccountDialog();
                }

                @Override
                public void onCancelGetToken() {
                    quickLogin.quitActivity();
                    LogUtil.openLog(getClass().getName() + "quickLogin: 取消一键登录");
                    MZSDKConfig.setQUICK_LOGIN("");
                    MZSDKConfig.setONECLICK_LOGIN("");

                    dismissDialog();
                    //跳转到手机号登录页面
                    DialogManager.getInstance().showPhoneLoginDialog();
                }
            });
        }
    }
}
