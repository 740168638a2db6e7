/*
 * Must be subclassed with a concrete type argument, because Request reads that argument by
 * reflection.
 */
package com.mz.libnetwork;

/**
 * 请求回调，应答JSON解析为类型参数T
 */
public abstract class JsonCallback<T> {

    public void onSuccess(ApiResponse<T> response) {
    }

    public void onError(ApiResponse<T> response) {
    }
}
