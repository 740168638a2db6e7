/*
 * Real-name verification dialog that validates the entered name and id number and submits them. On
 * a success response it stores the returned info in SDKManager, marks the user as verified, sets
 * the adult flag from the response and closes itself.
 */
package com.mz.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.RealnameInfoBean;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.tools.HttpApi;
import com.mz.sdk.widget.EditTextWithDel;

public class RealnameDialog extends BaseDialog {

    private EditTextWithDel edit_mz_realname, edit_mz_idnumber;
    private Button bt_submit;
    private int bt_submit_id;

    public RealnameDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_realname");
    }

    @Override
    protected void initView() {
        edit_mz_realname = findViewById(ResourcesUtil.getIdId(getContext(), "edit_mz_realname"));
        edit_mz_idnumber = findViewById(ResourcesUtil.getIdId(getContext(), "edit_mz_idnumber"));
        bt_submit_id = ResourcesUtil.getIdId(getContext(), "bt_submit");
        bt_submit = findViewById(bt_submit_id);
        bt_submit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the submit button is handled; unlike the login dialogs, other ids are not passed to
        // an agreement handler.
        if (viewId == bt_submit_id) {
            String name = edit_mz_realname.getText().toString().trim();
            String idNumber = edit_mz_idnumber.getText().toString().trim();
            // The name is checked before the id number, and either failure stops the submit.
            if (!checkName(name)) {
                return;
            }
            if (!checkId(idNumber)) {
                return;
            }
            doSubmit(name, idNumber);
        }
    }

    private void doSubmit(String name, String idNumber) {
        showLoading();
        //实名认证
        HttpApi.checkIdCard(new CallBack<RealnameInfoBean>() {

            @Override
            public void onSuccess(RealnameInfoBean response) {
                dismissLoading();
                if (response != null && response.getCode() == SDKConstants.Codes.success) {
                    // All three values are stored in SDKManager before dismissDialog and the
                    // config fetch below, so both run after the user is marked verified.
                    SDKManager.getInstance().setRealnameInfoBean(response);
                    SDKManager.getInstance().setRealname(true);
                    // Requires response.data on success; is_adult is taken straight from it.
                    SDKManager.getInstance().setAdult(response.data.is_adult);
                    dismissDialog();
                    //重新获取实名规则
                    SDKManager.getInstance().getRealnameConfig();
                } else if (response != null) {
                    // A failure code shows the server message, and the dialog stays open.
                    showShort(response.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                dismissLoading();
                // A network error only shows the connection message, and the verified state stays
                // as it was.
                networkConnectionFailed();
            }
        }, name, idNumber);
    }
}
