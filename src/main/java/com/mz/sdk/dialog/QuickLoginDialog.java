/*
 * Registers a new account from a server-generated name and password. initData asks HttpApi for a
 * random account and fills both fields; the register button checks them and calls accountRegister.
 * On success it closes every stacked dialog and hands the LoginBean to
 * SDKManager.handleLoginSuccess. Other links go back to the previous dialog, open phone login or
 * the agreement and privacy pages, or toggle the consent checkbox. Its starting state may come
 * from server init data. initData fills views and sets the checkbox, so initView must have run
 * first.
 */
package com.mz.sdk.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libcommon.tools.ToastUitl;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.LoginBean;
import com.mz.sdk.bean.RandomAccounBean;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.tools.DialogStack;
import com.mz.sdk.tools.HttpApi;
import com.mz.sdk.widget.EditTextWithDel;

public class QuickLoginDialog extends BaseDialog {

    public EditTextWithDel edit_mz_account, edit_mz_pw;
    public TextView tv_error_message;
    /**
     * Ids are looked up by resource name in initView and compared with viewId in onClick.
     */
    public int edit_mz_account_id, edit_mz_pw_id, bt_register_id, tv_error_message_id;
    private int ck_agreement_id;
    public Button bt_register;
    /**
     * onClick re-reads both fields, trimmed, before checking them, so the register path does not
     * depend on what the watchers stored.
     */
    private String userName, password;
    private CheckBox ck_agreement;
    private boolean select=false;
    private AgreementDialog agreementDialog;

    public QuickLoginDialog(Context context){
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_quick_login");
    }

    @Override
    protected void initView() {
        edit_mz_account_id = ResourcesUtil.getIdId(getContext(), "edit_mz_account");
        edit_mz_pw_id = ResourcesUtil.getIdId(getContext(), "edit_mz_pw");
        bt_register_id = ResourcesUtil.getIdId(getContext(), "bt_register");
        tv_error_message_id = ResourcesUtil.getIdId(getContext(), "tv_error_message");
        edit_mz_account = findViewById(edit_mz_account_id);
        edit_mz_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                userName = s.toString();
            }
        });
        edit_mz_pw = findViewById(edit_mz_pw_id);
        edit_mz_pw.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                userName = s.toString();
            }
        });
        tv_error_message = findViewById(tv_error_message_id);
        bt_register = findViewById(bt_register_id);
        bt_register.setOnClickListener(this);

        findViewById(ResourcesUtil.getIdId(getContext(), "tv_account_login")).setOnClickListener(this);
        findViewById(ResourcesUtil.getIdId(getContext(), "tv_phone_login")).setOnClickListener(this);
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
        select = setCheckBoxButtonDrawable(select, ck_agreement);

        agreementDialog = new AgreementDialog(getContext());
    }

    @Override
    protected void initData() {
        HttpApi.getRandomAccount(new CallBack<RandomAccounBean>() {

            @Override
            public void onSuccess(RandomAccounBean response) {
                // Only a success code with a non-null response fills the fields. Any other reply
                // leaves them as they are and shows nothing.
                if (response != null && response.getCode() == SDKConstants.Codes.success) {
                    edit_mz_account.setText(response.data.uname);
                    edit_mz_pw.setText(response.data.password);

                }
            }

            @Override
            public void onError(String response) {
                // A request failure only shows the network toast; the user can still type an
                // account by hand.
                networkConnectionFailed(getContext());
            }
        });
        if (SDKManager.getInstance().getInitBean() != null && SDKManager.getInstance().getInitBean().data!=null && SDKManager.getInstance().getInitBean().data.url!=null && SDKManager.getInstance().getInitBean().data.url.privacy!=null) {
            // When the whole privacy chain exists, the server's is_check replaces the state set in
            // initView.
            select = setCheckBoxButtonDrawable(SDKManager.getInstance().getInitBean().data.url.privacy.is_check, ck_agreement);
        }
    }

    /**
     * Takes a context, unlike the no-argument networkConnectionFailed PhoneLoginDialog uses, and
     * shows a fixed toast through ToastUitl.
     */
    public void networkConnectionFailed(Context context) {
        ToastUitl.showShort("网络连接失败");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (viewId == bt_register_id){
            userName = edit_mz_account.getText().toString().trim();
            // The values are trimmed, so surrounding spaces never reach the checks or the register
            // call.
            password = edit_mz_pw.getText().toString().trim();
            if (!checkAccount(userName)){
                return;
            }
            if (!checkPassword(password)){
                return;
            }
            if (!checkCheckBox(ck_agreement)) {
                return;
            }
            // Checks run as account, password, then consent. Any failure returns before loading is
            // shown.
            doRegister(userName, password);
        }else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_account_login")){
            // Goes back to the previous dialog on the game activity's DialogStack instead of
            // opening a new account dialog.
            DialogStack.showPrevious(SDKManager.getInstance().getGameActivity());
        }else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_phone_login")){
            DialogManager.getInstance().showPhoneLoginDialog();
        }else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_agreement")){
            //弹出用户协议
            if (SDKManager.getInstance().getInitBean() != null && SDKManager.getInstance().getInitBean().data!=null && SDKManager.getInstance().getInitBean().data.url!=null && SDKManager.getInstance().getInitBean().data.url.privacy!=null) {
                new AgreementDialog(getContext()).setUrl(SDKManager.getInstance().getInitBean().data.url.privacy.user_agreement_url).showDialog();
            }
        }else if (viewId == ResourcesUtil.getIdId(getContext(), "tv_privacy")){
            //弹出隐私政策
            if (SDKManager.getInstance().getInitBean() != null && SDKManager.getInstance().getInitBean().data!=null && SDKManager.getInstance().getInitBean().data.url!=null && SDKManager.getInstance().getInitBean().data.url.privacy!=null) {
                new AgreementDialog(getContext()).setUrl(SDKManager.getInstance().getInitBean().data.url.privacy.privacy_policy_url).showDialog();
            }
        }else if (viewId == ck_agreement_id){
            select = setCheckBoxButtonDrawable(select, ck_agreement);
        }
    }

    public void doRegister(String userName, String pw) {
        showLoading();
        //调用注册接口
        HttpApi.accountRegister(new CallBack<LoginBean>() {

            @Override
            public void onSuccess(LoginBean response) {
                dismissLoading();
                // Loading is hidden first on every path. On success this dialog closes, then the
                // stack, and only after that is the login handled. A null response only hides
                // loading.
                if (response != null && response.getCode() == SDKConstants.Codes.success) {
                    dismiss();
                    DialogStack.closeAll(SDKManager.getInstance().getGameActivity());
                    SDKManager.getInstance().handleLoginSuccess(response);
                } else if (response != null) {
                    showShort(response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                // A failed request keeps the dialog open so the user can try again.
                dismissLoading();
                networkConnectionFailed(getContext());
            }
        }, userName, pw);
    }
}
