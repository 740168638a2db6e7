/*
 * Collects parameters, sends them as an asynchronous form POST through ApiService's OkHttpClient,
 * and turns the reply into an ApiResponse for the JsonCallback. Transport errors, non-2xx statuses
 * and parse failures go to onError. Only a 2xx reply that parsed reaches onSuccess.
 */
package com.mz.libnetwork;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 表单POST，在OkHttp的线程上执行，应答JSON解析为回调的类型参数
 */
public class Request {
    private final String url;
    private final Map<String, Object> params = new HashMap<>();

    Request(String url) {
        this.url = url;
    }

    /**
     * Merges into the existing map, so a later value replaces an earlier one under the same key.
     */
    public Request addParam(Map<String, Object> params) {
        this.params.putAll(params);
        return this;
    }

    public <T> void execute(final JsonCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values become text through String.valueOf, e.g. a Long timestamp is sent as its
            // digits and a null value as "null".
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(form.build()).build();
        // Reads T from the callback's generic superclass, e.g. new
        // JsonCallback<ProtocolConfig>(){} yields ProtocolConfig; a subclass without a type
        // argument fails this cast before anything is sent.
        final Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        ApiService.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ApiResponse<T> response = new ApiResponse<>();
                // Network failure: status stays 0, success stays false, and body stays null.
                response.message = e.getMessage();
                callback.onError(response);
            }

            @Override
            public void onResponse(Call call, Response httpResponse) {
                ApiResponse<T> response = new ApiResponse<>();
                response.status = httpResponse.code();
                try {
                    // The body is read before the status check, and the finally block closes the
                    // response on every path.
                    String text = httpResponse.body().string();
                    if (!httpResponse.isSuccessful()) {
                        // Non-2xx, e.g. a 404 gives the message "HTTP 404" and no parsed body.
                        response.message = "HTTP " + response.status;
                        callback.onError(response);
                        return;
                    }
                    // A parse exception falls into the catch below and becomes onError with the
                    // exception text.
                    response.body = JSON.parseObject(text, type);
                } catch (Exception e) {
                    response.message = e.getMessage();
                    callback.onError(response);
                    return;
                } finally {
                    httpResponse.close();
                }
                // success is set only here, after parsing has completed without an exception.
                response.success = true;
                callback.onSuccess(response);
            }
        });
    }
}
