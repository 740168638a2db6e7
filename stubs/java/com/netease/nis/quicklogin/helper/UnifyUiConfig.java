/*
 * Holds login-page look settings as public fields that the chained Builder fills in, one setter
 * per field or group of fields. build ignores its Context and returns the single config the
 * builder created, so setters called on the same builder after build still change the object
 * already returned.
 */
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.netease.nis.quicklogin.utils.LoginUiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NetEase one-click login SDK: the look of the login page.
 * The stand-in shows no page, so the builder only stores the values.
 */
public class UnifyUiConfig {

    public static class CustomView {
        public View view;
        public String viewId;
        public int positionType;
        public LoginUiHelper.CustomViewListener listener;
    }

    public List<CustomView> customViews = new ArrayList<CustomView>();
    public boolean dialogMode;
    public int dialogWidth, dialogHeight, dialogX, dialogY;
    public boolean dialogBottom;
    public boolean protocolDialogMode;
    public Drawable loginBtnBackgroundDrawable;
    public int loginBtnTextColor;
    public int loginBtnBottomYOffset;
    public int maskNumberTopYOffset;
    public int sloganTopYOffset;
    public int navigationHeight;
    public int protocolPageNavHeight;
    public String navigationTitle;
    public int navigationIconGravity;
    public String checkedImageName;
    public String unCheckedImageName;
    public int privacyCheckBoxWidth;
    public int privacyCheckBoxHeight;
    public int privacyMarginLeft;
    public String protocolBackgroundImage;
    public String backgroundImage;
    public boolean privacyState;

    public static class Builder {
        private final UnifyUiConfig config = new UnifyUiConfig();

        public Builder addCustomView(View view, String viewId, int positionType, LoginUiHelper.CustomViewListener listener) {
            CustomView customView = new CustomView();
            customView.view = view;
            customView.viewId = viewId;
            customView.positionType = positionType;
            customView.listener = listener;
            config.customViews.add(customView);
            return this;
        }

        public Builder setDialogMode(boolean dialogMode, int width, int height, int x, int y, boolean bottom) {
            config.dialogMode = dialogMode;
            config.dialogWidth = width;
            config.dialogHeight = height;
            config.dialogX = x;
            config.dialogY = y;
            config.dialogBottom = bottom;
            return this;
        }

        public Builder setProtocolDialogMode(boolean protocolDialogMode) {
            config.protocolDialogMode = protocolDialogMode;
            return this;
        }

        public Builder setLoginBtnBackgroundDrawable(Drawable drawable) {
            config.loginBtnBackgroundDrawable = drawable;
            return this;
        }

        public Builder setLoginBtnTextColor(int color) {
            config.loginBtnTextColor = color;
            return this;
        }

        public Builder setLoginBtnBottomYOffset(int offset) {
            config.loginBtnBottomYOffset = offset;
            return this;
        }

        public Builder setMaskNumberTopYOffset(int offset) {
            config.maskNumberTopYOffset = offset;
            return this;
        }

        public Builder setSloganTopYOffset(int offset) {
            config.sloganTopYOffset = offset;
            return this;
        }

        public Builder setNavigationHeight(int height) {
            config.navigationHeight = height;
            return this;
        }

        public Builder setProtocolPageNavHeight(int height) {
            config.protocolPageNavHeight = height;
            return this;
        }

        public Builder setNavigationTitle(String title) {
            config.navigationTitle = title;
            return this;
        }

        public Builder setNavigationIconGravity(int gravity) {
            config.navigationIconGravity = gravity;
            return this;
        }

        public Builder setCheckedImageName(String name) {
            config.checkedImageName = name;
            return this;
        }

        public Builder setUnCheckedImageName(String name) {
            config.unCheckedImageName = name;
            return this;
        }

        public Builder setPrivacyCheckBoxWidth(int width) {
            config.privacyCheckBoxWidth = width;
            return this;
        }

        public Builder setPrivacyCheckBoxHeight(int height) {
            config.privacyCheckBoxHeight = height;
            return this;
        }

        public Builder setPrivacyMarginLeft(int margin) {
            config.privacyMarginLeft = margin;
            return this;
        }

        public Builder setProtocolBackgroundImage(String name) {
            config.protocolBackgroundImage = name;
            return this;
        }

        public Builder setBackgroundImage(String name) {
            config.backgroundImage = name;
            return this;
        }

        public Builder setPrivacyState(boolean state) {
            config.privacyState = state;
            return this;
        }

        public UnifyUiConfig build(Context context) {
            return config;
        }
    }
}
