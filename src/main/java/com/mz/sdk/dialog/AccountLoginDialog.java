/*
 * Account-and-password login dialog whose layout and view ids are looked up by name. After
 * BaseDialog's onClick runs, the viewId field is compared against the ids cached in initView.
 * Login runs the account, password and agreement checks in order before calling the login API.
 * Other buttons open quick register or phone login, and any id not matched goes to the agreement
 * handler.
 */
package com.mz.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.sdk.bean.LoginBean;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.tools.HttpApi;
import com.mz.sdk.widget.EditTextWithDel;

public class AccountLoginDialog extends BaseDialog {

    private EditTextWithDel edit_mz_account, edit_mz_pw;
    private ImageView iv_pw_switch;
    private Button bt_login;
    /**
     * These hold ints rather than views because onClick compares viewId against them.
     */
    private int iv_pw_switch_id, bt_login_id, tv_quick_register_id, tv_phone_login_id;
    /**
     * Current password visibility. isShowPsw receives it and returns the new state, which is
     * stored back here.
     */
    private boolean isShowingPsw = false;

    public AccountLoginDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_account_login");
    }

    @Override
    protected void initView() {
        edit_mz_account = findViewById(ResourcesUtil.getIdId(getContext(), "edit_mz_account"));
        edit_mz_pw = findViewById(ResourcesUtil.getIdId(getContext(), "edit_mz_pw"));

        iv_pw_switch_id = ResourcesUtil.getIdId(getContext(), "iv_pw_switch");
        // The id is kept before the lookup so onClick can match it. If the name is missing, the id
        // is 0, the view is null and setOnClickListener throws.
        iv_pw_switch = findViewById(iv_pw_switch_id);
        iv_pw_switch.setOnClickListener(this);

        bt_login_id = ResourcesUtil.getIdId(getContext(), "bt_login");
        bt_login = findViewById(bt_login_id);
        bt_login.setOnClickListener(this);

        tv_quick_register_id = ResourcesUtil.getIdId(getContext(), "tv_quick_register");
        findViewById(tv_quick_register_id).setOnClickListener(this);
        tv_phone_login_id = ResourcesUtil.getIdId(getContext(), "tv_phone_login");
        findViewById(tv_phone_login_id).setOnClickListener(this);

        // Prepares the agreement views, whose clicks reach onAgreementClick through the final else
        // branch.
        initAgreement();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (viewId == bt_login_id) {
            // Both inputs are trimmed, so a password typed with leading or trailing spaces is sent
            // without them.
            String userName = edit_mz_account.getText().toString().trim();
            String password = edit_mz_pw.getText().toString().trim();
            // Each check returns false to stop. They run in the order account, password,
            // agreement, and the later checks are skipped once one fails.
            if (!checkAccount(userName)) {
                return;
            }
            if (!checkPassword(password)) {
                return;
            }
            if (!checkAgreement()) {
                return;
            }
            doLogin(userName, password);
        } else if (viewId == iv_pw_switch_id) {
            isShowingPsw = isShowPsw(isShowingPsw, getContext(), edit_mz_pw, iv_pw_switch);
        } else if (viewId == tv_quick_register_id) {
            //快速注册
            new QuickLoginDialog(getContext()).showDialog();
        } else if (viewId == tv_phone_login_id) {
            DialogManager.getInstance().showPhoneLoginDialog();
        } else {
            // Any id not matched above goes to the agreement handler.
            onAgreementClick(viewId);
        }
    }

    private void doLogin(String userName, String password) {
        showLoading();
        //调用账号登录接口，成功时 HttpApi 交给 SDKManager.handleLoginSuccess
        HttpApi.accountLogin(new CallBack<LoginBean>() {

            @Override
            public void onSuccess(LoginBean response) {
                dismissLoading();
                // Only a non-success code is handled here, by showing the server message. A null
                // response shows nothing, and this callback never dismisses the dialog.
                if (response != null && response.getCode() != SDKConstants.Codes.success) {
                    showShort(response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                dismissLoading();
                // Loading is dismissed first in both callbacks, so the spinner does not outlive
                // the request.
                networkConnectionFailed();
            }
        }, userName, password);
    }
}
