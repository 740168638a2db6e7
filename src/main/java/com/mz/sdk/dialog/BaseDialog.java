/*
 * Base class for the SDK's dialogs. onCreate inflates the subclass layout, looks up the optional
 * back, close, logo and title views by resource name, then hands control to the subclass through
 * initView and initData. Opening and closing go through DialogStack, keyed by the game activity
 * from SDKManager. Shared helpers cover a loading overlay, toasts posted to the main handler, form
 * validators that toast their error, a resend-code countdown driven by a Timer and this class's
 * Handler.Callback, password visibility toggling, and the agreement checkbox state.
 */
package com.mz.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libcommon.tools.ToastUitl;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.InitBean;
import com.mz.sdk.tools.CommonUtils;
import com.mz.sdk.tools.DialogStack;
import com.mz.sdk.widget.EditTextWithDel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Silences lint's API-level check for the class, which covers calls such as Context.getDrawable in
 * isShowPsw.
 */
@SuppressLint("NewApi")
public abstract class BaseDialog extends Dialog implements View.OnClickListener, Handler.Callback {
    private TextView tv_title;
    private ImageView iv_head_logo;
    private int iv_head_logo_id;
    private ImageView action_back;
    private ImageView mz_close;
    private LoadingDialog loadingDialog;
    private LinearLayout ll_main_base;
    // 验证码
    private Timer timer;
    /**
     * Set by refreshCodeText and never cleared, so dismiss knows a timer and handler exist to
     * stop.
     */
    private boolean isStartGetCode = false;
    private Handler handler;
    private String codeText = "重新获取";
    private TextView btnGetCode;
    /**
     * Seconds left in the resend countdown; handleMessage resets it to 60 when it reaches zero.
     */
    private int count = 60;
    public int action_back_id,mz_close_id;
    private int tv_title_id;
    /**
     * Opaque payload for subclasses; setDatas returns this so it can be chained, e.g.
     * setDatas(x).showDialog().
     */
    private Object datas;

    public Object getDatas() {
        return datas;
    }

    public BaseDialog setDatas(Object datas) {
        this.datas = datas;
        return this;
    }

