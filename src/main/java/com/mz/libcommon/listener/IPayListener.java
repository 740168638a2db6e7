/*
 * Receives a payment's outcome: success with the order id, failure, or cancel; success and failure
 * also carry extra parameters.
 */
package com.mz.libcommon.listener;

public interface IPayListener {
    void onSuccess(String orderId, String extraParams);

    void onFailed(String message, String extraParams);

    void onCancel(String message);
}
