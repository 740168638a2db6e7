/*
 * Plain Dialog subclass whose only member is a constructor that passes the context through.
 */
package com.mz.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

//交易提示框，目前只被 SDKManager.handlePayCallBack 创建，不显示
public class DealTipsDialog extends Dialog {

    public DealTipsDialog(Context context) {
        super(context);
    }
}
