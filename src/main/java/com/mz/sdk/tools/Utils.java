/*
 * Opens the given URL in a new WebDialog shown over the game activity taken from SDKManager.
 */
package com.mz.sdk.tools;

import com.mz.sdk.SDKManager;
import com.mz.sdk.dialog.WebDialog;

public class Utils {

    public static void loadUrl(String url) {
        new WebDialog(SDKManager.getInstance().getGameActivity()).setUrl(url).showDialog();
    }
}
