/*
 * Phone registration dialog. One button requests a register-type SMS code for the entered phone;
 * the other validates phone, code, password and agreement, then submits them. On a success
 * response it closes itself, clears the dialog stack on the game activity and passes the response
 * to SDKManager's login handler, so registering also signs the user in.
 */
package com.mz.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.BaseBean;
import com.mz.sdk.bean.LoginBean;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.tools.DialogStack;
import com.mz.sdk.tools.HttpApi;
import com.mz.sdk.widget.EditTextWithDel;

public class PhoneRegisterDialog extends BaseDialog {

    private EditTextWithDel edit_mz_phone, edit_mz_code, edit_mz_pw;
    private TextView bt_get_code;
    private Button bt_register;
    /**
     * These are resolved ids used only for the comparisons in onClick.
     */
    private int bt_get_code_id, bt_register_id;

    public PhoneRegisterDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_phone_register");
    }

    @Override
    protected void initView() {
        edit_mz_phone = findViewById(ResourcesUtil.getIdId(getContext(), "edit_mz_phone"));
        edit_mz_code = findViewById(ResourcesUtil.getIdId(getContext(), "edit_mz_code"));
        edit_mz_pw = findViewById(ResourcesUtil.getIdId(getContext(), "edit_mz_pw"));

        bt_get_code_id = ResourcesUtil.getIdId(getContext(), "bt_get_code");
        bt_get_code = findViewById(bt_get_code_id);
        bt_get_code.setOnClickListener(this);

        bt_register_id = ResourcesUtil.getIdId(getContext(), "bt_register");
        bt_register = findViewById(bt_register_id);
        bt_register.setOnClickListener(this);

        initAgreement();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (viewId == bt_get_code_id) {
            //获取验证码
            String phone = edit_mz_phone.getText().toString().trim();
            if (!checkPhone(phone)) {
                return;
            }
            // No loading dialog is shown for the code request, so neither callback touches loading
            // state.
            HttpApi.getCode(new CallBack<BaseBean>() {

                @Override
                public void onSuccess(BaseBean response) {
                    // Only a success code refreshes the code button. A failure code shows the
                    // server message, and a null response does nothing.
                    if (response != null && response.getCode() == SDKConstants.Codes.success) {
                        //手机验证码获取成功
                        refreshCodeText(bt_get_code, "");
                    } else if (response != null) {
                        showShort(response.getMsg());
                    }
                }

                @Override
                public void onError(String response) {
                    // A network failure leaves the code button unchanged, so the user can request
                    // again.
                    networkConnectionFailed();
                }
            }, phone, SDKConstants.CodeType.register);
        } else if (viewId == bt_register_id) {
            String phone = edit_mz_phone.getText().toString().trim();
            String code = edit_mz_code.getText().toString().trim();
            String password = edit_mz_pw.getText().toString().trim();
            // The checks run in a fixed order and stop at the first failure, so a bad phone hides
            // any problems with the code or password.
            if (!checkPhone(phone)) {
                return;
            }
            if (!checkCode(code)) {
                return;
            }
            if (!checkPassword(password)) {
                return;
            }
            if (!checkAgreement()) {
                return;
            }
            doRegister(phone, code, password);
        } else {
            // Any other id goes to the agreement handler.
            onAgreementClick(viewId);
        }
    }

    private void doRegister(String phone, String code, String password) {
        showLoading();
        //调用短信注册接口
        HttpApi.phoneRegister(new CallBack<LoginBean>() {

            @Override
            public void onSuccess(LoginBean response) {
                dismissLoading();
                if (response != null && response.getCode() == SDKConstants.Codes.success) {
                    // This dialog is dismissed directly, then closeAll clears the remaining
                    // stacked dialogs before the login handling runs.
                    dismiss();
                    DialogStack.closeAll(SDKManager.getInstance().getGameActivity());
                    // Registration returns the same LoginBean as account login, so it goes through
                    // the same success path.
                    SDKManager.getInstance().handleLoginSuccess(response);
                } else if (response != null) {
                    // A failure code shows the server message and keeps the dialog open for
                    // corrections.
                    showShort(response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                dismissLoading();
                // Loading is dismissed in both callbacks before any message is shown.
                networkConnectionFailed();
            }
        }, phone, code, password);
    }
}
