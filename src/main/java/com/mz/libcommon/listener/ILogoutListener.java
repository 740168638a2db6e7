/*
 * Receives the outcome of a logout: success, or failure with a message.
 */
package com.mz.libcommon.listener;

public interface ILogoutListener {
    void onLogoutSuccess();

    void onLogoutFailed(String message);
}
