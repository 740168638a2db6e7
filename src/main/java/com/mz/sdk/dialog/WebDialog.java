/*
 * Dialog hosting a WebView for a url that is set before showing. It fills the screen unless both
 * fractions are positive, in which case the window takes that share of the screen size. The
 * setters return this so calls can chain, as in setUrl(u).showDialog(). The close image dismisses
 * it, which runs any dismiss listener a caller attached.
 */
package com.mz.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mz.libcommon.tools.PixUtils;
import com.mz.libcommon.tools.ResourcesUtil;

public class WebDialog extends Dialog {

    private String url;
    /**
     * Both default to zero, which selects MATCH_PARENT in onCreate.
     */
    private double widthFraction, heightFraction;
    private WebView mz_web_view;

    public WebDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "mz_ThemeAppDialog"));
    }

    /**
     * Must be set before the first show, because onCreate reads it once.
     */
    public WebDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 宽高占屏幕的比例，显示时设置到窗口上
     */
    public WebDialog setWidthAndHeight(double widthFraction, double heightFraction) {
        this.widthFraction = widthFraction;
        this.heightFraction = heightFraction;
        return this;
    }

    public WebDialog showDialog() {
        show();
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourcesUtil.getLayoutId(getContext(), "mz_dialog_web"));

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Both fractions must be positive: 0.8 and 0 still gives full screen. On a 1080 by 1920
        // screen, 0.8 and 0.5 give 864 by 960.
        if (widthFraction > 0 && heightFraction > 0) {
            // The int cast truncates any fractional pixel.
            lp.width = (int) (PixUtils.getScreenWidth() * widthFraction);
            lp.height = (int) (PixUtils.getScreenHeight() * heightFraction);
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        getWindow().setAttributes(lp);

        mz_web_view = findViewById(ResourcesUtil.getIdId(getContext(), "mz_web_view"));
        mz_web_view.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mz_web_view.setWebViewClient(new WebViewClient());
        mz_web_view.loadUrl(url);

        ImageView mz_close = findViewById(ResourcesUtil.getIdId(getContext(), "mz_close"));
        mz_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs any OnDismissListener, such as the order check PayListDialog
                // attaches.
                dismiss();
            }
        });
    }
}