    /**
     * The default theme is resolved by name at runtime rather than through a generated R constant.
     */
    public BaseDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "mz_ThemeAppDialog"));
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window setup and non-cancelable flags are applied before super.onCreate, and
        // requestWindowFeature must come before setContentView or Android throws.
        getWindow().setWindowAnimations(0);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        ll_main_base = findViewById(ResourcesUtil.getIdId(getContext(), "ll_main_base"));

        // Ids are resolved by name and kept in fields so onClick can compare against them; a
        // layout without back or close just leaves those views null.
        action_back_id = ResourcesUtil.getIdId(getContext(), "action_back");
        iv_head_logo_id = ResourcesUtil.getIdId(getContext(), "iv_head_logo");
        tv_title_id = ResourcesUtil.getIdId(getContext(), "tv_title");

        mz_close_id = ResourcesUtil.getIdId(getContext(), "mz_close");
        mz_close = findViewById(mz_close_id);

        if (mz_close != null) {
            mz_close.setOnClickListener(this);
        }

        action_back = findViewById(action_back_id);
        if (action_back != null) {
            action_back.setOnClickListener(this);
        }

        iv_head_logo = findViewById(iv_head_logo_id);
        tv_title = findViewById(tv_title_id);
        // The loading dialog is created before initView and initData run, so subclasses may call
        // showLoading from either.
        loadingDialog = new LoadingDialog(getContext());
        initView();
        initData();

    }

    /**
     * An empty or null title hides the text and shows the head logo instead; both views must exist
     * in the layout.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
            iv_head_logo.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
            iv_head_logo.setVisibility(View.GONE);
        }
    }

    public void setTitleColor(int color) {
        if (tv_title != null) {
            tv_title.setTextColor(color);
        }
    }

    public void setHeadBackground(int resid) {
        ll_main_base.setBackgroundResource(resid);
    }

    public void goneBack() {
        action_back.setVisibility(View.GONE);
    }

    public void goneHead() {
        findViewById(ResourcesUtil.getIdId(getContext(), "layout_title")).setVisibility(View.GONE);
    }

    /**
     * 方法描述：关闭按钮是否显示
     */
    public void setCloseVisibility(boolean visible) {
        mz_close.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * If the overlay is already up it is dismissed and shown again, so repeated calls never stack;
     * the no-argument form passes an empty title.
     */
    public void showLoading(String title) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
        loadingDialog.setTitle(title);
    }

    public void showLoading() {
        showLoading("");
    }

    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    public String getString(final int rId) {
        return getContext().getString(rId);
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract int getLayoutId();

    public void refreshData() {

    }

    /**
     * The window is added as not focusable, immersive flags are applied to the decor view, then
     * focus is restored so the dialog can take input.
     */
    public void show() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        fullScreenImmersive(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    public void fullScreenImmersive(View view) {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from KitKat (API 19), so older devices keep
        // the default system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Null or empty text shows nothing; the toast is posted to the SDK main handler, so callers on
     * any thread can use it.
     */
    public void showShort(final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        SDKManager.getInstance().getMainHandler().post(new Runnable() {
            public void run() {
                Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the id of the most recent click, recorded before the back and close comparison.
     */
    public int viewId;

    /**
     * Back and close both route to dismissDialog; any other id, including the agreement views
     * wired in initAgreement, is only recorded in viewId.
     */
    public void onClick(View v) {
        viewId = v.getId();
        if (viewId == action_back_id) {
            dismissDialog();
        }else if (viewId == mz_close_id) {

            dismissDialog();

        }
    }
    /**
     * The text is set at once on the calling thread; after 2000 ms it becomes INVISIBLE, keeping
     * its layout space. With no main handler, the message stays visible.
     */
    public void showErrorMessage(final TextView textView, String message) {
        Handler mainHandler = SDKManager.getInstance().getMainHandler();
        textView.setVisibility(View.VISIBLE);
        textView.setText(message);
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    textView.setVisibility(View.INVISIBLE);

                }
            }, 2000);
        }
    }
    /**
     * Nothing is pushed when there is no game activity; the same instance is returned either way
     * for chaining.
     */
    public BaseDialog showDialog() {
        if (SDKManager.getInstance().getGameActivity() != null) {
            DialogStack.addDialog( SDKManager.getInstance().getGameActivity(),this);
        }
        return BaseDialog.this;
    }

    /**
     * Reached from both the back and the close buttons; the stack, not this dialog, decides what
     * is shown next.
     */
    public void dismissDialog() {
        DialogStack.showPrevious(SDKManager.getInstance().getGameActivity());

    }

    public void exitAllDialog(){
        DialogStack.exitAllDialog(SDKManager.getInstance().getGameActivity());
    }

    public void networkConnectionFailed() {
        ToastUitl.showShort("网络连接失败");
    };

    /**
     * 账号校验
     *
     * @param username
     */
    public boolean checkAccount(String username) {
        // Each validator returns true for valid input and otherwise toasts the message supplied
        // with the result.
        Pair<Boolean, String> isValidUsername = CommonUtils
                .validUserName_Login(username);
        if (!isValidUsername.first) {
            showShort(isValidUsername.second);
        }
        return isValidUsername.first;
    }

    /*
     * 密码校验
     */
    public boolean checkPassword(String password) {
        Pair<Boolean, String> isValidPassword = CommonUtils
                .validPassWord(password);
        if (!isValidPassword.first) {
            showShort(isValidPassword.second);
        }
        return isValidPassword.first;
    }

    /*
     * 手机校验
     */
    public boolean checkPhone(String phone) {
        boolean isValidPhone = CommonUtils.isMobileNo(phone);
        if (!isValidPhone) {
            showShort("手机号码格式有误");
        }
        return isValidPhone;
    }

    /*
     * 验证码校验
     */
    public boolean checkCode(String code) {
        // Only emptiness is checked: any non-empty code, including "0", passes.
        boolean isValidCode = true;
        if (TextUtils.isEmpty(code)) {
            isValidCode = false;
            showShort("验证码输入有误！");
        }
        return isValidCode;
    }

    public boolean checkName(String name) {
        Pair<Boolean, String> isValidName = CommonUtils.validRealname(name);
        if (!isValidName.first) {
            showShort(isValidName.second);
        }
        return isValidName.first;
    }

    public boolean checkId(String idnumber) {
        Pair<Boolean, String> isValidIdCard = CommonUtils.validId(idnumber);
        if (!isValidIdCard.first) {
            showShort(isValidIdCard.second);
        }
        return isValidIdCard.first;
    }

    /*
     * mTextView 验证码textView codeText 验证码文字,默认为"重新获取"
     */
    public void refreshCodeText(final TextView mTextView, String codeText) {
        // Replaces the stored button and timer on every call; the button stays disabled until the
        // countdown finishes.
        btnGetCode = mTextView;
        isStartGetCode = true;
        timer = new Timer();
        // The Handler binds to the calling thread's Looper, so ticks from the Timer thread are
        // handled on that thread, normally the UI thread.
        handler = new Handler(this);
        btnGetCode.setEnabled(false);
        // A non-empty label is stored in the field and reused by later countdowns; empty or null
        // keeps the previous label.
        if (!TextUtils.isEmpty(codeText))
            this.codeText = codeText;
        // The first tick fires immediately, then one per second, each carrying the button's id as
        // the message code.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(btnGetCode.getId());
            }
        }, 0, 1000);
    }

    public boolean checkCheckBox(CheckBox mCheckbox) {
        boolean isChecked = mCheckbox.isChecked();
        if (!isChecked) {
            ToastUitl.showShort("请先阅读并同意协议");
            return isChecked;
        }
        return isChecked;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only messages whose code equals the button id are counted; the false return lets other
        // handling proceed.
        if (msg.what == btnGetCode.getId()) {

            count--;

            // Trace: the immediate first tick shows "59s", and after 60 ticks (about 59 s) count
            // hits 0, the button is re-enabled, the label restored and the Timer cancelled.
            if (count == 0) {

                btnGetCode.setEnabled(true);
                count = 60;
                timer.cancel();

                btnGetCode.setText(codeText);

            } else {
                btnGetCode.setText(count + "s");
            }

        }
        return false;
    }

    @Override
    public void dismiss() {
        // Cancelling the Timer and clearing queued ticks stops the countdown from touching the
        // button after the dialog closes.
        if (isStartGetCode) {
            timer.cancel();
            handler.removeMessages(btnGetCode.getId());
        }
        super.dismiss();
    }

    /*
     * isShowing true 为密码状态显示 false 为文本状态显示 mEditPassWord 文本框 imgSwitch 显示图标
     */
    public static boolean isShowPsw(boolean isShowing, Context ctx, EditTextWithDel mEditPassWord,
                                ImageView imgSwitch) {
        // The return value is the argument for the next call, so passing it back toggles: true
        // masks the text and returns false, false reveals it and returns true.
        boolean isShowingPsw = false;
        try {

            if (isShowing) {
                mEditPassWord.setTransformationMethod(new PasswordTransformationMethod());
                imgSwitch.setImageDrawable(
                        ctx.getDrawable(ResourcesUtil.getDrawableId(ctx, "mz_dl_login_disobserve_btn_nromal")));
                isShowingPsw = false;
                // The cursor goes to the trimmed length, e.g. text "ab " puts it at 2, not 3;
                // empty or whitespace-only text leaves it alone.
                if (!TextUtils.isEmpty(mEditPassWord.getText().toString().trim()))
                    mEditPassWord.setSelection(mEditPassWord.getText().toString().trim().length());

            } else {
                mEditPassWord.setTransformationMethod(null);
                imgSwitch.setImageDrawable(
                        ctx.getDrawable(ResourcesUtil.getDrawableId(ctx, "mz_dl_login_observe_btn_normal")));
                isShowingPsw = true;
                if (!TextUtils.isEmpty(mEditPassWord.getText().toString().trim()))
                    mEditPassWord.setSelection(mEditPassWord.getText().toString().trim().length());

            }

        } catch (Throwable throwable) {
            // Any Throwable, such as a missing drawable or Context.getDrawable on a pre-Lollipop
            // device, is only logged, and the method then returns false.
            throwable.printStackTrace();
        }
        return isShowingPsw;
    }
    /**
     * 方法描述：设置checkbox选中状态
     */
    public boolean setCheckBoxButtonDrawable(boolean isSelect, CheckBox checkBox) {
        // Forces the box to the requested state with a matching drawable and returns the opposite,
        // so the result passed back next time flips the box.
        if (isSelect) {
            checkBox.setButtonDrawable(ResourcesUtil.getDrawableId(getContext(), "mz_sdk_checkbox_shape_bg_2"));
            checkBox.setChecked(true);
            return false;
        } else {
            checkBox.setButtonDrawable(ResourcesUtil.getDrawableId(getContext(), "mz_sdk_checkbox_shape_bg_1"));
            checkBox.setChecked(false);
            return true;
        }
    }

    private CheckBox ck_agreement;
    /**
     * Holds the value for the next setCheckBoxButtonDrawable call, which is the inverse of the
     * box's current state.
     */
    private boolean agreementSelect = false;

    /**
     * 方法描述：协议勾选框与《用户协议》《隐私政策》链接（布局中的 ck_agreement、tv_agreement、tv_privacy）
     */
    public void initAgreement() {
        for (String name : new String[]{"tv_agreement", "tv_privacy"}) {
            TextView textView = findViewById(ResourcesUtil.getIdId(getContext(), name));
            textView.setOnClickListener(this);
            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            textView.getPaint().setAntiAlias(true);
        }
        ck_agreement = findViewById(ResourcesUtil.getIdId(getContext(), "ck_agreement"));
        ck_agreement.setOnClickListener(this);
        // Trace: agreementSelect starts false, so the box is drawn unchecked and the field becomes
        // true. A privacy config with is_check true then checks it and sets the field back to
        // false.
        agreementSelect = setCheckBoxButtonDrawable(agreementSelect, ck_agreement);
        InitBean initBean = SDKManager.getInstance().getInitBean();
        if (initBean != null && initBean.data != null && initBean.data.url != null && initBean.data.url.privacy != null) {
            agreementSelect = setCheckBoxButtonDrawable(initBean.data.url.privacy.is_check, ck_agreement);
        }
    }

    /**
     * 方法描述：处理协议相关的点击
     */
    public void onAgreementClick(int viewId) {
        // Both links open only when the init config carries a privacy section; otherwise those
        // clicks do nothing.
        InitBean initBean = SDKManager.getInstance().getInitBean();
        boolean hasPrivacy = initBean != null && initBean.data != null && initBean.data.url != null && initBean.data.url.privacy != null;
        if (viewId == ResourcesUtil.getIdId(getContext(), "tv_agreement")) {
            //弹出用户协议
            if (hasPrivacy) {
                new AgreementDialog(getContext()).setUrl(initBean.data.url.privacy.user_agreement_url).showDialog();
            }
        } else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_privacy")) {
            //弹出隐私政策
            if (hasPrivacy) {
                new AgreementDialog(getContext()).setUrl(initBean.data.url.privacy.privacy_policy_url).showDialog();
            }
        } else if (viewId == ResourcesUtil.getIdId(getContext(), "ck_agreement")) {
            // Flips the box using the stored value; setChecked overrides the toggle the CheckBox
            // applied on its own click.
            agreementSelect = setCheckBoxButtonDrawable(agreementSelect, ck_agreement);
        }
    }

    /**
     * Depends on initAgreement having found ck_agreement; an unchecked box shows the agreement
     * toast and returns false.
     */
    public boolean checkAgreement() {
        return checkCheckBox(ck_agreement);
    }
}
