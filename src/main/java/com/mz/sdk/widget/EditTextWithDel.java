/*
 * An EditText subclass that adds no behaviour: its three constructors only pass their arguments to
 * the superclass, so it works like EditText whether built in code or inflated from XML.
 */
package com.mz.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 登录/注册框里用的输入框
 */
public class EditTextWithDel extends EditText {

    public EditTextWithDel(Context context) {
        super(context);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
