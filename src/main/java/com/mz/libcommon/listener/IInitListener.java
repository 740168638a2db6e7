/*
 * Callback reporting the result of SDK init: success, or failure with a message.
 */
package com.mz.libcommon.listener;

public interface IInitListener {
    void onInitSuccess();

    void onInitFailed(String message);
}
