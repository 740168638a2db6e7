/*
 * Shows a message supplied by the caller, with a single confirm button. Pressing it reports a
 * successful exit to the exit listener held by SDKManager.
 */
package com.mz.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.sdk.SDKManager;

public class DurationTipsDialog extends BaseDialog {

    private String message;
    private TextView tv_message;
    private Button bt_confirm;
    private int bt_confirm_id;

    public DurationTipsDialog(Context context, String message) {
        super(context);
        // Kept in a field because the text view does not exist yet in the constructor; initData
        // copies the text in.
        this.message = message;
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_duration_tips");
    }

    @Override
    protected void initView() {
        tv_message = findViewById(ResourcesUtil.getIdId(getContext(), "tv_message"));
        bt_confirm_id = ResourcesUtil.getIdId(getContext(), "bt_confirm");
        bt_confirm = findViewById(bt_confirm_id);
        bt_confirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tv_message.setText(message);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The exit listener is called without a null check, so one must be registered in
        // SDKManager before this button is pressed.
        if (viewId == bt_confirm_id) {
            //退出游戏
            SDKManager.getInstance().getiExitListener().onSuccess();
        }
    }
}
