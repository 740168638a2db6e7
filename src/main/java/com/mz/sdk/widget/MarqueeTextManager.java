/*
 * Shows one scrolling message bar across the top of the current activity's content area. The
 * single shared instance keeps a reference to the bar, so each showView replaces the previous bar
 * instead of stacking another one.
 */
package com.mz.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mz.libcommon.tools.PixUtils;

/**
 * 游戏界面顶部的滚动消息
 */
public class MarqueeTextManager {

    private static MarqueeTextManager instance;

    private TextView marqueeView;

    public static synchronized MarqueeTextManager getInstance() {
        if (instance == null) {
            instance = new MarqueeTextManager();
        }
        return instance;
    }

    /**
     * The context must be an Activity or the cast throws. The listener receives taps anywhere on
     * the bar.
     */
    public void showView(Context context, View.OnClickListener listener, String content) {
        FrameLayout contentView = ((Activity) context).findViewById(android.R.id.content);
        // Detaches the previous bar from its parent before the reference is replaced; otherwise
        // the old bar would stay on screen and could no longer be removed.
        if (marqueeView != null && marqueeView.getParent() != null) {
            ((ViewGroup) marqueeView.getParent()).removeView(marqueeView);
        }
        int padding = PixUtils.dp2px(context, 6);
        marqueeView = new TextView(context);
        marqueeView.setText(content);
        marqueeView.setTextColor(Color.WHITE);
        marqueeView.setBackgroundColor(Color.parseColor("#99000000"));
        marqueeView.setPadding(padding, padding, padding, padding);
        marqueeView.setSingleLine(true);
        // A MARQUEE ellipsis only scrolls while the TextView is selected, hence setSelected below.
        // A repeat limit of -1 keeps it scrolling without end.
        marqueeView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueeView.setMarqueeRepeatLimit(-1);
        marqueeView.setSelected(true);
        marqueeView.setOnClickListener(listener);
        // MATCH_PARENT width with Gravity.TOP pins the bar to the top edge over the game content.
        contentView.addView(marqueeView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }
}
