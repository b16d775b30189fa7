/*
 * Base for requests whose answer the caller reads itself.
 */
package com.elvono.goldwenjiang.framwork.http;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Callback handing over the raw answer body; network failures give onFail("网络异常").
 */
public abstract class HttpStringCallBack<T> extends StringCallback {

    public abstract void onSuccess(String result);

    public abstract void onFail(String errMsg);

    @Override
    public void onError(Call call, Exception e, int id) {
        onFail(ResultRows.NETWORK_ERROR);
    }

    @Override
    public void onResponse(String response, int id) {
        // No JSON is read here, so any body, even one not shaped as {"result":[...]}, goes
        // straight to onSuccess.
        onSuccess(response);
    }
}
