package com.netease.nis.quicklogin.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Stand-in for the NetEase one-click login SDK: holds the click listener type of
 * custom views added to the login page.
 */
public class LoginUiHelper {

    public interface CustomViewListener {
        void onClick(Context context, Activity activity, View view);
    }
}
