/*
 * Lays a square floating button over the left edge of the activity's content and removes it again.
 * The image comes from a file path saved in preferences under "full_img". When that file is
 * missing or cannot be decoded, a plain colour is drawn instead. A tap opens the URL in the
 * current login data's ball section through Utils.loadUrl. The shared instance holds at most one
 * button, because each show first closes the previous one.
 */
package com.mz.sdk.widget.roundview.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mz.libcommon.tools.PixUtils;
import com.mz.libcommon.tools.SpUtils;
import com.mz.sdk.SDKManager;
import com.mz.sdk.tools.Utils;

import java.io.File;

/**
 * 悬浮球: 贴在游戏界面左边, 点击打开个人中心网页
 */
public class RoundView {

    private static RoundView instance;

    private ImageView ballView;

    public static synchronized RoundView getInstance() {
        if (instance == null) {
            instance = new RoundView();
        }
        return instance;
    }

    public void showRoundView(Activity activity) {
        // Closing first means repeated calls never leave two balls on the screen.
        closeRoundView(activity);
        FrameLayout contentView = activity.findViewById(android.R.id.content);
        int size = PixUtils.dp2px(activity, 48);

        ballView = new ImageView(activity);
        ballView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Bitmap bitmap = null;
        String imgPath = (String) SpUtils.getValue("full_img", "");
        // A saved path may point at a file that no longer exists, so existence is checked before
        // decoding. decodeFile returns null for a file it cannot decode, which also ends in the
        // placeholder branch.
        if (!TextUtils.isEmpty(imgPath) && new File(imgPath).exists()) {
            bitmap = BitmapFactory.decodeFile(imgPath);
        }
        if (bitmap != null) {
            ballView.setImageBitmap(bitmap);
        } else {
            // 图片还没下载好时的占位
            ballView.setImageDrawable(new ColorDrawable(0x80808080));
        }
        ballView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at tap time, so it follows whatever login data is current then
                // rather than when the ball was shown.
                Utils.loadUrl(SDKManager.getInstance().getLoginBean().data.ball.url);
            }
        });
        // A 48dp square, centred vertically against the start edge.
        contentView.addView(ballView, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /**
     * Does nothing when no ball is shown. Otherwise it detaches the ball and clears the reference,
     * so the next showRoundView builds a new view.
     */
    public void closeRoundView(Activity activity) {
        if (ballView == null) {
            return;
        }
        if (ballView.getParent() != null) {
            ((ViewGroup) ballView.getParent()).removeView(ballView);
        }
        ballView = null;
    }
}
