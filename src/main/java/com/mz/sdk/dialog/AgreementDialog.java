/*
 * WebDialog subclass that adds only a constructor, so all its behaviour comes from WebDialog.
 */
package com.mz.sdk.dialog;

import android.content.Context;

//用户协议/隐私政策页面
public class AgreementDialog extends WebDialog {

    public AgreementDialog(Context context) {
        super(context);
    }
}
