/*
 * Progress dialog styled and laid out from named resources. Its title text can be changed while it
 * is shown.
 */
package com.mz.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.mz.libcommon.tools.ResourcesUtil;

public class LoadingDialog extends Dialog {

    private TextView tv_loading_title;

    public LoadingDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "mz_ThemeAppDialog"));
        // The back key and outside taps cannot close it, so whatever shows it must dismiss it
        // explicitly.
        setCancelable(false);
        setContentView(ResourcesUtil.getLayoutId(context, "mz_dialog_loading"));
        tv_loading_title = findViewById(ResourcesUtil.getIdId(context, "tv_loading_title"));
    }

    /**
     * Writes to the layout's own text view, found in the constructor.
     */
    public void setTitle(String title) {
        tv_loading_title.setText(title);
    }
}
