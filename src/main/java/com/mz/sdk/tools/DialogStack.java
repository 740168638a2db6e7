/*
 * Keeps the SDK dialogs on one static stack. Adding hides the current top and shows the new
 * dialog, showPrevious dismisses the top and shows the next one again, and the close methods empty
 * the stack. The Activity arguments are never read, so all callers share the same state.
 */
package com.mz.sdk.tools;

import android.app.Activity;

import com.mz.libcommon.listener.ILoginListener;
import com.mz.sdk.SDKManager;
import com.mz.sdk.dialog.BaseDialog;

import java.util.Stack;

/**
 * 游戏Activity上SDK弹框的栈: 新弹框盖住旧弹框, 返回时显示下面的一个
 */
public class DialogStack {

    private static final Stack<BaseDialog> dialogStack = new Stack<>();

    public static void addDialog(Activity activity, BaseDialog dialog) {
        if (!dialogStack.isEmpty()) {
            // Hidden rather than dismissed, so showPrevious can show it again later.
            dialogStack.peek().hide();
        }
        dialogStack.push(dialog);
        dialog.show();
    }

    public static void showPrevious(Activity activity) {
        if (!dialogStack.isEmpty()) {
            BaseDialog top = dialogStack.pop();
            top.dismiss();
        }
        if (!dialogStack.isEmpty()) {
            dialogStack.peek().show();
        } else if (!SDKManager.getInstance().isLogin()) {
            // 未登录时关掉了最后一个弹框, 视为取消登录
            ILoginListener loginListener = SDKManager.getInstance().getLoginListener();
            if (loginListener != null) {
                loginListener.onLoginCancel();
            }
        }
    }

    public static void closeAll(Activity activity) {
        while (!dialogStack.isEmpty()) {
            dialogStack.pop().dismiss();
        }
    }

    /**
     * Both aliases act like closeAll and never trigger the login-cancel callback.
     */
    public static void exitAllDialog(Activity activity) {
        closeAll(activity);
    }

    public static void removeAllDialog(Activity activity) {
        closeAll(activity);
    }
}
