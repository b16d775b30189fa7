package com.elvono.goldwenjiang.framwork.http;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Callback of a server request whose answer is a list of T (empty when no rows); network
 * failures give onFail("网络异常"), a body that is no answer onFail("数据解析异常").
 */
public abstract class HttpCallBack<T> extends StringCallback {

    public abstract void onSuccess(List<T> result);

    public abstract void onFail(String errMsg);

    @Override
    public void onError(Call call, Exception e, int id) {
        onFail(ResultRows.NETWORK_ERROR);
    }

    @Override
    public void onResponse(String response, int id) {
        List<T> rows;
        try {
            rows = ResultRows.parse(response, ResultRows.rowType(this));
        } catch (RuntimeException e) {
            onFail(ResultRows.PARSE_ERROR);
            return;
        }
        onRows(rows);
    }

    /**
     * Hands the answer's rows on; HttpArrayCallBack fails when there are none.
     */
    void onRows(List<T> rows) {
        onSuccess(rows);
    }
}
