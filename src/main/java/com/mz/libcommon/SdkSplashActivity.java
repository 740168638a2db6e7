/*
 * Shows a full-screen splash whose image comes from the first file in the splash_bg assets folder,
 * then runs the protocol consent step before handing control to the subclass through onSplashStop.
 * onCreate builds the view tree in code and calls showDialog. showDialog either skips consent, or
 * shows ProtocolDialog and waits for it to be dismissed, or, when consent is already recorded,
 * starts statistics and calls onSplashStop after two seconds. onWindowFocusChanged keeps the
 * system bars hidden.
 */
package com.mz.libcommon;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mz.libcommon.base.IStatistics;
import com.mz.libcommon.global.AppGlobals;
import com.mz.libcommon.tools.PluginUtils;
import com.mz.libcommon.tools.SpUtils;
import com.mz.libcommon.view.ProtocolDialog;

import java.io.InputStream;

public abstract class SdkSplashActivity extends Activity {
    /**
     * Key under which showDialog stores true through SpUtils when the protocol step is turned off
     * in SDKConfig.
     */
    public static String Protocol_state = "mz_Protocol_state";

    /**
     * Called when the splash may end: synchronously inside onCreate when the protocol step is off,
     * from the dialog's dismiss listener, or from a delayed main-thread post.
     */
    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flag are set before setContentView, because Android
        // rejects a window feature requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        FrameLayout rootLayout = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(this);
        // FIT_XY stretches the bitmap to fill the whole screen, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imageParams);
        rootLayout.addView(imageView);
        setContentView(rootLayout);
        AssetManager am = getAssets();
        try {
            // Only the first name returned is used. With an empty or missing folder, the indexing
            // or the open throws, and the catch below still moves on to showDialog with no image.
            String[] list = am.list("splash_bg");
            InputStream is = getResources().getAssets().open("splash_bg/" + list[0]);
            Bitmap mBitmap = BitmapFactory.decodeStream(is);
            is.close();
            // decodeStream gives null for data it can't decode, which leaves the ImageView empty.
            if (mBitmap != null) {
                imageView.setImageBitmap(mBitmap);
            }
            showDialog();

        } catch (Exception e) {
            showDialog();
        }

        // Fades the whole root from 30% to full opacity over 1000 ms. It starts after showDialog
        // has already run, so it plays alongside the dialog or the two-second wait.
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(1000);
        rootLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Chooses one of three outcomes. If the protocol is disabled in SDKConfig, it records
     * acceptance and ends at once. If it is enabled but not yet accepted, it shows the dialog. If
     * it is already accepted, it starts statistics and ends after 2000 ms.
     */
    private void showDialog() {
        boolean showProtocol = SDKConfig.getInstance().isShowProtocol();
        if (!showProtocol) {
            SpUtils.putValue(Protocol_state, true);
            onSplashStop();
        } else {
            IStatistics iStatistics = PluginUtils.getInstance().getiStatistics();
            boolean protocolState = ProtocolDialog.getProtocolState();
            ProtocolDialog protocolDialog = new ProtocolDialog(this);
            protocolDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The state is read again at dismissal instead of reusing protocolState, so a
                    // choice made in the dialog takes effect. If accepted, statistics start and
                    // the splash proceeds; otherwise the activity finishes and onSplashStop is
                    // never called.
                    boolean state = ProtocolDialog.getProtocolState();
                    if (state) {
                        if (iStatistics != null) {
                            iStatistics.initWithKeyAndChannelId(AppGlobals.getApplication(), "", "");
                        }
                        onSplashStop();
                    } else {
                        finish();
                    }
                }
            });
            if (!protocolState) {
                protocolDialog.show();
            } else {
                SDKConfig.getInstance().isOaidEnable();
                if (iStatistics != null) {
                    iStatistics.initWithKeyAndChannelId(AppGlobals.getApplication(), "", "");
                }
                // Posting to the main looper runs onSplashStop on the UI thread 2000 ms later,
                // keeping the splash on screen for that time.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override public void run() {
                        onSplashStop();
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            // Hides the status and navigation bars in sticky immersive mode. The flags are set
            // again on every focus gain so the bars stay hidden when focus returns, for example
            // after the protocol dialog closes.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
