/*
 * Builds in code a top-of-screen greeting dialog for a saved SdkUser, which back presses and
 * outside taps cannot close. Two outcomes then race: after the delay, finishRunnable dismisses it
 * and calls PopOnCall.onFinish, while a tap on the button removes that pending runnable, dismisses
 * the dialog and calls PopOnCall.onClick. Removing the runnable keeps the timer from firing after
 * a tap. A null listener is skipped, so set it before show for the result to be seen.
 */
package com.mz.sdk.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.libcommon.tools.PixUtils;
import com.mz.libcommon.tools.database.SdkUser;

/**
 * 老玩家自动登录前的"欢迎回来"提示: 2秒后自动登录, 点"切换账号"则改为切换
 */
public class LoginSucceedTip {

    /**
     * Milliseconds before finishRunnable runs.
     */
    private static final long SHOW_TIME = 2000;

    private Activity activity;
    private PopOnCall popOnCall;
    private Dialog dialog;
    /**
     * Bound to the main looper, so the delayed dismissal runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posted only by show, after dialog has been assigned.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            dialog.dismiss();
            if (popOnCall != null) {
                popOnCall.onFinish();
            }
        }
    };

    public LoginSucceedTip(Activity activity) {
        this.activity = activity;
    }

    public LoginSucceedTip setPopOnCall(PopOnCall popOnCall) {
        this.popOnCall = popOnCall;
        return this;
    }

    public void show(SdkUser user) {
        // Falls back to the phone when loginName is null or empty, so a phone-only account shows
        // its number.
        String name = TextUtils.isEmpty(user.loginName) ? user.phone : user.loginName;
        // 12dp converted for this Activity's density; the vertical padding uses half of it.
        int padding = PixUtils.dp2px(activity, 12);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding / 2, padding, padding / 2);
        layout.setBackgroundColor(Color.WHITE);

        TextView tvWelcome = new TextView(activity);
        tvWelcome.setText("欢迎回来，" + name);
        tvWelcome.setTextColor(Color.BLACK);
        tvWelcome.setSingleLine(true);
        // Width 0 with weight 1 lets the text fill whatever space the button leaves.
        layout.addView(tvWelcome, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        Button btSwitch = new Button(activity);
        btSwitch.setText("切换账号");
        btSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(finishRunnable);
                dialog.dismiss();
                if (popOnCall != null) {
                    popOnCall.onClick(v);
                }
            }
        });
        layout.addView(btSwitch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(activity);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Neither back presses nor outside taps close it, so only the timer or the button can end
        // it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // A transparent window background leaves only the white layout visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.TOP);
        dialog.show();

        // Posted after show, so the 2-second count starts once the dialog is visible.
        handler.postDelayed(finishRunnable, SHOW_TIME);
    }

    /**
     * onClick gets the switch button's view; onFinish runs when the timer ends without a tap.
     */
    public interface PopOnCall {
        void onClick(View v);

        void onFinish();
    }
}
