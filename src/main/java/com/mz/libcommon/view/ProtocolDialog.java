/*
 * Shows a first-launch consent dialog for a user agreement and a privacy policy, and stores
 * acceptance as a boolean preference that getProtocolState reads. The constructor starts an
 * asynchronous fetch of ProtocolConfig, which supplies the instructions text and both policy URLs.
 * The reply may land before or after onCreate, so both onCreate and the fetch callback apply the
 * instructions text. Tapping a linked phrase swaps the text panel for an embedded WebView that
 * loads the matching URL, and the back button swaps it back. Accepting stores true and dismisses;
 * refusing ends the process.
 */
package com.mz.libcommon.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.model.ProtocolConfig;
import com.mz.libcommon.tools.CommonHttApi;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libcommon.tools.SpUtils;

public class ProtocolDialog extends Dialog implements View.OnClickListener {
    /**
     * Preference key for the accepted flag; in this class it is written by setProtocolState and
     * read by getProtocolState.
     */
    public static String Protocol_state = "mz_Protocol_state";
    private RelativeLayout rlContent;
    private LinearLayout txtLl;
    private TextView txtTv;
    private TextView tv_agree_introduce;
    private TextView agreeIntroduceTv;
    private ProtocolConfig protocolConfig;
    private SpannableStringBuilder spannable;
    private Button refuseBtn;
    private Button acceptBtn;
    private WebView webView;
    private RelativeLayout contentRl;
    private ImageButton backIv;
    private TextView titleTv;
    private String userAgree = "";
    private String userPrivacy = "";

    private Handler mainHandler;

    /**
     * The theme is resolved by resource name, and the fetch starts before the dialog is shown so
     * the config can arrive before onCreate or a link tap needs it.
     */
    public ProtocolDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "mz_libcommon_ThemeAppDialog"));
        preloading();
    }

    /**
     * Static so callers can check consent without building the dialog; it yields false until the
     * accept button has stored true.
     */
    public static boolean getProtocolState() {
        boolean state = (boolean) SpUtils.getValue(Protocol_state, false);
        return state;
    }

    private void setProtocolState(boolean state) {
        SpUtils.putValue(Protocol_state, state);
    }

    /**
     * Layout, views and strings are looked up by resource name at runtime, so the layout must
     * define every id used here, or findViewById returns null and the later calls on that view
     * throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(getContext(), "mz_protocol_dialog"));
        backIv = findViewById(ResourcesUtil.getIdId(getContext(), "iv_back"));
        tv_agree_introduce = findViewById(ResourcesUtil.getIdId(getContext(), "tv_agree_introduce"));
        txtLl = findViewById(ResourcesUtil.getIdId(getContext(), "rl_agree_txt"));
        txtTv = findViewById(ResourcesUtil.getIdId(getContext(), "tv_agree_txt"));
        spannable = new SpannableStringBuilder(ResourcesUtil.getString(getContext(), ResourcesUtil.getStringId(getContext(), "mz_user_start_agreement_txt2")));
        // LinkMovementMethod routes taps on the text to the ClickableSpan objects; without it the
        // spans render but never fire.
        txtTv.setMovementMethod(LinkMovementMethod.getInstance());


        // The spans cover characters 4 to 9 and 11 to 16 of the string resource, because the end
        // index is exclusive. The first opens the user agreement and the second the privacy
        // policy. The offsets are tied to that text, so editing the string means moving them, and
        // text shorter than 17 characters makes setSpan throw.
        spannable.setSpan(new AgreeClickSpan(true), 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AgreeClickSpan(false), 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtTv.setText(spannable);
        contentRl = findViewById(ResourcesUtil.getIdId(getContext(), "agree_ll"));
        refuseBtn = findViewById(ResourcesUtil.getIdId(getContext(), "refuse_btn"));
        acceptBtn = findViewById(ResourcesUtil.getIdId(getContext(), "accept_btn"));
        webView = findViewById(ResourcesUtil.getIdId(getContext(), "webvie"));

        // The policy pages get JavaScript, pop-up windows, DOM storage and database storage, while
        // file and content access are turned off and cached copies are preferred over the network.
        WebSettings settings = webView.getSettings();
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false); // 不允许访问文件
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // setAllowContentAccess needs API 11 and the file-URL settings need API 16, hence the
        // version gates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 不允许访问内容提供者
            settings.setAllowContentAccess(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 不允许file协议的页面访问其他文件URL的内容
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // Images load automatically from API 19 up and are disabled below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        refuseBtn.setOnClickListener(this);
        acceptBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);

        // Covers a config that arrived before onCreate; otherwise the callback in preloading fills
        // the text once it lands.
        if (protocolConfig != null && protocolConfig.data != null) {
            tv_agree_introduce.setText(protocolConfig.data.instructions_text);
        }
    }

    /**
     * Buttons are told apart by view id. Refusing exits the process without storing anything, so
     * getProtocolState stays false, while accepting stores true before dismissing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == refuseBtn.getId()) {
            System.exit(0);
        } else if (v.getId() == acceptBtn.getId()) {
            setProtocolState(true);
            dismiss();
            initOaid();
        } else if (v.getId() == backIv.getId()) {
            contentRl.setVisibility(View.GONE);
            txtLl.setVisibility(View.VISIBLE);
            backIv.setVisibility(View.GONE);
        }
    }

    private void initOaid() {
    }



    /**
     * Public so a link tap can retry it. The response is stored before the null checks, so a null
     * reply clears any earlier config. The text update is posted to the main looper because views
     * may only be touched on the UI thread. The null check covers replies that arrive before
     * onCreate has found the view. An empty instructions text leaves the layout's own text, and
     * errors are dropped.
     */
    public void preloading() {
        CommonHttApi.getInstance().getProtocolConfig(new CallBack<ProtocolConfig>() {
            @Override
            public void onSuccess(ProtocolConfig response) {
                protocolConfig = response;
                if (protocolConfig == null) {
                    return;
                }
                if (protocolConfig.data == null) {
                    return;
                }
                if (TextUtils.isEmpty(protocolConfig.data.instructions_text)) {
                    return;
                }
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (tv_agree_introduce != null) {
                            tv_agree_introduce.setText(protocolConfig.data.instructions_text);
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * isUserAgree selects which of the two URLs in protocolConfig the tap loads.
     */
    private class AgreeClickSpan extends ClickableSpan {
        private boolean isUserAgree;

        public AgreeClickSpan(boolean isUserAgree) {
            this.isUserAgree = isUserAgree;
        }

        @Override
        public void onClick(View widget) {
            // The web panel is shown before the config check, so with no config yet the user sees
            // an empty panel while preloading refetches, and a later tap loads the page.
            contentRl.setVisibility(View.VISIBLE);
            backIv.setVisibility(View.VISIBLE);
            txtLl.setVisibility(View.GONE);
            // 协议配置尚未加载完成时不加载页面，重新获取配置
            if (protocolConfig == null || protocolConfig.data == null) {
                preloading();
                return;
            }
            if (isUserAgree) {
                webView.loadUrl(protocolConfig.data.user_agreement_url);
            } else {
                webView.loadUrl(protocolConfig.data.privacy_policy_url);
            }
        }

        /**
         * Draws the linked phrases blue without the default underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);

        }
    }

    /**
     * Created on first use and reused afterwards.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
            return mainHandler;
        } else {
            return mainHandler;
        }
    }

}
