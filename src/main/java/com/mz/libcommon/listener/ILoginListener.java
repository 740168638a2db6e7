/*
 * Receives the three outcomes of a login: success with user data, a cancel, or a failure message.
 */
package com.mz.libcommon.listener;

import com.mz.libcommon.model.UserInfo;

public interface ILoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginCancel();

    void onLoginFailed(String message);
}
